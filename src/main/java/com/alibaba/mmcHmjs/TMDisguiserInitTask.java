/*
 * Offers an init hook that does nothing and always returns false.
 */
package com.alibaba.mmcHmjs;

import android.app.Application;

public class TMDisguiserInitTask {

    public static boolean init(Application application) {
        return false;
    }
}
