package com.uc.sdk_glue.extension;

/**
 * Holds the single WebViewRegistry, created when this class is first initialized.
 */
abstract class WebViewRegistryHolder {
    public static final WebViewRegistry registry = new WebViewRegistry();
}
