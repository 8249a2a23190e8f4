/*
 * Represents one action offered on an order: code, display name, tag, string availability and
 * visibility flags, and a target URL with extra query parameters. buildUri merges the URL and the
 * parameters into a Uri for routing. equals and hashCode compare code, tag, name, URL and
 * parameters, but not available or visible, so two operations that differ only in those flags are
 * equal.
 */
package com.alibaba.wireless.lst.page.trade.model;

import android.net.Uri;

import java.util.HashMap;
import java.util.Set;

public class OperationModel {

    public String operationCode;

    public String operationName;

    public String operationWapUrl;

    public HashMap<String, String> operationParam;

    /**
     * Both flags are Strings defaulting to "true", not booleans.
     */
    public String available = "true";

    public String visible = "true";

    public String operationTag;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OperationModel)) return false;

        OperationModel model = (OperationModel) o;

        if (operationCode != null ? !operationCode.equals(model.operationCode) : model.operationCode != null)
            return false;
        if (operationTag != null ? !operationTag.equals(model.operationTag) : model.operationTag != null)
            return false;
        if (operationName != null ? !operationName.equals(model.operationName) : model.operationName != null)
            return false;
        if (operationWapUrl != null ? !operationWapUrl.equals(model.operationWapUrl) : model.operationWapUrl != null)
            return false;
        // HashMap equality compares entries, so parameter order does not matter.
        return operationParam != null ? operationParam.equals(model.operationParam) : model.operationParam == null;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal operations hash equally; the order of
        // fields differs from equals, which does not affect that.
        int result = operationCode != null ? operationCode.hashCode() : 0;
        result = 31 * result + (operationName != null ? operationName.hashCode() : 0);
        result = 31 * result + (operationTag != null ? operationTag.hashCode() : 0);
        result = 31 * result + (operationWapUrl != null ? operationWapUrl.hashCode() : 0);
        result = 31 * result + (operationParam != null ? operationParam.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "OperationModel{" +
                "operationCode='" + operationCode + "'" +
                "tag='" + operationTag + '\'' +
                ", operationName='" + operationName + '\'' +
                ", operationWapUrl='" + operationWapUrl + '\'' +
                ", operationParam=" + operationParam +
                '}';
    }

    /**
     * Returns null when operationWapUrl is null. Otherwise each parameter is appended after any
     * query the URL already has: "/track?id=5" with {from: "list"} gives "/track?id=5&from=list".
     */
    public Uri buildUri() {
        Uri.Builder builder = null;
        if (operationWapUrl != null) {
            builder = Uri.parse(operationWapUrl).buildUpon();
            if (operationParam != null) {
                Set<String> keySet = operationParam.keySet();
                // Parameters follow HashMap iteration order, not insertion order.
                for (String key : keySet) {
                    builder.appendQueryParameter(key, operationParam.get(key));
                }
            }
        }
        if (builder == null) {
            return null;
        }
        return builder.build();
    }
}
