package com.alibaba.ability.hub;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AbilityHubAdapter {
    public AbilityHubAdapter() {
    }
    public AbilityHubAdapter(com.alibaba.ability.env.AbilityEnv p0) {
    }
    public java.lang.Object asyncCall(java.lang.String p0, java.lang.String p1, com.alibaba.ability.env.AbilityContext p2, com.alibaba.fastjson.JSONObject p3, java.lang.Object p4) { return null; }
}
