/* Stand-in for the sign-in session (outside SDK, not fetched): the signed-in user, kept in memory for this process. */
package com.taobao.login4android.session;

import android.content.Context;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private volatile String sid;
    private volatile String userId;
    private volatile String nick;
    private volatile String userName;
    private volatile String headPicLink;

    public static SessionManager getInstance(Context context) {
        return INSTANCE;
    }

    public boolean checkSessionValid() {
        return sid != null && userId != null;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadPicLink() {
        return headPicLink;
    }

    public synchronized void createSession(String sid, String userId, String nick, String userName) {
        this.sid = sid;
        this.userId = userId;
        this.nick = nick;
        this.userName = userName;
    }

    public synchronized void clearSession() {
        sid = null;
        userId = null;
        nick = null;
        userName = null;
        headPicLink = null;
    }
}
