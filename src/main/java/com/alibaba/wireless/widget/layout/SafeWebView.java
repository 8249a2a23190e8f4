/*
 * WebView subclass that turns on JavaScript when constructed, drops a named bridge on API 11 and
 * later, and ignores any addJavascriptInterface call whose name is accessibility or
 * accessibilityTraversal.
 */
package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class SafeWebView extends WebView{

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Remove the vulnerable search box bridge interface
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
        try {
        	getSettings().setJavaScriptEnabled(true);    	
        }catch(NullPointerException e){
        	e.printStackTrace();
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if ("accessibility".equals(name) || "accessibilityTraversal".equals(name)) {
            // Refuse to add known vulnerable interfaces
            return;
        }
        // Add interface as usual
        super.addJavascriptInterface(object, name);
    }
    
}
