package com.alibaba.wireless.lst.wc.jsbridge.windvane;

/**
 * "AliNavBar": the same title bar actions as NativeHeader, under the name older pages use.
 */
public class AliBarPlugin extends NativeHeaderPlugin {
}
