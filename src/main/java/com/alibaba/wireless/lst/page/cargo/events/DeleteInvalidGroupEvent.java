/*
 * Marker event with no fields and an empty public constructor.
 */
package com.alibaba.wireless.lst.page.cargo.events;

public class DeleteInvalidGroupEvent {
    public DeleteInvalidGroupEvent() {
    }

}
