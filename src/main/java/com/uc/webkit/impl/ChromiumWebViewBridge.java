/*
 * Routes engine-wide operations to three places: static methods of N, AwContentsStatics, and the
 * WebViewAdapter given to the constructor. Methods that take an android.webkit.ValueCallback first
 * turn it into a Chromium Callback with CallbackWrapper.wrap, except setGpuContextEventCallback,
 * which passes it on unwrapped. Each call into N sits in a catch of UnsatisfiedLinkError that
 * repeats the same call once. An error thrown by that repeat is not caught and reaches the caller.
 * The only state kept is host.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import com.uc.core.stat.StatEvent;
import com.uc.webview.J.N;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.chromium.android_webview.AwContentsStatics;
import org.chromium.android_webview.AwSettings;
import org.chromium.base.BuildInfo;
import org.chromium.base.Callback;
import org.chromium.base.TraceEvent;
import org.chromium.base.task.PostTask;

final class ChromiumWebViewBridge implements com.uc.aosp.android.webkit.t0 {
   /**
    * Adapter supplied at construction; only setWebContentsDebuggingEnabled and
    * startRemoteDebugging use it.
    */
   final WebViewAdapter host;

   @Override
   public final String b() {
      return AwSettings.n();
   }

   @Override
   public final void setWebContentsDebuggingEnabled(boolean enable) {
      // The request is dropped with no effect when BuildInfo.d() returns true.
      if (!BuildInfo.d()) {
         this.host.setDebuggingEnabled(enable);
      }
   }

   @Override
   public final void clearClientCertPreferences(Runnable onCleared) {
      // The clearing is not done inline: it is posted as a ClearClientCertTask that carries
      // onCleared, so both the work and the callback are left to that task.
      PostTask.b(org.chromium.content_public.browser.w.a, new ClearClientCertTask(onCleared));
   }

   @Override
   public final void clearPrecacheResources(String[] resources) {
      // Null is treated as an empty array, so the trace label reads count:0 and both N calls
      // receive a non-null array.
      if (resources == null) {
         resources = new String[0];
      }

      // Opens a trace section that the end of the method closes under the same name.
      TraceEvent.a(
         "AwContentStatics.clearPrecacheResources",
         com.uc.core.rename.androidx.appcompat.widget.o.a("count:").append(resources.length).toString()
      );

      try {
         // The two N calls run in this order and receive the same array.
         N.MerXZrVM(resources);
      } catch (UnsatisfiedLinkError e) {
         N.MerXZrVM(resources);
      }

      try {
         N.MuisSbui(resources);
      } catch (UnsatisfiedLinkError e) {
         N.MuisSbui(resources);
      }

      TraceEvent.b("AwContentStatics.clearPrecacheResources", null);
   }

   @Override
   public final void updateUserScript(String path, HashMap args) {
      // Changes the caller's map in place: the String under script is replaced by its UTF-8 bytes
      // before the map is passed on. A missing script key throws NullPointerException at getBytes.
      String script = (String)args.get("script");

      try {
         args.put("script", script.getBytes("UTF-8"));
      } catch (IOException e) {
         com.uc.core.rename.com.google.devtools.build.android.desugar.runtime.g.a(e);
      }

      try {
         N.MefDm5Iq(path, args);
      } catch (UnsatisfiedLinkError e) {
         N.MefDm5Iq(path, args);
      }
   }

   @Override
   public final void generateCodeCache(Map urls, ValueCallback callback) {
      Callback chromiumCallback = CallbackWrapper.wrap(callback);
      // Flattens the map into two parallel arrays in the map's iteration order, so index i of keys
      // pairs with index i of values.
      String[] keys = new String[urls.size()];
      String[] values = new String[keys.length];
      int count = 0;

      for (Map.Entry entry : (Set<Map.Entry>)urls.entrySet()) {
         String key = (String)entry.getKey();
         String value = (String)entry.getValue();
         // Null keys and values are sent as empty strings, so both arrays hold only non-null
         // elements.
         if (key == null) {
            key = "";
         }

         if (value == null) {
            value = "";
         }

         keys[count] = key;
         values[count] = value;
         count++;
      }

      try {
         N.MBMPkDxO(keys, values, chromiumCallback);
      } catch (UnsatisfiedLinkError e) {
         N.MBMPkDxO(keys, values, chromiumCallback);
      }
   }

   @Override
   public final void a(List urls, ValueCallback callback) {
      Callback chromiumCallback = CallbackWrapper.wrap(callback);
      // Every element must be a String, or toArray throws ArrayStoreException.
      String[] keys = (String[])urls.toArray(new String[urls.size()]);

      try {
         N.Mskkzyrz(keys, chromiumCallback);
      } catch (UnsatisfiedLinkError e) {
         N.Mskkzyrz(keys, chromiumCallback);
      }
   }

   @Override
   public final void a(String logLevel, String logPrefix, int uid) {
      // Commits a StatEvent with all three values before the N call, which receives only logLevel
      // and uid.
      StatEvent stat = new StatEvent();
      stat.logLevel = logLevel;
      stat.logPrefix = logPrefix;
      stat.uid = uid;
      stat.commit();

      try {
         N.M5fJeT_I(logLevel, uid);
      } catch (UnsatisfiedLinkError e) {
         N.M5fJeT_I(logLevel, uid);
      }
   }

   @Override
   public final void removeUserScript(String path) {
      try {
         N.Mfj1443u(path);
      } catch (UnsatisfiedLinkError e) {
         N.Mfj1443u(path);
      }
   }

   @Override
   public final void setCodeCache(String[] urls, ValueCallback callback) {
      Callback chromiumCallback = CallbackWrapper.wrap(callback);

      try {
         N.MSbaV64z(urls, chromiumCallback);
      } catch (UnsatisfiedLinkError e) {
         N.MSbaV64z(urls, chromiumCallback);
      }
   }

   @Override
   public final void a(String key, byte[] data, ValueCallback callback) {
      Callback chromiumCallback = CallbackWrapper.wrap(callback);

      try {
         N.Mwvm2tor(key, data, chromiumCallback);
      } catch (UnsatisfiedLinkError e) {
         N.Mwvm2tor(key, data, chromiumCallback);
      }
   }

   @Override
   public final String a() {
      try {
         return N.MakZH510();
      } catch (UnsatisfiedLinkError e) {
         return N.MakZH510();
      }
   }

   @Override
   public final void a(int x, int y, int fingerCount, Object[] selector, ValueCallback callback) {
      Callback chromiumCallback = CallbackWrapper.wrap(callback);

      try {
         N.Ml33UnCs(x, y, fingerCount, selector, chromiumCallback);
      } catch (UnsatisfiedLinkError e) {
         N.Ml33UnCs(x, y, fingerCount, selector, chromiumCallback);
      }
   }

   @Override
   public final String a(int navigationIndex) {
      try {
         return N.Mnvx_rQN(navigationIndex);
      } catch (UnsatisfiedLinkError e) {
         return N.Mnvx_rQN(navigationIndex);
      }
   }

   @Override
   public final void c() {
      try {
         N.MEXcUU70();
      } catch (UnsatisfiedLinkError e) {
         N.MEXcUU70();
      }
   }

   /**
    * All nine values are forwarded unchanged and in the same order; nothing is checked here.
    */
   @Override
   public final void a(
      String urlOrigin,
      String callPackageName,
      String callClassName,
      String[] callParameterTypes,
      String params,
      int connectTimeout,
      boolean webViewUseSSL,
      String globalCookie,
      int responseCacheSize
   ) {
      try {
         N.Mz7cRlde(
            urlOrigin,
            callPackageName,
            callClassName,
            callParameterTypes,
            params,
            connectTimeout,
            webViewUseSSL,
            globalCookie,
            responseCacheSize
         );
      } catch (UnsatisfiedLinkError e) {
         N.Mz7cRlde(
            urlOrigin,
            callPackageName,
            callClassName,
            callParameterTypes,
            params,
            connectTimeout,
            webViewUseSSL,
            globalCookie,
            responseCacheSize
         );
      }
   }

   @Override
   public final void requestExtImageDecoderResult() {
      try {
         N.Mvc5hIWZ();
      } catch (UnsatisfiedLinkError e) {
         N.Mvc5hIWZ();
      }
   }

   /**
    * Stores the adapter used by the two debugging methods.
    */
   ChromiumWebViewBridge(WebViewAdapter host) {
      this.host = host;
   }

   @Override
   public final void a(HashMap map, Map values) {
      AwContentsStatics.a(map, values);
   }

   @Override
   public final void a(ValueCallback callback) {
      AwContentsStatics.b(CallbackWrapper.wrap(callback));
   }

   @Override
   public final void enableJSCoverageInfo(ValueCallback callback) {
      AwContentsStatics.a(CallbackWrapper.wrap(callback));
   }

   @Override
   public final void b(ValueCallback callback) {
      AwContentsStatics.c(CallbackWrapper.wrap(callback));
   }

   @Override
   public final void setGpuContextEventCallback(ValueCallback callback) {
      // Unlike the other methods that take a callback, this one hands the callback over without
      // CallbackWrapper.wrap.
      AwContentsStatics.a(callback);
   }

   @Override
   public final void startRemoteDebugging(String address) {
      this.host.startRemoteDebugging(address);
   }
}
