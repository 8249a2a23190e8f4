/*
 * Captures the bitmap config, width, height and callback for
 * WebViewChromium.getCurrentPageFullSnapshot and runs that request as a Callable. It returns
 * whatever that method returns and passes the callback through unchanged.
 */
package com.uc.webkit.impl;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

final class FullSnapshotTask implements Callable {
   final WebViewChromium webView;
   final Bitmap.Config config;
   final int width;
   final int height;
   final ValueCallback callback;

   FullSnapshotTask(WebViewChromium webView, Bitmap.Config config, int width, int height, ValueCallback callback) {
      this.webView = webView;
      this.config = config;
      this.width = width;
      this.height = height;
      this.callback = callback;
   }

   @Override
   public final Object call() {
      return this.webView.getCurrentPageFullSnapshot(this.config, this.width, this.height, this.callback);
   }
}
