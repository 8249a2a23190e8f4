package com.alibaba.ability.callback;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AbilityCallback {
    default void finishCallback(com.alibaba.ability.result.FinishResult p0) { }
    default java.lang.Object errorCallback(com.alibaba.ability.result.ErrorResult p0) { return null; }
}
