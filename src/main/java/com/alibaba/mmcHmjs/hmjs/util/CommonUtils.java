/*
 * Makes the directory that UCCore extracts its kernel libraries into searchable for native
 * libraries. It does this by putting the directory first in the native search path of the class
 * loader that loaded UCSoInjectTask, reaching the loader's pathList by reflection. On API 23 and
 * later it rebuilds nativeLibraryPathElements through makePathElements. Below that level, or when
 * that step fails, it falls back to rewriting the nativeLibraryDirectories array. The reflection
 * helpers search the target's class and then its superclasses for the member.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.content.Context;
import android.os.Build;
import android.taobao.windvane.extra.uc.UCSoInjectTask;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.uc.webview.export.extension.UCCore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

  private static final String TAG = "TriverCommonUtils";

  public static boolean inject(Context context) {
    boolean result = false;
    String ucCoreDir;
    Object pathList;
    Object nativeLibraryDirs;
    File file;
    try {
      // For example, if nativeLibraryDir is D, the archive path is D/libkernelu4_7z_uc.so; UCCore
      // maps that archive to its extract directory, and "lib" under it is the directory injected.
      ucCoreDir = ucCoreSoDirPath(context);
      final ClassLoader classLoader = UCSoInjectTask.class.getClassLoader();
      pathList = getPathList(classLoader);
      nativeLibraryDirs = getFieldValue(pathList, "nativeLibraryDirectories");
      // A missing pathList or missing field yields null here, so it returns false before any
      // directory is created.
      if (nativeLibraryDirs == null) {
        return false;
      }
      file = new File(ucCoreDir);
      if (!file.exists()) {
        file.mkdirs();
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        try {
          List<File> nativeDirList = (List<File>) nativeLibraryDirs;
          List<File> systemNativeDirList = (List<File>) getFieldValue(pathList, "systemNativeLibraryDirectories");
          List<File> dirs = new ArrayList<>((nativeDirList != null ? nativeDirList.size() : 0) + 2
              + (systemNativeDirList != null ? systemNativeDirList.size() : 0));
          // The new directory goes first so it is searched before the app and system directories;
          // with 3 app and 2 system entries the list holds 6 entries in capacity 7.
          dirs.add(file);
          if (nativeDirList != null) {
            dirs.addAll(nativeDirList);
          }
          if (systemNativeDirList != null) {
            dirs.addAll(systemNativeDirList);
          }
          Method makePathElements;
          Object[] objects;
          // Tries the one-argument signature first, then the three-argument one with a null
          // optimized directory and an empty exception list. If neither exists, invoking null
          // throws, and the inner catch sets result to false.
          Method m = getMethod(pathList, "makePathElements", List.class);
          if (m != null) {
            objects = (Object[]) m.invoke(pathList, dirs);
          } else {
            makePathElements = getMethod(pathList, "makePathElements", List.class, File.class, List.class);
            objects = (Object[]) makePathElements.invoke(pathList, dirs, null, new ArrayList<IOException>());
          }
          // nativeLibraryPathElements is overwritten only when the elements were built.
          if (objects != null) {
            Field nativeLibraryPathElementsField = getField(pathList, "nativeLibraryPathElements");
            nativeLibraryPathElementsField.set(pathList, objects);
            result = true;
          } else {
            result = false;
          }
        } catch (Throwable e) {
          RVLogger.e("Triver", "inject error", e);
          result = false;
        }
      }
      // Success returns here; below API 23, or after an inner failure, control goes on to the
      // fallback.
      if (result) {
        return true;
      }
    } catch (Throwable e) {
      RVLogger.e("Triver", "inject error 3", e);
      return result;
    }
    // fall back to prepending the directory to nativeLibraryDirectories
    try {
      // The fallback expects an array and skips existing copies of the directory, so [A, U, B]
      // with U injected becomes [U, A, B]. A failed cast lands in the catch, which returns false.
      File[] nativeDirs = (File[]) nativeLibraryDirs;
      List<File> prependedDirs = new ArrayList<>(nativeDirs.length + 1);
      prependedDirs.add(file);
      for (File dir : nativeDirs) {
        if (!file.equals(dir)) {
          prependedDirs.add(dir);
        }
      }
      Field nativeLibraryDirectories = getField(pathList, "nativeLibraryDirectories");
      nativeLibraryDirectories.set(pathList, prependedDirs.toArray(new File[0]));
      return true;
    } catch (Throwable e) {
      RVLogger.e("Triver", "inject error 2", e);
      return result;
    }
  }


  public static String ucCoreSoDirPath(Context context) {
    return ucCoreSoDirPath(context, context.getApplicationInfo().nativeLibraryDir);
  }

  public static String ucCoreSoDirPath(Context context, String nativeDir) {
    String extractDir = UCCore.getExtractDirPath(context, ucCore7ZFilePath(nativeDir));
    File newSoDir = new File(extractDir, "lib");
    return newSoDir.getAbsolutePath();
  }

  public static String ucCore7ZFilePath(String nativeDir) {
    return new File(nativeDir, "libkernelu4_7z_uc.so").getAbsolutePath();
  }

  /**
   * Returns null when the loader has no reachable pathList field.
   */
  private static Object getPathList(Object classLoader) {
    Object pathList = null;
    try {
      pathList = getField(classLoader, "pathList").get(classLoader);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    return pathList;
  }

  private static Object getFieldValue(Object target, String field) {
    if (target != null) {
      try {
        return getField(target, field).get(target);
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Walks from the runtime class up through its superclasses, making the first match accessible,
   * and returns null when no class declares the field.
   */
  private static Field getField(Object target, String field) {
    Class<?> cls = target.getClass();
    do {
      try {
        Field dexPathList = cls.getDeclaredField(field);
        if (!dexPathList.isAccessible()) {
          dexPathList.setAccessible(true);
        }
        return dexPathList;
      } catch (NoSuchFieldException e) {
        // ignore
      }
      cls = cls.getSuperclass();
    } while (cls != null);
    return null;
  }

  /**
   * Same superclass walk as getField, matching the exact parameter types; returns null when no
   * class declares the method.
   */
  private static Method getMethod(Object target, String method, Class<?>... args) {
    Class<?> cls = target.getClass();
    Method loadLibrary = null;
    do {
      try {
        loadLibrary = cls.getDeclaredMethod(method, args);
        if (!loadLibrary.isAccessible()) {
          loadLibrary.setAccessible(true);
        }
        break;
      } catch (NoSuchMethodException e) {
        // ignore
        cls = cls.getSuperclass();
      }
    } while (cls != null);
    return loadLibrary;
  }


}
