package com.alibaba.ability.result;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ExecutingResult extends com.alibaba.ability.result.ExecuteResult {
    public ExecutingResult() {
    }
    public ExecutingResult(java.lang.Object p0) {
    }
    public java.util.Map<java.lang.String, java.lang.Object> toFormattedData() { return null; }
}
