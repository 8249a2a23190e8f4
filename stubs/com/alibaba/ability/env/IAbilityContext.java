package com.alibaba.ability.env;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IAbilityContext {
    default java.util.Map<java.lang.String, java.lang.Object> getUserDataMap() { return null; }
}
