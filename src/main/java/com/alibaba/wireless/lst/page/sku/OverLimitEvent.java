/*
 * An event that says whether a quantity is over a limit. isEdlp stays false when the one-argument
 * constructor is used.
 */
package com.alibaba.wireless.lst.page.sku;

public class OverLimitEvent {
  public final boolean isOver;
  public boolean isEdlp;
  public OverLimitEvent(boolean isOver) {
    this.isOver = isOver;
  }
  public OverLimitEvent(boolean isOver, boolean isEdlp) {
    this.isOver = isOver;
    this.isEdlp = isEdlp;
  }
}
