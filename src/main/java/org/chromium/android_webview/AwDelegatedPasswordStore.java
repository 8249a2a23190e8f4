/*
 * Declares private static entry points that add, update, remove and look up logins, each taking a
 * property map.
 */
package org.chromium.android_webview;

import java.util.HashMap;

public class AwDelegatedPasswordStore {

    private static void addLogin(HashMap props) {
    }

    private static void updateLogin(HashMap props) {
    }

    private static void removeLogin(HashMap props) {
    }

    private static void getLogins(HashMap props, int requestId) {
    }
}
