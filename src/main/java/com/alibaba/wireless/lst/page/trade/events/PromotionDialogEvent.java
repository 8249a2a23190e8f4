/*
 * Empty event type with no data; its class alone identifies it.
 */
package com.alibaba.wireless.lst.page.trade.events;

public class PromotionDialogEvent {
}
