/*
 * Builds styled text from an array of maps that hold value, fontSize and fontColor strings. Each
 * non-empty value is appended to a SpannableStringBuilder, and only its own characters get its
 * color and a size converted from dp to pixels.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.wireless.collect.CollectionUtils;
import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.HashMap;

public class DXDataParserLstJson2RichText extends DXAbsDinamicDataParser {

  //文本转富文本的解析

  public static final long DX_PARSER_LSTJSON2RICHTEXT = 3521874935911495258L;

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext context) {

    if (args != null && args.length != 0) {
      try {
        Object[] obj = (Object[]) args[0];
        if (CollectionUtils.sizeOf(obj) > 0) {
          SpannableStringBuilder sb = new SpannableStringBuilder();

          // length is the running end offset of the appended text; for example, "ab" then "cde"
          // get spans 0 to 2 and 2 to 5.
          int length = 0;
          for (int i = 0; i < obj.length; i++) {
            @SuppressWarnings("unchecked") HashMap<String, String> hashMap = (HashMap<String, String>) obj[i];
            String summury = hashMap.get("value");
            String fontSize = hashMap.get("fontSize");
            String color = hashMap.get("fontColor");

            // Null or empty values add no text and no span, so length advances only by appended
            // characters.
            if (!TextUtils.isEmpty(summury)) {
              sb.append(summury);
              ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(color));
              AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ScreenTool.dip2px(context.getContext(), Integer.valueOf(fontSize)));
              sb.setSpan(foregroundColorSpan, length, length + summury.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
              sb.setSpan(ass, length, length + summury.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
              length += summury.length();
            }
          }
          return sb;
        }
      } catch (Exception e) {
        return "";
      }
    }
    // Null is returned when there are no arguments or the array is empty.
    return null;
  }
}
