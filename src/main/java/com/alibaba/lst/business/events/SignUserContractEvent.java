/*
 * An empty marker event; its type alone carries the message.
 */
package com.alibaba.lst.business.events;

public class SignUserContractEvent {
}
