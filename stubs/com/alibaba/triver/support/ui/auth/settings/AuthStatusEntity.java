package com.alibaba.triver.support.ui.auth.settings;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthStatusEntity {
    public java.util.List<com.alibaba.triver.support.ui.auth.settings.AuthStatusEntity> getSubAuthStatusList() { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.Object getType() { return null; }
    public java.lang.String getTitle() { return null; }
    public boolean isAuthed() { return false; }
    public boolean isChanged() { return false; }
    public void setChanged(boolean p0) { }
    public java.lang.String getKey() { return null; }
    public void setAuthed(boolean p0) { }
    public static enum AuthType {
        Device, UserInfo, Subscribe;
    }
}
