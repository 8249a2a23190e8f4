package com.alibaba.ability.env;


/** Stand-in for the MegaAbility host (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AbilityEnv {
    private java.lang.ref.WeakReference<android.content.Context> mContextRef;
    public void setContextRef(java.lang.ref.WeakReference<android.content.Context> ref) { mContextRef = ref; }
    public java.lang.ref.WeakReference<android.content.Context> getContextRef() { return mContextRef; }
    public AbilityEnv() {
    }
    public AbilityEnv(java.lang.String p0, java.lang.String p1) {
    }
}
