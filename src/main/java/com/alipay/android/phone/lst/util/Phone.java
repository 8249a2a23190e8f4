package com.alipay.android.phone.lst.util;

/**
 * Device facts attached to scan timing: OS level and brand.
 */
public class Phone {
    public int os;
    public String brand;
}
