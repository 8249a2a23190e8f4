/*
 * Listener type taken by ImageService.asynDownloadImageData; it declares no methods.
 */
package com.alibaba.wireless.service.image;

public interface ImageDataListener {
}
