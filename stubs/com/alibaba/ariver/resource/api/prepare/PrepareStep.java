package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): one step of an app's prepare. */
public class PrepareStep {
    private final StepType mType;

    public PrepareStep(StepType type) {
        mType = type;
    }

    public StepType getType() { return mType; }
}
