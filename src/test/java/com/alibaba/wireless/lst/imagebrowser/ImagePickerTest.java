/*
 * Checks that a picture chosen in the image picker comes back to the activity that opened it. A
 * fake media provider answers every gallery query with the listed file paths. The test opens the
 * picker through ImageBrowser.show, starts BrowserActivity from the intent the caller sent, waits
 * for the grid to fill and lays it out, then checks the last tile and taps done. The result intent
 * must carry the second gallery path.
 */
package com.alibaba.wireless.lst.imagebrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.HandlerBoot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImagePickerTest {

    /** The device's picture library: two pictures, newest first. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; a query while it
         * is null throws NullPointerException.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query ignores projection, selection and order and returns one row per path in
            // array order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DISPLAY_NAME});
            for (String path : paths) {
                // All rows share one DATE_MODIFIED value, and the display name is the file's name.
                cursor.addRow(new Object[]{path, 1765000000L, new File(path).getName()});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // No type, inserts, deletes or updates: the picker only reads from this provider.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void thePickedPictureComesBackToTheCaller() throws Exception {
        Application app = HandlerBoot.boot();
        File dir = app.getFilesDir();
        // b.jpg comes first and a.jpg second; the expected result is the second one.
        Gallery.paths = new String[]{new File(dir, "b.jpg").getPath(), new File(dir, "a.jpg").getPath()};
        for (String path : Gallery.paths) {
            // Creates empty files so both paths exist on disk.
            new FileOutputStream(path).close();
        }
        // Registering under MediaStore.AUTHORITY routes the picker's media queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageBrowser.show(caller, 1, 5);
        Activity picker = Robolectric.buildActivity(BrowserActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        // Waits up to 50 rounds of 20 ms for at least three adapter items from the two gallery
        // rows.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 3; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // RecyclerView creates child views only on layout; a second pass after idling picks up
        // updates posted by the first.
        for (int i = 0; i < 2; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last laid-out child must be the tile of the second row, whose path the result must
        // carry.
        View last = list.getChildAt(list.getChildCount() - 1);
        last.findViewById(R.id.iv_check).performClick();
        picker.findViewById(R.id.tv_done).performClick();
        // The picked path comes back in EXTRA_TEXT of the result intent.
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Gallery.paths[1], result.getStringExtra(Intent.EXTRA_TEXT));
    }
}
