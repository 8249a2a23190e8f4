/*
 * Holds one track log record: where it came from (layer, service, method), its message, params,
 * result, verify token, result code, client timestamp, an rt value and up to ten tags. createLog
 * fills the sdk layer and permission service; the rest is set through setters. Tags live in a
 * fixed list of ten slots that addTag1 through addTag10 fill by position, created on first use.
 */
package com.alibaba.wireless.aliprivacyext.track.model;

import com.alibaba.wireless.aliprivacyext.track.TrackConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日志埋点
 */
public class TrackLog implements Serializable {

    private String layer; // 分层信息，比如sdk, h5
    private String service; // 业务信息，比如权限
    private String method; // 具体的方法
    private String msg;
    private String params; // 对应方法的参数
    private String result; // 方法执行结果
    private String verifyToken; // 验签token
    private List<String> tags;

    /**
     * 创建日志对象
     *
     * @param method 方法名
     * @param msg    消息
     * @param params 参数
     * @param result 结果
     * @return 日志对象
     */
    public static TrackLog createLog(String method, String msg, String params, String result) {
        // Fields not set here keep their initializers: ts holds creation time, code holds
        // SUCCESS_CODE (0), and tags stays null until a tag is added.
        TrackLog log = new TrackLog();
        log.layer = TrackConstants.LayerNames.SDK;
        log.service = TrackConstants.ServiceNames.PERMISSION;
        log.method = method;
        log.msg = msg;
        log.params = params;
        log.result = result;

        return log;
    }

    /**
     * Pre-fills ten entries so List.set can write any slot from 0 to 9; set on a fresh empty
     * ArrayList would throw IndexOutOfBoundsException even with capacity 10.
     */
    private void initTags() {
        // A list given to setTags is kept as is, so it must hold at least ten mutable entries for
        // every addTag method to work.
        if (tags == null) {
            tags = new ArrayList<String>(10);
            tags.addAll(Arrays.asList(
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            ));
        }
    }

    /**
     * addTagN writes index N-1, e.g. addTag10 sets index 9; unset slots keep their placeholders.
     */
    public void addTag1(String tag1) {
        initTags();
        tags.set(0, tag1);
    }

    public void addTag10(String tag10) {
        initTags();
        tags.set(9, tag10);
    }

    public void addTag2(String tag2) {
        initTags();
        tags.set(1, tag2);
    }

    public void addTag3(String tag3) {
        initTags();
        tags.set(2, tag3);
    }

    public void addTag4(String tag4) {
        initTags();
        tags.set(3, tag4);
    }

    public void addTag5(String tag5) {
        initTags();
        tags.set(4, tag5);
    }

    public void addTag6(String tag6) {
        initTags();
        tags.set(5, tag6);
    }

    public void addTag7(String tag7) {
        initTags();
        tags.set(6, tag7);
    }

    public void addTag8(String tag8) {
        initTags();
        tags.set(7, tag8);
    }

    public void addTag9(String tag9) {
        initTags();
        tags.set(8, tag9);
    }

    public int getCode() {
        return code;
    }

    public String getLayer() {
        return layer;
    }

    public String getMethod() {
        return method;
    }

    public String getMsg() {
        return msg;
    }

    public String getParams() {
        return params;
    }

    public String getResult() {
        return result;
    }

    public long getRt() {
        return rt;
    }

    public String getService() {
        return service;
    }

    public List<String> getTags() {
        return tags;
    }

    public long getTs() {
        return ts;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRt(long rt) {
        this.rt = rt;
    }

    public void setService(String service) {
        this.service = service;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }

    private int code = Defaults.SUCCESS_CODE; // 返回的错误码
    /**
     * Client clock in milliseconds at construction, not at upload.
     */
    private long ts = System.currentTimeMillis(); // 客户端时间戳
    private long rt = 0;


    /**
     * Compile-time constants, so SUCCESS_CODE is inlined wherever it is used.
     */
    public static final class Defaults {
        public static final int SUCCESS_CODE = 0;
    }

}
