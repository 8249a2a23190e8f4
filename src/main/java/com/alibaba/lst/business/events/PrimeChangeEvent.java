package com.alibaba.lst.business.events;

/**
 * prime等级发生变化
 *
 */
public class PrimeChangeEvent {
}
