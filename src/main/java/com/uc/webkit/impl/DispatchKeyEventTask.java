/*
 * Wraps one WebViewChromium.dispatchKeyEvent call as a Callable so it can run later, and returns
 * that call's result boxed as an Object.
 */
package com.uc.webkit.impl;

import android.view.KeyEvent;

import java.util.concurrent.Callable;

final class DispatchKeyEventTask implements Callable {
   final WebViewChromium webView;
   final KeyEvent event;

   DispatchKeyEventTask(WebViewChromium webView, KeyEvent event) {
      this.webView = webView;
      this.event = event;
   }

   @Override
   public final Object call() {
      return this.webView.dispatchKeyEvent(this.event);
   }
}
