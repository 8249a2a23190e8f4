// Stand-in for Flutter's plugin listener types and v1 registrar (outside engine, not fetched).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {
    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }

    interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
