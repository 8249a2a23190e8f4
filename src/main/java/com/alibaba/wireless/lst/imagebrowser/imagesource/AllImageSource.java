/*
 * Serves the image browser from a media-store cursor over JPEG and PNG images, ordered by newest
 * modification first; cursor positions are the indices used everywhere else. getImage moves the
 * shared cursor to a row, reads the file path, turns the EXIF orientation into a rotation degree,
 * and returns an Image only if the file still exists. release closes the cursor, after which
 * getCount returns 0 and getImage returns null.
 */
package com.alibaba.wireless.lst.imagebrowser.imagesource;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alibaba.wireless.lst.imagebrowser.IImageSource;
import com.alibaba.wireless.lst.imagebrowser.Image;

import java.io.File;
import java.io.IOException;

public class AllImageSource implements IImageSource {
    private Cursor mCursor;

    public AllImageSource(Context context) {
        // A null projection fetches all columns; the selection accepts either of the two MIME
        // types.
        mCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
    }

    @Override
    public void release() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
            mCursor = null;
        }
    }

    @Override
    public int getCount() {
        // The cursor is null if the query returned none or after release.
        return mCursor != null ? mCursor.getCount() : 0;
    }

    @Override
    public Image getImage(int index) {
        // moveToPosition returns false for any row it cannot reach, which falls through to null.
        if (mCursor != null && index >= -1 && index < mCursor.getCount() && mCursor.moveToPosition(index)) {
            String imagePath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (TextUtils.isEmpty(imagePath)) {
                return null;
            }

            int degree = 0;
            try {
                // A missing tag reads as normal. Orientations other than the three rotations, such
                // as flips, leave the degree at 0.
                int exifOrientation = (new ExifInterface(imagePath)).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            } catch (IOException e) {
                // Unreadable EXIF keeps degree 0, and the image is still returned.
                e.printStackTrace();
            }

            File file = new File(imagePath);
            // A media-store row whose file no longer exists yields null, so its pager page stays
            // blank.
            if (file.exists()) {
                long lastModified = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String name = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                return new Image(name, imagePath, degree, lastModified);
            }
        }
        return null;
    }
}
