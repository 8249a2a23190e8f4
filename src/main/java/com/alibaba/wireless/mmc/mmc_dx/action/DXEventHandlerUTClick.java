package com.alibaba.wireless.mmc.mmc_dx.action;

/**
 * "utClick" in templates: the same click event as DXUtClickEventHandler (args[0] control name,
 * args[1] optional properties), under the other event id templates use.
 */
public class DXEventHandlerUTClick extends DXUtClickEventHandler {
}
