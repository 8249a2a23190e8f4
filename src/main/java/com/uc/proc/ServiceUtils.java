/*
 * Static checks and helpers for setting up separate service processes. testServiceEnabled
 * validates numbered service declarations and classes from manifest meta-data. checkSoFilesExist
 * and checkIsolatedProcessSupport use file, build and kernel facts to decide whether multi-process
 * or isolated mode can be used, and they report failure as a numeric code, a false return or an
 * IOError. The other helpers build library and jar paths, put a crash descriptor in a Bundle and
 * format log messages. ensureCoreStamp keeps its answer in a static field, so the stamp is
 * compared once per process, and ProcStatsRecorder reports that answer as its f field.
 */
package com.uc.proc;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.uc.core.rename.androidx.core.graphics.b;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOError;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Pattern;

import org.chromium.base.CrashSDK;
import org.chromium.base.q;
import org.chromium.base.utils.d;
import org.chromium.base.z;

public abstract class ServiceUtils {

    /**
     * 0 means ensureCoreStamp has not run yet, 1 that the stored stamp was missing or differed, 2
     * that it matched.
     */
    private static int cachedCoreState = 0;

    /**
     * Returns true when nativeLibraryDir, or failing that dataDir, matches the pattern and has
     * more than six separators; a matching path with seven '/' characters counts as deep, one with
     * six does not. The pattern needs two separators, each followed by a word with a dotted part.
     */
    static boolean isDeepInstallDir() {
        Context context = z.c();
        ApplicationInfo appInfo = context.getApplicationInfo();
        Pattern pattern = Pattern.compile(".+/(\\w+)(\\.\\w*)+.*/(\\w+)(\\.\\w*)+.*");

        String nativeLibraryDir = appInfo.nativeLibraryDir;
        boolean deep = false;
        if (pattern.matcher(nativeLibraryDir).matches()) {
            // depth is the number of path separators
            int depth = 0;
            if (!TextUtils.isEmpty(nativeLibraryDir)) {
                int index = 0;
                while ((index = nativeLibraryDir.indexOf(File.separatorChar, index)) != -1) {
                    index++;
                    depth++;
                }
            }
            deep = depth > 6;
        }
        // dataDir is examined only when nativeLibraryDir did not already count as deep.
        if (!deep) {
            String dataDir = appInfo.dataDir;
            if (pattern.matcher(dataDir).matches()) {
                int depth = 0;
                if (!TextUtils.isEmpty(dataDir)) {
                    int index = 0;
                    while ((index = dataDir.indexOf(File.separatorChar, index)) != -1) {
                        index++;
                        depth++;
                    }
                }
                deep = depth > 6;
            }
        }

        if (deep) {
            return true;
        }
        return false;
    }

    /**
     * Returns an error code (0 on success), the resolved base name and the count. The base name
     * starts as serviceMetaKey, is replaced by defaultServiceName when one is given, and is
     * replaced by the meta-data value when that value is set.
     */
    static ServiceTestResult testServiceEnabled(final String serviceCountMetaKey,
            final String serviceMetaKey, final String defaultServiceName) {
        Context context = d.b();
        String currentServiceName = serviceMetaKey;
        String packageName = context.getPackageName();

        if (!TextUtils.isEmpty(defaultServiceName)) {
            currentServiceName = defaultServiceName;
        }

        // Codes used: 3 no meta-data, 57 negative count, 54 name meta missing with no default, 55
        // service not declared, 56 class missing, 58 any throwable.
        int errorCode = 0;
        // Stays -1 when serviceCountMetaKey is empty, so the per-service loop below runs zero
        // times.
        int maxServiceCount = -1;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);

            String meta = null;
            if (appInfo.metaData == null) {
                errorCode = 3;
                ProcLog.logError("ServiceUtils",
                        "could not get application info - " + currentServiceName);
            } else {
                if (!TextUtils.isEmpty(serviceCountMetaKey)) {
                    // A missing count key gives 1.
                    maxServiceCount = appInfo.metaData.getInt(serviceCountMetaKey, 1);
                    if (maxServiceCount < 0) {
                        errorCode = 57;
                        ProcLog.logError("ServiceUtils", "should define number meta of "
                                + currentServiceName + " in AndroidManifest.xml");
                    }
                }

                if (errorCode == 0) {
                    meta = appInfo.metaData.getString(serviceMetaKey);
                    if (TextUtils.isEmpty(meta)) {
                        if (TextUtils.isEmpty(defaultServiceName)) {
                            errorCode = 54;
                            currentServiceName = serviceMetaKey;
                            ProcLog.logError("ServiceUtils",
                                    "meta [" + serviceMetaKey + "] is undefined in AndroidManifest.xml");
                        }
                    } else {
                        currentServiceName = meta;
                    }
                }

                if (errorCode == 0) {
                    // Service names are the base name plus an index; base Svc with count 2 gives
                    // Svc0 and Svc1. The loop stops at the first name that is undeclared or whose
                    // class cannot be loaded, and keeps that code.
                    for (int index = 0; index < maxServiceCount; ++index) {
                        meta = currentServiceName + index;
                        try {
                            pm.getServiceInfo(new ComponentName(packageName, meta),
                                    0);
                        } catch (PackageManager.NameNotFoundException e) {
                            errorCode = 55;
                            ProcLog.logError("ServiceUtils",
                                    "service [" + currentServiceName + "] is undefined in AndroidManifest.xml: "
                                    + e);
                            break;
                        }

                        try {
                            Class.forName(meta);
                        } catch (ClassNotFoundException e) {
                            errorCode = 56;
                            ProcLog.logError("ServiceUtils", "service [" + meta + "] not found in app");
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // This covers getApplicationInfo failures and anything else thrown above, and it
            // overrides any code set earlier.
            errorCode = 58;
            ProcLog.logDebug("ServiceUtils", "test service enabled failed - " + currentServiceName, e);
        }

        return new ServiceTestResult(errorCode, currentServiceName, maxServiceCount);
    }

    /**
     * Returns true when every non-empty path exists, and also when all three inputs are empty.
     * With throwOnMissing, a missing or unreadable file raises IOError wrapping
     * FileNotFoundException instead of returning false.
     */
    static boolean checkSoFilesExist(final String tag, final String dexPath,
            final String odexPath, final String coreSoDir, boolean throwOnMissing) {
        if (TextUtils.isEmpty(dexPath) && TextUtils.isEmpty(odexPath) && TextUtils.isEmpty(coreSoDir)) {
            ProcLog.logWarn(tag, "dex, odex and inner core so path is empty");
            return true;
        }

        String mResultPath = null;
        String libName = coreSoDir;

        // An empty coreSoDir leaves the third entry empty, so only dex and odex are checked.
        if (!TextUtils.isEmpty(coreSoDir)) {
            if (!coreSoDir.endsWith("/")) {
                libName = b.a(libName, "/");
            }
            libName = b.a(libName, "libwebviewuc.so");
        }

        String[] libs = { dexPath, odexPath, libName };
        int arrLen = libs.length;

        for (int index = 0; index < arrLen; ++index) {
            String librarie = libs[index];
            // Empty entries are skipped; the first failure ends the method, so later paths are not
            // tested.
            if (!TextUtils.isEmpty(librarie)) {
                ProcLog.logDebug("ServiceUtils", "test " + librarie);
                try {
                    if (!new File(librarie).exists()) {
                        mResultPath = "file not exists(" + librarie + ")";
                    }
                } catch (Throwable e) {
                    mResultPath = "check file exists exception(" + librarie + ") " + e;
                }

                if (mResultPath != null) {
                    if (throwOnMissing) {
                        ProcLog.logError(tag, mResultPath);
                        throw new IOError(new FileNotFoundException(mResultPath));
                    } else {
                        ProcLog.logError(tag, "disable multi process - " + mResultPath);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns 0 when isolated processes look usable, otherwise the code of the first failing
     * check. The do/while(false) block lets each check leave with break, so once a code is set the
     * later checks are skipped.
     */
    static int checkIsolatedProcessSupport(final String target) {
        final Context context = d.b();
        int resultCode = 0;
        String reason = null;

        do {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                resultCode = 21;
                reason = "android < 21";
                break;
            }

            // On this one brand, a process security label that contains the sandbox marker
            // disables isolation with code 26; an unreadable label counts as no sandbox.
            if (Build.BRAND.equals("360")) {
                boolean isSandboxMode;
                BufferedReader reader;

                try {
                    reader = new BufferedReader(new FileReader("/proc/self/attr/current"));
                    try {
                        String cmdlines = reader.readLine();
                        isSandboxMode = cmdlines != null && cmdlines.contains("qiku_sandbox_app");
                    } finally {
                        reader.close();
                    }
                } catch (Exception e) {
                    isSandboxMode = false;
                }

                if (isSandboxMode) {
                    resultCode = 26;
                    reason = "360 sandbox mode";
                    break;
                }
            }

            if (!isKernelSupported()) {
                resultCode = 27;
                reason = "linux not support isolate";
                break;
            }

            // Without a target only the version, sandbox and kernel checks apply, so the result is
            // 0 if they pass.
            if (TextUtils.isEmpty(target)) {
                break;
            }

            // A -1 from q.a leads to a probe of the runtime library files whose 1 or 0 result is
            // passed to q.b under the same key; any other value is used directly, with 1 meaning
            // present.
            int depsState = q.a("cfg_test_DLDFE", -1);
            boolean isLibsLoaded;
            if (depsState == -1) {
                String[] libsName;
                // d.f() selects the lib64 paths; from Build.VERSION_CODES.Q the probe looks for
                // libartbase.so and libdexfile.so instead of libart.so.
                if (!d.f()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        libsName = new String[] { "/system/lib/libart.so", "/apex/com.android.runtime/lib/libart.so" };
                    } else {
                        libsName = new String[] {
                                "/apex/com.android.runtime/lib/libartbase.so",
                                "/apex/com.android.runtime/lib/libdexfile.so",
                                "/apex/com.android.art/lib/libartbase.so",
                                "/apex/com.android.art/lib/libdexfile.so"
                        };
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        libsName = new String[] { "/system/lib64/libart.so", "/apex/com.android.runtime/lib64/libart.so" };
                    } else {
                        libsName = new String[] {
                                "/apex/com.android.runtime/lib64/libartbase.so",
                                "/apex/com.android.runtime/lib64/libdexfile.so",
                                "/apex/com.android.art/lib64/libartbase.so",
                                "/apex/com.android.art/lib64/libdexfile.so"
                        };
                    }
                }

                boolean isLibsExists = false;

                // One existing file is enough, so the loop stops at the first hit.
                for (String lib : libsName) {
                    int logLevel = ProcLog.logLevel;
                    isLibsExists = new File(lib).exists();
                    if (isLibsExists) {
                        break;
                    }
                }

                q.b("cfg_test_DLDFE", isLibsExists ? 1 : 0);
                isLibsLoaded = isLibsExists;
            } else {
                isLibsLoaded = depsState == 1;
            }

            if (!isLibsLoaded) {
                resultCode = 23;
                reason = "dex loader deps file not exists";
                break;
            }

            if (!new File(context.getApplicationInfo().nativeLibraryDir, "liblibloaderuc.so").exists()) {
                resultCode = 24;
                reason = "liblibloaderuc.so not exists";
                break;
            }

            // Same caching pattern as the dependency probe, under its own key.
            int tmpDirState = q.a("cfg_test_ALITID", -1);
            boolean isAppLibDirTmpDir;

            if (tmpDirState == -1) {
                // ls -Z prints the SELinux context of the loader library, and a context containing
                // apk_tmp_file leads to code 25.
                String cmd = b.a("ls -Z ", context.getApplicationInfo().nativeLibraryDir + "/liblibloaderuc.so");
                Runtime runtime = Runtime.getRuntime();
                isAppLibDirTmpDir = false;

                try {
                    Process process = runtime.exec(cmd);
                    InputStream fis = process.getInputStream();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));
                    String inputLine = bufReader.readLine();
                    isAppLibDirTmpDir = inputLine != null && inputLine.contains("apk_tmp_file");
                    if (isAppLibDirTmpDir) {
                        ProcLog.logError("ServiceUtils", "u4 lib in tmp install dir: " + inputLine);
                    }
                    bufReader.close();
                } catch (Throwable e) {
                    // If the command cannot run or its output cannot be read, the result stays
                    // false, and that false is still passed to q.b.
                    ProcLog.logDebug("ServiceUtils", "test appLibDirIsTmpDir failure", e);
                }

                q.b("cfg_test_ALITID", isAppLibDirTmpDir ? 1 : 0);
            } else {
                isAppLibDirTmpDir = tmpDirState == 1;
            }

            if (isAppLibDirTmpDir) {
                resultCode = 25;
                reason = "app lib dir is tmp dir";
            }
        } while (false);

        // reason is set only by a failing check, so a passing run logs nothing.
        if (reason != null) {
            ProcLog.logError("ServiceUtils", "system not support isolated process because of " + reason);
        }

        return resultCode;
    }

    /**
     * Only API level 28 is checked, and there kernels from 4.13 up fail: 4.14.186 parses to 4 and
     * 14 and is rejected, while 4.9.112 passes. Versions with fewer than three dot-separated parts
     * are accepted.
     */
    private static boolean isKernelSupported() {
        boolean isSupported = true;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            String version = System.getProperty("os.version");
            String[] components = version.split("\\.");

            if (components.length >= 3) {
                int majorVersion = Integer.parseInt(components[0]);
                int minorVersion = Integer.parseInt(components[1]);

                isSupported = majorVersion < 4 || (majorVersion == 4 && minorVersion < 13);
            }

            if (!isSupported) {
                ProcLog.logError("ServiceUtils", "linux version " + version + " can not support isolate mode");
            }
        }

        return isSupported;
    }

    /**
     * An empty nativeLibDir falls back to the app's native library directory; the name gets a lib
     * prefix and a .so suffix, so libName foo ends in /libfoo.so.
     */
    static String getLibPath(final String nativeLibDir, final String libName) {
        String mLibDir = nativeLibDir;

        if (TextUtils.isEmpty(nativeLibDir)) {
            mLibDir = d.b().getApplicationInfo().nativeLibraryDir;
        }

        return com.uc.core.rename.androidx.appcompat.widget.o.a(mLibDir)
                .append(File.separator)
                .append("lib").append(libName).append(".so")
                .toString();
    }

    /**
     * Returns true only when CrashSDK.c() returned a descriptor and it was stored under crash.fd;
     * a null result or any throwable is logged and gives false.
     */
    public static boolean putCrashFd(final Bundle dst) {
        boolean hasSucceeded = false;

        try {
            ParcelFileDescriptor crashSdkHostFd = CrashSDK.c();
            if (crashSdkHostFd != null) {
                dst.putParcelable("crash.fd", crashSdkHostFd);
                hasSucceeded = true;
            } else {
                ProcLog.logWarn("ServiceUtils", "putCrashFd failure, can't get CrashSdkHostFd from CrashSdk");
            }
        } catch (Throwable e) {
            ProcLog.logError("ServiceUtils", "putCrashFd failure", e);
        }

        return hasSucceeded;
    }

    /**
     * With no arguments the message is returned as is, so a literal % in it is not parsed;
     * otherwise it is formatted in the default locale.
     */
    static String formatMessage(final String message, final Object... args) {
        return args.length == 0 ? message : String.format(Locale.getDefault(), message, args);
    }

    /**
     * Returns the last argument when it is a Throwable, else null; an empty array also gives null.
     */
    static Throwable extractThrowable(final Object[] args) {
        final int length = args.length;

        if (length == 0) {
            return null;
        }

        final Object obj = args[length - 1];

        if (!(obj instanceof Throwable)) {
            return null;
        }

        return (Throwable) obj;
    }

    /**
     * Opens the file read-only. An empty path returns null, while an open failure is logged and
     * rethrown as IOError wrapping FileNotFoundException with the path in its message.
     */
    static ParcelFileDescriptor openFileDescriptor(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        try {
            return ParcelFileDescriptor.open(new File(filePath),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (Throwable e) {
            final String error = "open file failure(" + filePath + "): " + e;
            ProcLog.logDebug("ServiceUtils", error, e);
            throw new IOError(new FileNotFoundException(error));
        }
    }

    /**
     * Compares the stamp from q.a with the built-in stamp once per process. When the stored stamp
     * is missing or different, the built-in one is passed to the three-argument q.a and every
     * later call returns true; otherwise every call returns false.
     */
    static boolean ensureCoreStamp() {
        if (cachedCoreState == 0) {
            String coreStamp = q.a("core_stamp");
            String newCoreStamp = "240327103816";
            boolean hasStampChanged;

            if (!TextUtils.isEmpty(coreStamp)) {
                if (coreStamp.equals(newCoreStamp)) {
                    hasStampChanged = false;
                } else {
                    hasStampChanged = true;
                    ProcLog.logInfo("ServiceUtils", "core timestamp changed - %s <- %s",
                            newCoreStamp, coreStamp);
                }
            } else {
                hasStampChanged = true;
                ProcLog.logInfo("ServiceUtils", "core updated, timestamp: %s", newCoreStamp);
            }

            if (hasStampChanged) {
                q.a("u4sdk_svc", "core_stamp", newCoreStamp);
                cachedCoreState = 1;
            } else {
                cachedCoreState = 2;
            }
        }

        return cachedCoreState == 1;
    }

    /**
     * On API levels 30 to 32, a path ending in .jar is tried with its last .jar replaced by jar,
     * so /x/core.jar becomes /x/corejar. That path is returned only if the file exists; otherwise,
     * and on other levels or for null input, jarPath comes back unchanged.
     */
    static String fixJarPath(final String jarPath) {
        int version = Build.VERSION.SDK_INT;
        String newJarPath = jarPath;
        if ((version == 30 || version == 31 || version == 32) && jarPath != null && newJarPath.endsWith(".jar")) {
            newJarPath = newJarPath.substring(0, newJarPath.lastIndexOf(".jar")) + "jar";
            if (new File(newJarPath).exists()) {
                return newJarPath;
            }
        }

        return jarPath;
    }
}
