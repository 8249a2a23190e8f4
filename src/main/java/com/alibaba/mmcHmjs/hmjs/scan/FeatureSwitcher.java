/*
 * Lets a host switch a feature on or off with one boolean.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

public interface FeatureSwitcher {

    void toggle(boolean show);
}
