/*
 * Callable that runs WebViewChromium.handleTouchEvent on the captured MotionEvent and returns its
 * result.
 */
package com.uc.webkit.impl;

import android.view.MotionEvent;

import java.util.concurrent.Callable;

final class TouchEventTask implements Callable {
   final WebViewChromium webView;
   final MotionEvent event;

   TouchEventTask(WebViewChromium webView, MotionEvent event) {
      this.webView = webView;
      this.event = event;
   }

   @Override
   public final Object call() {
      return this.webView.handleTouchEvent(this.event);
   }
}
