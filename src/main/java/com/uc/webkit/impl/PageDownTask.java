/*
 * Callable that runs WebViewChromium.pageDown with the captured animated flag and returns its
 * result.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class PageDownTask implements Callable {
   final WebViewChromium webView;
   final boolean animated;

   PageDownTask(WebViewChromium webView, boolean animated) {
      this.webView = webView;
      this.animated = animated;
   }

   @Override
   public final Object call() {
      return this.webView.pageDown(this.animated);
   }
}
