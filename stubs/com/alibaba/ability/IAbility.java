package com.alibaba.ability;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IAbility {
    default com.alibaba.ability.result.ExecuteResult execute(java.lang.String api, com.alibaba.ability.env.IAbilityContext context, java.util.Map<java.lang.String, java.lang.Object> params, com.alibaba.ability.callback.AbilityCallback callback) { return null; }
}
