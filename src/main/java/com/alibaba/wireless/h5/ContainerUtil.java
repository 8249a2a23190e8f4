/*
 * Static reload and callback entry points whose bodies are empty, so calls do nothing.
 */
package com.alibaba.wireless.h5;

public class ContainerUtil {
    public static void reload() {
    }

    public static void callback(String callbackMethod, String... params) {
    }
}
