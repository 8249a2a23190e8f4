/*
 * Runnable that replays one WebViewChromium.flingScroll call with the two values captured at
 * construction.
 */
package com.uc.webkit.impl;

final class FlingScrollTask implements Runnable {
   final WebViewChromium webView;
   final int scrollX;
   final int scrollY;

   FlingScrollTask(WebViewChromium webView, int scrollX, int scrollY) {
      this.webView = webView;
      this.scrollX = scrollX;
      this.scrollY = scrollY;
   }

   @Override
   public final void run() {
      this.webView.flingScroll(this.scrollX, this.scrollY);
   }
}
