package com.alibaba.ability.callback;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class IOnCallbackListener {
    public void onCallback(com.alibaba.ability.result.FinishResult p0) { }
    public void ongoingCallback(com.alibaba.ability.result.ExecutingResult p0) { }
    public void onErrorCallback(com.alibaba.ability.result.ErrorResult p0) { }
}
