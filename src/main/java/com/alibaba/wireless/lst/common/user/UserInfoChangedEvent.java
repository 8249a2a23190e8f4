package com.alibaba.wireless.lst.common.user;

/**
 * 用户资料变化通知
 */
public class UserInfoChangedEvent {
}
