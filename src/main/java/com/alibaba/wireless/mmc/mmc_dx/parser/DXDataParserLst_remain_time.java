/*
 * Parses the first argument's string form as a long and returns 0L when there are no arguments or
 * parsing fails. Each failure sends a tracking event that carries the stack trace.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import android.util.Log;

import com.alibaba.wireless.lst.tracker.LstTracker;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class DXDataParserLst_remain_time extends DXAbsDinamicDataParser {

  //Long解析

  public static final long DX_PARSER_LST_REMAIN_TIME = 7757824387432672843L;

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext context) {

    if (args != null && args.length != 0) {
      try {
        // A null argument becomes "null" through String.valueOf, fails to parse, and so takes the
        // 0L path.
        return Long.parseLong(String.valueOf(args[0]));
      } catch (Exception e) {
        LstTracker.newCustomEvent("Lst_remain_time")
            .control("parse")
            .property("error", Log.getStackTraceString(e))
            .send();
        return 0L;
      }
    }
    return 0L;
  }
}
