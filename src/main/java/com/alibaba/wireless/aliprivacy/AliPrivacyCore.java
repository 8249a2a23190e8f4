/*
 * Reports an AuthStatus for each AuthType by checking the runtime permissions behind it. It asks
 * for those permissions through MRequest and reads the status again when the answer arrives. It
 * also opens the system app-details page. init stores the application context that
 * openAuthSettings falls back to when it is given a null context, so init must run before such a
 * call. Status checks need an Activity, because the rationale lookup is made per Activity.
 */
package com.alibaba.wireless.aliprivacy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.alibaba.wireless.aliprivacy.request.MRequest;
import com.alibaba.wireless.aliprivacy.router.listener.OnOpenSettingListener;

/**
 * Auth status, requests and the app's settings page, by AuthType.
 */
public class AliPrivacyCore {

    /**
     * Settings the host app gives the privacy module.
     */
    public interface SettingsProvider {
    }

    /**
     * Where the privacy module's logs go besides logcat.
     */
    public interface LogReporter {
    }

    /**
     * Holds the application context rather than the caller's context, so keeping it in a static
     * field does not hold on to an Activity.
     */
    private static Context sContext;

    public static void init(Context context, SettingsProvider settingsProvider, LogReporter logReporter) {
        sContext = context.getApplicationContext();
        ApLog.d("AliPrivacyCore", "init");
    }

    /**
     * Matches the enum name while ignoring case, so "camera" finds CAMERA. A key that matches no
     * constant gives UNKNOWN.
     */
    public static AuthStatus getAuthStatus(Activity activity, String authTypeKey) {
        for (AuthType type : AuthType.values()) {
            if (type.name().equalsIgnoreCase(authTypeKey)) {
                return getAuthStatus(activity, type);
            }
        }
        return AuthStatus.UNKNOWN;
    }

    public static AuthStatus getAuthStatus(Activity activity, AuthType authType) {
        // UserInfo, Device, Subscribe and UNKNOWN list no permissions, so there is nothing to
        // check for them.
        if (authType == null || authType.permissions.length == 0) {
            return AuthStatus.UNKNOWN;
        }
        boolean rationale = false;
        // A denied permission with no rationale ends the loop at once. For LOCATION with fine
        // granted and coarse denied with rationale, the loop ends and the result is
        // SHOULD_SHOW_RATIONALE.
        for (String permission : authType.permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale = true;
                } else {
                    return AuthStatus.FIRST_TIME_OR_NEVER_AGAIN;
                }
            }
        }
        // The result is GRANTED only when no permission was denied.
        return rationale ? AuthStatus.SHOULD_SHOW_RATIONALE : AuthStatus.GRANTED;
    }

    public static void requestAuth(final Context context, final AuthType authType, final AuthRequestListener listener) {
        // Throws before any request is made. The message names the type, or reads "null" when none
        // was given.
        if (authType == null || authType.permissions.length == 0) {
            throw new ApException("unsupported auth type " + authType);
        }
        requestAuth(context, authType.permissions, new PermissionRequestListener() {
            @Override
            public void onResult(int requestCode, int[] grantResults) {
                if (listener == null) {
                    return;
                }
                // The status is read again instead of being taken from grantResults, so the
                // listener gets what getAuthStatus sees after the answer. A context that is not an
                // Activity gives UNKNOWN.
                AuthStatus status = context instanceof Activity
                        ? getAuthStatus((Activity) context, authType) : AuthStatus.UNKNOWN;
                listener.onResult(requestCode, authType, status);
            }
        });
    }

    public static void requestAuth(Context context, String[] permissions, PermissionRequestListener listener) {
        new MRequest().request(context, permissions, listener);
    }

    public static void openAuthSettings(Context context, AuthType authType) {
        openAuthSettings(context, authType, null);
    }

    /**
     * Opens the system settings page of this app, where the user can change its permissions.
     */
    public static void openAuthSettings(Context context, AuthType authType, OnOpenSettingListener listener) {
        // A null context falls back to the one stored by init.
        Context ctx = context != null ? context : sContext;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", ctx.getPackageName(), null));
        // A context that is not an Activity has no task of its own, so it needs NEW_TASK to start
        // an activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A failure to start the page, such as no activity handling the intent, goes only to
        // onOpenFailed. Without a listener it is swallowed.
        try {
            ctx.startActivity(intent);
            if (listener != null) {
                listener.onOpenSuccess(intent);
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onOpenFailed(e, intent);
            }
        }
    }
}
