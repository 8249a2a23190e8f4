/*
 * Event with no fields, so only its type reaches listeners.
 */
package com.alibaba.wireless.lst.page.search.result.events;

public class NewSearchEvent {
}
