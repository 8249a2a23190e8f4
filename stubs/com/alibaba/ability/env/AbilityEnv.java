package com.alibaba.ability.env;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AbilityEnv {
    public AbilityEnv() {
    }
    public AbilityEnv(java.lang.String p0, java.lang.String p1) {
    }
}
