package com.alibaba.wireless.service.image;

/**
 * Image strategy settings (ImageService.setStragegyConfig/getStrategyConfig).
 */
public class ImageConfig {
}
