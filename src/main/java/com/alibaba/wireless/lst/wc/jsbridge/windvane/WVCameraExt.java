package com.alibaba.wireless.lst.wc.jsbridge.windvane;

/**
 * "WVCamera": the camera actions of "Camera" under WindVane's own plugin name.
 */
public class WVCameraExt extends CameraPlugin {
}
