/*
 * Static helpers for the media code: dp-to-pixel rounding, path joining with blank handling,
 * creating a symbolic link with fallbacks and a bounded wait, formatting a millisecond duration as
 * clock text, and naming player state codes. createSymlink uses Reflect to reach the platform
 * symlink call and falls back to a shell ln command.
 */
package com.uc.media.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.uc.core.rename.androidx.appcompat.widget.o;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Formatter;

public abstract class MediaUtils {

    /**
     * 坐标单位从 DIP 到 PX 的转换
     *
     * @param context   android 上下文，用来获得 resource 对象
     * @param dimensions   要进行转换的数值
     * @return   以 px 为单位的值
     */
    public static int dipToPx(Context context, float dimensions) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel; at
        // density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dimensions * scale + 0.5f);
    }

    /**
     * 将 dir 和 child 拼接成一个完整的连续的路径字符串
     */
    public static String joinPath(String dir, String child) {
        // A blank dir yields child, or "" when both are blank. For example, dir "  " with child
        // "x" gives "x".
        if (isBlank(dir)) {
            return isBlank(child) ? "" : child;
        }

        if (isBlank(child)) {
            return dir;
        }

        // A "/" separator is added only when dir does not already end with one.
        return o.a(dir)
                .append(dir.endsWith("/") == false ? "/" : "")
                .append(child)
                .toString();
    }

    /*
     * 当字符串是 null 或者空或者全是空格的时候，它都是"空白"类型的字符串
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 建立软链接
     *
     * @param src 原始文件
     * @param dst 想要希望被链接的文件，即软链接文件
     * @return 这个软链接可以正常使用则返回 true
     */
    public static boolean createSymlink(String src, String dst) {
        File dstFile = new File(dst);
        // Any existing file at dst counts as success, whether or not it is a link to src.
        if (dstFile.exists()) {
            // 已经存在该文件了，直接返回成功
            return true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /*
             * 下面用反射调用的方法就是这个 API：
             * void android.system.Os.symlink(String oldPath, String newPath)
             */
            Class osCls;
            try {
                osCls = Class.forName("android.system.Os");
            } catch (Throwable e) {
                com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.g.a(e);
                osCls = null;
            }
            Method symlink = null;
            try {
                // If Os was not found, osCls is null and findMethod throws, leaving symlink null;
                // Reflect.invoke then makes no call and returns null.
                symlink = Reflect.findMethod(osCls, "symlink", String.class, String.class);
            } catch (Throwable e) {
            }
            Reflect.invoke(void.class, null, symlink, src, dst);
        }

        // 反射没有建立链接时改用 ln -s
        if (!dstFile.exists()) {
            try {
                String[] cmd = {"ln", "-s", src, dst};
                // exec starts the command without waiting for it to finish, so the polling loop
                // below gives the link time to appear.
                Runtime.getRuntime().exec(cmd);
            } catch (Throwable e) {
            }
        }

        long beginTime = SystemClock.uptimeMillis();

        // 最多等待 500ms，直到链接文件可见
        while (SystemClock.uptimeMillis() - beginTime < 500) {
            if (dstFile.exists()) {
                return true;
            }

            try {
                Thread.sleep(10);
            } catch (Throwable thr) {
            }
        }

        /* 限制时间 500ms 已到，返回最终结果 */
        return dstFile.exists();
    }

    public static String formatTime(int ms) {
        // Example: 3725000 ms gives 3725 s, so h is 1, m is 2 and s is 5, formatted as "1:02:05".
        // 65000 ms has no hours and gives "1:05".
        int seconds = ms / 1000;
        int s = seconds % 60;
        int m = (seconds / 60) % 60;
        int h = (seconds / 3600);

        Formatter f = FormatterHolder.obtain();
        if (h != 0) {
            f.format("%d:%02d:%02d", h, m, s);
        } else {
            f.format("%d:%02d", m, s);
        }

        return f.toString();
    }

    /**
     * 返回 STATE 的名称
     */
    public static String stateName(int state) {
        // Codes -1 to 7 have names; any other value is reported as "invalid state" followed by the
        // number.
        switch (state) {
            case -1:
                return "ERROR";
            case 0:
                return "RELEASED";
            case 1:
                return "IDLE";
            case 2:
                return "INITIALIZED";
            case 3:
                return "PREPARING";
            case 4:
                return "PREPARED";
            case 5:
                return "PLAYING";
            case 6:
                return "PAUSED";
            case 7:
                return "COMPLETED";
            default:
                return "invalid state " + state;
        }
    }
}
