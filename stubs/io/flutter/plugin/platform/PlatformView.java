// Stand-in for Flutter's native view contract (outside engine, not fetched).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
