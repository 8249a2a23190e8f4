/*
 * Holds the outcome of an ability call: a status code, either CallABILITYFAIL or CallABILITYOK,
 * fixed at construction, plus a data payload that setValue can still replace.
 */
package com.alibaba.triver.pha_engine.megabridge.megainvoker;

public class AbilityOperateResult {
    public Object data;
    private final int mAbilityStatus;
    //call ability failed
    public static final int CallABILITYFAIL = 0;

    //call ability ok
    public static final int CallABILITYOK = 1;

    /**
     * With no arguments the status is CallABILITYFAIL and data stays null.
     */
    public AbilityOperateResult() {
        mAbilityStatus = CallABILITYFAIL;
    }

    public AbilityOperateResult(int status , Object _data) {
        mAbilityStatus = status;
        data = _data;
    }

    public Object getValue() {
        return data;
    }

    public void setValue(Object value) {
        data = value;
    }

    public int getAbilityStatus() {
        return mAbilityStatus;
    }


}
