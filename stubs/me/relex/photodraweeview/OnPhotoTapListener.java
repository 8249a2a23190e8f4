// Stand-in for PhotoDraweeView's tap callback (outside library, not served here): the listener
// interface its callers implement.
package me.relex.photodraweeview;

import android.view.View;

public interface OnPhotoTapListener {
    void onPhotoTap(View view, float x, float y);
}
