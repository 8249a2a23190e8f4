package com.alibaba.ability.result;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class FinishResult {
    public FinishResult() {
    }
    public FinishResult(java.util.Map p0) {
    }
    public FinishResult(java.util.Map p0, java.lang.String p1) {
    }
    public FinishResult(com.alibaba.fastjson.JSONObject p0, java.lang.String p1) {
    }
    public java.util.Map<java.lang.String, java.lang.Object> toFormattedData() { return null; }
}
