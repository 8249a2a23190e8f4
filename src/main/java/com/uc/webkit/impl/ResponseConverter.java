/*
 * Asks a WebViewClientGlue for a WebResourceResponse for each request and converts the answer into
 * a WebResourceResponseInfo. The request is first wrapped in a ResourceRequestWrapper. A null
 * response from the delegate gives null; otherwise six values read from the response are copied
 * into the new info object.
 */
package com.uc.webkit.impl;

import com.uc.aosp.android.webkit.WebResourceResponse;
import com.uc.sdk_glue.webkit.WebViewClientGlue;

import org.chromium.components.embedder_support.util.WebResourceResponseInfo;

public final class ResponseConverter {
   private com.uc.aosp.android.webkit.q delegate;

   public ResponseConverter(WebViewClientGlue client) {
      this.delegate = client;
   }

   public final WebResourceResponseInfo convertResponse(org.chromium.android_webview.v1 request) {
      WebResourceResponse response = this.delegate.a(new ResourceRequestWrapper(request));
      if (response == null) {
         return null;
      } else {
         return new WebResourceResponseInfo(
            response.c(), response.b(), response.a(), response.f(), response.d(), response.e()
         );
      }
   }
}
