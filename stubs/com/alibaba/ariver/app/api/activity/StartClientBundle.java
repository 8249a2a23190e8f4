package com.alibaba.ariver.app.api.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class StartClientBundle implements java.io.Serializable {
    public java.lang.String appId;
    public android.os.Bundle startParams;
    public long startToken;
    public android.os.Bundle sceneParams;
}
