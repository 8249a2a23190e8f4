/*
 * Integer codes 1 to 6 that name why a quantity entry was rejected or adjusted. The class holds
 * only these constants.
 */
package com.alibaba.wireless.lst.page.sku;

public class NumInputEvent {

  /** 超库存 */
  public static final int OVER_STOCK = 1;

  /** 超过起批 */
  public static final int OVER_LIMIT = 2;

  /** 不符合step规则 */
  public static final int ADJUST_DUE_TO_MULTIPLE = 3;

  /** 未选择规格 */
  public static final int NOTHING_CHOSEN = 4;

  /** 加为0 */
  public static final int BE_0 = 5;

  /** 加到最大 */
  public static final int BE_MAX = 6;
}
