/*
 * Parses the body of a goods-collected-status check into its "data" object, the same way the
 * add-to-cart client does, and gives no value for failure bodies.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.network.AsyncRequestClient;
import com.alibaba.triver.kit.api.network.CommonListener;

public class NewCheckGoodsCollectedStatusClient extends AsyncRequestClient<NewCheckGoodsCollectedStatusParam, JSONObject, Boolean> {

    public NewCheckGoodsCollectedStatusClient(NewCheckGoodsCollectedStatusParam msgParam, CommonListener<JSONObject, Boolean> listener) {
        super(msgParam, listener);
    }

    @Override
    protected JSONObject configSuccessResponse(byte[] bytes) {
        try {
            // Any exception is logged and turned into null, including one from a body that parses
            // to JSON null and then has "data" read from it.
            if (bytes == null || bytes.length == 0) {
                return null;
            } else {
                JSONObject jsonObject = JSON.parseObject(new String(bytes));
                JSONObject data = jsonObject.getJSONObject("data");
                return data;
            }
        } catch (Exception e) {
            RVLogger.e("AriverTriver", "NewCheckGoodsCollectedStatusClient", e);
            return null;
        }
    }

    @Override
    protected Boolean configFailureResponse(byte[] bytes) {
        return null;
    }
}
