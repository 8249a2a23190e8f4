package com.alibaba.wireless.mmc.mmc_dx.action;

/**
 * "utExpose" in templates: the same exposure event as DXLst_ut_exposureEventHandler, under the
 * other event id templates use.
 */
public class DXEventHandlerUTExpose extends DXLst_ut_exposureEventHandler {
}
