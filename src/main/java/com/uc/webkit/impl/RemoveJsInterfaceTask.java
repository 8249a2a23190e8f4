/*
 * Runnable that removes the named JavaScript interface from the captured WebViewChromium when run.
 */
package com.uc.webkit.impl;

final class RemoveJsInterfaceTask implements Runnable {
   final WebViewChromium webView;
   final String name;

   RemoveJsInterfaceTask(WebViewChromium webView, String name) {
      this.webView = webView;
      this.name = name;
   }

   @Override
   public final void run() {
      this.webView.removeJavascriptInterface(this.name);
   }
}
