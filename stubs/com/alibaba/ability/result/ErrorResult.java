package com.alibaba.ability.result;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ErrorResult extends com.alibaba.ability.result.ExecuteResult {
    public ErrorResult() {
    }
    public ErrorResult(java.lang.String p0) {
    }
    public ErrorResult(java.lang.String p0, java.lang.String p1) {
    }
    public ErrorResult(java.lang.String p0, java.lang.String p1, com.alibaba.fastjson.JSONObject p2) {
    }
    public ErrorResult(java.lang.String p0, java.lang.String p1, java.lang.Object p2) {
    }
    public java.lang.Object toFormattedData() { return null; }
}
