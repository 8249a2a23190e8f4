package com.alibaba.ariver.engine.api.bridge.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class CreateParams {
    public java.lang.String createUrl;
    public android.os.Bundle startParams;
    public int containerWidth;
    public int containerHeight;
}
