/*
 * Field-less event whose type alone signals that the cargo was settled.
 */
package com.alibaba.wireless.lst.page.newcargo.events;

public class CargoSettledEvent {
}
