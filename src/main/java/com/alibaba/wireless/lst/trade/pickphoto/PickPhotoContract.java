package com.alibaba.wireless.lst.trade.pickphoto;

import android.content.Intent;

public interface PickPhotoContract {

    interface Callback {
        void onAddPhotoFailed(Throwable e);

        void onUploaded(String url);

        void onUploadFailed(Throwable e);
    }

    interface Manager {
        /** Opens the picker; the choice comes back through the activity's onActivityResult. */
        void addPhoto();

        /** The local path of the picked photo, or null when the result is not a picked photo. */
        String addPhotoResult(int requestCode, int resultCode, Intent data);

        void uploadFile(String path);

        void destroy();
    }
}
