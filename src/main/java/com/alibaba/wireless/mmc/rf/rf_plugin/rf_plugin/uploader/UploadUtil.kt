/*
 * Shrinks a photo to a JPEG on its own thread and reports the new and original paths to a
 * listener; separately, it submits a file to the uploader as an asynchronous task carrying the
 * token and an optional folder path.
 */
package com.alibaba.wireless.mmc.rf.rf_plugin.rf_plugin.uploader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.uploader.export.ITaskListener
import com.uploader.export.IUploaderTask
import com.uploader.export.UploaderCreator
import java.io.File
import java.io.FileOutputStream

/**
 * Picture uploads from the RF pages: a photo is first shrunk (longest side at most 1280 px, JPEG)
 * into the app's cache, then handed to the uploader with the page's token.
 */
object UploadUtil {
    private const val MAX_SIDE = 1280

    interface CompressPhotoListener {
        fun onSuccess(compressPath: String?, originPath: String?)
        fun onFail(errorMsg: String?)
    }

    @JvmStatic
    fun compressPhoto(context: Context?, token: String, path: String, listener: CompressPhotoListener) {
        // All work and both listener calls happen on this new thread, not the caller's.
        Thread {
            try {
                // Reads only the size first; for a file that is not a picture the sizes stay
                // negative, the loop below ends at once, and the full decode returns null, which
                // becomes onFail.
                val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, bounds)
                var sample = 1
                // Halves until both sides fit within 2560 px, so a 4000×3000 photo gets sample 2
                // and decodes to 2000×1500.
                while (bounds.outWidth / sample > MAX_SIDE * 2 || bounds.outHeight / sample > MAX_SIDE * 2) {
                    sample *= 2
                }
                val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
                    ?: throw IllegalArgumentException("not a picture: $path")
                // The exact fit: for 2000×1500 the scale is 1280/2000 = 0.64, giving 1280×960;
                // smaller pictures keep scale 1 and are not copied.
                val scale = minOf(1f, MAX_SIDE.toFloat() / maxOf(bitmap.width, bitmap.height))
                val scaled = if (scale < 1f) {
                    Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt(), (bitmap.height * scale).toInt(), true)
                } else bitmap
                // Without a context, the file is written beside the original photo.
                val dir = context?.cacheDir ?: File(path).parentFile
                val out = File(dir, "rf_upload_${token.hashCode()}_${System.currentTimeMillis()}.jpg")
                FileOutputStream(out).use { scaled.compress(Bitmap.CompressFormat.JPEG, 80, it) }
                listener.onSuccess(out.path, path)
            } catch (e: Throwable) {
                listener.onFail(e.message)
            }
        }.start()
    }

    @JvmStatic
    fun uploadScreenShot(token: String, path: String?, bizCode: String?, ossFolderPath: String?, listener: ITaskListener) {
        val task = object : IUploaderTask {
            override fun getBizType(): String? = bizCode
            override fun getFilePath(): String? = path
            override fun getFileType(): String = ".jpg"
            override fun getMetaInfo(): Map<String, String> {
                val meta = HashMap<String, String>()
                meta["token"] = token
                if (ossFolderPath != null) meta["ossFolderPath"] = ossFolderPath
                return meta
            }
        }
        UploaderCreator.get().uploadAsync(task, listener, null)
    }
}
