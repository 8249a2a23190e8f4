/*
 * Prompts for an app update, downloads the APK with the system DownloadManager into the app's
 * external Downloads folder as "<versionName>.apk", shows percent progress and then starts the
 * package installer. Control runs showUpdateDialog → install button → doUpdate → enqueue, then a
 * one-second progress timer plus a completion receiver → installNewAPP. Static state links these
 * steps: mDownloadId is written by enqueue and read by the timer, the receiver and the installer;
 * progressDialog is created by the button, updated through mHandler and dismissed when the
 * download ends or fails. When the executionStrategy map has "forceInstall" set to "true",
 * declining kills the process, and the app exits shortly after the installer opens.
 */
package com.alibaba.mmc.app.update.util;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.mmc.app.update.model.MmcAiotDeviceAppDetailDTO;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * app检查更新工具类
 */

public class AppUpdater {

    /**
     * Only the most recently enqueued download is tracked, and every query and receiver check
     * compares against this id.
     */
    private static long mDownloadId;

    private static ProgressDialog progressDialog = null;

    private static BroadcastReceiver mCompleteReceiver;

    private static AlertDialog alertDialog;

    /**
     * Progress arrives from a Timer thread. This handler runs on the main looper so the dialog is
     * touched only on the UI thread, and arg1 carries the percentage.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (progressDialog != null) {
                progressDialog.setProgress(message.arg1);
                // String.format turns "%%%%" into "%%", so a value of 42 gives the format string
                // "42%%".
                progressDialog.setProgressNumberFormat(String.format(Locale.CANADA, "%d%%%%", message.arg1));
            }
        }
    };

    public static void showUpdateDialog(final Context context, final MmcAiotDeviceAppDetailDTO mmcAiotDeviceAppDetailDTO) {
        try {
            // Returns early while an earlier prompt is still showing, so repeated calls do not
            // stack dialogs. A dismissed dialog no longer blocks.
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    return;
                }
            }
            // The overlay-permission check may open settings, but the prompt is still built and
            // shown afterwards.
            PermissionCheck.checkPermission(context);
            //提示更新的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            boolean forceInstall = false;
            if (mmcAiotDeviceAppDetailDTO.getExecutionStrategy() != null) {
                // "true".equals works even when the key is missing; any other value, including
                // "TRUE", means the update is optional.
                forceInstall = "true".equals(mmcAiotDeviceAppDetailDTO.getExecutionStrategy().get("forceInstall"));
            }
            builder.setTitle(forceInstall ? "请更新版本" : "发现新版本");
            builder.setMessage(mmcAiotDeviceAppDetailDTO.getVersionDesc());
            // The progress dialog must exist before doUpdate runs, because doUpdate and the
            // completion receiver dismiss it. Percent text is hidden here and shown through the
            // number format instead.
            builder.setPositiveButton("安装", (dialog, which) -> {
                progressDialog = new ProgressDialog(context);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMessage("正在下载(请勿切到后台)...");
                progressDialog.setProgressPercentFormat(null);
                progressDialog.setProgressNumberFormat(String.format(Locale.CANADA, "%d%%%%", 0));
                progressDialog.setCancelable(false);
                progressDialog.show();
                doUpdate(context, mmcAiotDeviceAppDetailDTO);
                dialog.dismiss();
            });
            if (forceInstall) {
                builder.setNegativeButton("退出", (dialog, which) -> {
                    dialog.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                });

            } else {
                builder.setNegativeButton("下次再说", (dialog, which) -> {
                    dialog.dismiss();
                });
            }

            // Not cancelable, so the prompt closes only through one of its two buttons.
            builder.setCancelable(false);
            alertDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载安装包
    private static void doUpdate(Context context, MmcAiotDeviceAppDetailDTO mmcAiotDeviceAppDetailDTO) {
        try {
            // A download starts only when external storage is mounted. Otherwise the progress
            // dialog is dismissed and nothing else happens.
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mmcAiotDeviceAppDetailDTO.getDownloadUrl());
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle("版本更新");
            // 准备更新
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 检测sdcard是否可用
                try {
                    File appDataDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    if (!appDataDir.exists() || !appDataDir.isDirectory()) {
                        appDataDir.mkdirs();
                    }
                    // The file name comes from versionName, and a name that resolves outside the
                    // Downloads folder stops the update. For example, "../x" gives "../x.apk",
                    // whose parent is not that folder, so the dialog is dismissed and no download
                    // starts.
                    if (!isDirectChild(appDataDir, mmcAiotDeviceAppDetailDTO.getVersionName() + ".apk")) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        return;
                    }
                    File uploadFile = new File(appDataDir, mmcAiotDeviceAppDetailDTO.getVersionName() + ".apk");
                    // Removing an older file of the same name keeps the later by-name lookup in
                    // installNewAPP from picking up a stale APK.
                    if (uploadFile.exists()) {
                        uploadFile.delete();
                    }
                    // 下载到该路径
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, mmcAiotDeviceAppDetailDTO.getVersionName() + ".apk");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 发起下载请求
                try {
                    // An IllegalArgumentException from enqueue is treated as the download manager
                    // being unavailable: the dialog is dismissed, the user is sent towards its
                    // settings, and no receiver is registered.
                    mDownloadId = downloadManager.enqueue(request);
                    listenDownloadProgress(context);
                } catch (IllegalArgumentException e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    noticeOpenDownloadManager(context, "请打开下载管理器");
                    return;
                }
                // Registered only after a successful enqueue. Broadcasts for other download ids
                // are ignored, and the receiver unregisters itself after the first matching
                // broadcast, whatever the status.
                mCompleteReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != mDownloadId) {
                            return;
                        }
                        Cursor cursor = queryDownloadProgress(context);
                        if (cursor != null && cursor.moveToFirst()) {
                            // Completion alone does not lead to install; only STATUS_SUCCESSFUL
                            // does.
                            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                installNewAPP(context, downloadManager, mmcAiotDeviceAppDetailDTO);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        //注销下载广播
                        try {
                            context.unregisterReceiver(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                context.registerReceiver(mCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            } else if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统安装界面安装新版本。
     * Android 7.0 及以上通过 FileProvider 获取 URI 并授予临时权限；
     * Android 6.0 以下使用 DownloadManager 提供的 URI，Android 6.0 使用 Uri.fromFile()。
     *
     * @param context
     * @param downloadManager
     * @param mmcAiotDeviceAppDetailDTO
     */
    public static void installNewAPP(Context context, DownloadManager downloadManager, MmcAiotDeviceAppDetailDTO mmcAiotDeviceAppDetailDTO) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On N and later the APK is found by name in the Downloads folder. Older versions
            // resolve it from mDownloadId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mmcAiotDeviceAppDetailDTO.getVersionName() + ".apk");
                // The authority is the package name plus ".update.fileprovider", for example
                // "a.b.update.fileprovider", and it must match a FileProvider declared for the
                // app.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update.fileprovider", apkFile);
                context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // 授予临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Below M the installer gets the content URI that DownloadManager reports for
                    // the download.
                    Uri fileUri = downloadManager.getUriForDownloadedFile(mDownloadId);
                    intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        // From M up to N, the local path is read from the successful download's
                        // COLUMN_LOCAL_URI and passed as a file URI.
                        File apkFile = queryDownloadedApk(context, mDownloadId);
                        intent.setDataAndType(Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                    }
                }
            }
            context.startActivity(intent);
            boolean forceInstall = false;
            if (mmcAiotDeviceAppDetailDTO.getExecutionStrategy() != null) {
                forceInstall = "true".equals(mmcAiotDeviceAppDetailDTO.getExecutionStrategy().get("forceInstall"));
            }
            // For a forced update, the process exits 300 ms after the installer activity is
            // started.
            if (forceInstall) {
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 300);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolves "..". Example: "1.0.apk" in dir has dir as its
     * parent and gives true, while "../1.0.apk" does not. An IOException gives false.
     */
    private static boolean isDirectChild(File dir, String fileName) {
        try {
            File file = new File(dir, fileName).getCanonicalFile();
            return dir.getCanonicalFile().equals(file.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    // 查询下载进度
    public static Cursor queryDownloadProgress(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mDownloadId);
        DownloadManager dMgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = null;
        try {
            cursor = dMgr.query(query);
        } catch (Exception e) {
            // 查询失败时返回 null
        }
        return cursor;
    }

    /**
     * Polls every second, starting at once. The percentage is downloaded × 100 / total in long
     * arithmetic: for example, 3,000,000 of 12,000,000 bytes gives 25. Multiplying first avoids
     * truncating to 0.
     */
    private static void listenDownloadProgress(Context context) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Cursor cursor = queryDownloadProgress(context);
                if (cursor != null && cursor.moveToFirst()) {
                    int progress = (int) ((cursor.getLong(cursor
                                    .getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100L)
                            / cursor.getLong(cursor
                            .getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    Message message = mHandler.obtainMessage();
                    message.arg1 = progress;
                    mHandler.sendMessage(message);
                    // The timer stops at 100 percent or on STATUS_FAILED. While the cursor has no
                    // row it keeps polling.
                    if (progress >= 100 || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        timer.cancel();
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }

            }
        }, 0, 1000);
    }

    /**
     * The OK button opens the app-details screen for the downloads provider package. If that
     * activity is missing, it falls back to the full application list.
     */
    private static void noticeOpenDownloadManager(final Context context, String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(str);
        builder.setPositiveButton("确定",
                (dialog, which) -> {
                    try {
                        final Intent intent = new Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri
                                .parse("package:com.android.providers.downloads"));
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                        context.startActivity(intent);
                    }
                });
        builder.setNegativeButton("取消",
                (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * 查询相关下载任务的文件信息
     *
     * @param context
     * @param downId 下载任务 id
     * @return 下载成功的文件，找不到时为 null
     */
    public static File queryDownloadedApk(Context context, long downId) {
        File targetApkFile = null;
        DownloadManager downloader =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downId != -1L) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloader.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }
}
