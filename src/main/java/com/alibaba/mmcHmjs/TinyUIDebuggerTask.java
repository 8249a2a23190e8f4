/*
 * Provides a static init entry point whose body is empty.
 */
package com.alibaba.mmcHmjs;

public class TinyUIDebuggerTask {
    public static void init(){
    }
}
