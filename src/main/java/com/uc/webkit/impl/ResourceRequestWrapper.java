/*
 * Read-only view of a request object: each getter returns one of its fields unchanged. The
 * exception is getUrl, which parses field a with Uri.parse again on every call.
 */
package com.uc.webkit.impl;

import android.net.Uri;

import java.util.HashMap;

public final class ResourceRequestWrapper {
   private final org.chromium.android_webview.v1 request;

   public ResourceRequestWrapper(org.chromium.android_webview.v1 request) {
      this.request = request;
   }

   public final Uri getUrl() {
      return Uri.parse(this.request.a);
   }

   public final boolean isForMainFrame() {
      return this.request.b;
   }

   public final boolean hasGesture() {
      return this.request.c;
   }

   public final String getMethod() {
      return this.request.e;
   }

   public final HashMap getRequestHeaders() {
      return this.request.f;
   }

   public final boolean isRedirect() {
      return this.request.d;
   }
}
