/*
 * Empty marker event type with no fields, so only its class identifies it.
 */
package com.alibaba.wireless.lst.page.detail.events;

public class DetailPausedEvent {
}
