/*
 * Runnable that destroys the captured WebViewChromium when run.
 */
package com.uc.webkit.impl;

final class WebViewDestroyTask implements Runnable {
   final WebViewChromium webView;

   WebViewDestroyTask(WebViewChromium webView) {
      this.webView = webView;
   }

   @Override
   public final void run() {
      this.webView.destroy();
   }
}
