/*
 * Plain holder for a page's access rule: the URI it covers, whether a logged-in session is
 * required, and a list of role names; PagePermissionIntercepter reads the URI-keyed rule and its
 * login flag.
 */
package com.alibaba.wireless.nav.forward.model;

import java.util.List;

public class PagePermission {
    private String uri;
    private boolean isLogin;
    private List<String> roles;
    public String getUri() {
        return uri;
    }
    
    public boolean getIsLogin(){
        return isLogin;
    }
    
    public void setUri(String uri) {
        this.uri = uri;
    }
    
    public void setIsLogin(boolean isLogin){
        this.isLogin  = isLogin;
    }
    
    public List<String> getRoles() {
        return roles;
    }
    public void setRoles(List<String> roles) {
        this.roles = roles;
    }
}
