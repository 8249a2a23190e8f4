package com.alibaba.wireless.lst.net;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int ic_launcher_background = 0x7f0801ba;

    private drawable() {}
  }

  public static final class string {
    public static final int app_name = 0x7f1200dd;

    private string() {}
  }
}
