/*
 * Joins a JSON array of text entries into one string separated by full-width commas. When style
 * arguments are given, it returns a SpannableString with a base size and color over the whole text
 * and a separate size and color on each substituted parameter value. evalWithArgs walks the array
 * once, building the text in a StringBuilder and recording each parameter's offset and length as a
 * Position. Spans are applied only after the whole string is built, so the recorded offsets must
 * match the final text.
 */
package com.alibaba.wireless.mmc.mmc_dx.parser;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mmc.mmc_dx.TurboX;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.ArrayList;
import java.util.List;

public class DXDataParserFormatTextNum extends DXAbsDinamicDataParser {

  public static final long DX_PARSER_FORMAT_TEXT_NUM = -4288096152859993237L;

  /**
   * Locates one substituted parameter value in the joined text, giving the span range from index
   * to index plus length.
   */
  private static class Position {
    public int index;   //位置
    public int length;   //长度
  }

  /**
   * Converts sp to pixels with the app context's scaledDensity, rounding by adding 0.5 before the
   * int cast; for example, 12 sp at scaledDensity 3.0 gives 36.5, which truncates to 36.
   */
  private static int spToPx(float spValue) {
    final float fontScale = TurboX.getAppContext().getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * fontScale + 0.5f);
  }

  @Override
  public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
    if (args == null || args.length == 0) {
      return null;
    }

    // args[0] must be a JSONArray; args[1] and args[2] are the base size in sp and the base color
    // string, and args[3] and args[4] are the parameter size and color.
    JSONArray textNumArray = (JSONArray)args[0];
    if (textNumArray == null) {
      return null;
    }

    StringBuilder sb = new StringBuilder();
    List<Position> list = new ArrayList<>();
    // For each entry, a non-empty summary is used as-is; otherwise desc is used with its ${0},
    // ${1}... placeholders filled from params, and entries with neither are skipped without adding
    // a separator.
    for (int i = 0; i < textNumArray.size(); i++) {
      JSONObject obj = textNumArray.getJSONObject(i);
      String summury = obj.getString("summary");   //首先取summary,空字符串时再取desc
      if (TextUtils.isEmpty(summury)) {
        String desc = obj.getString("desc");
        if (TextUtils.isEmpty(desc)) {
          continue;
        }
        // The separator is appended before the offsets are measured, so each recorded index
        // already counts it.
        sb.append(sb.length() == 0 ? "" : "，");
        JSONArray params = obj.getJSONArray("params");  //解析desc
        if (params != null) {
          for (int j = 0; j < params.size(); j++) {
            Position position = new Position();
            // The index is measured in desc after the earlier placeholders have been replaced; for
            // example, with sb "AB，" (length 3), desc "共${0}件" and params ["12"], the index is
            // 3+1=4 and the span covers 4 to 6 of "AB，共12件".
            position.index = sb.length() + desc.indexOf("${" + j + "}"); //匹配params中第几个字符串,sb.length()当前拼接的字符串长度
            position.length = params.getString(j).length(); //当前匹配到字符串的长度
            list.add(position);
            desc = desc.replace("${" + j + "}", params.getString(j));
          }
        }
        sb.append(desc);
      } else {
        sb.append(sb.length() == 0 ? "" : "，").append(summury);
      }
    }

    // With fewer than five arguments, no styling is possible, so the plain String is returned and
    // the recorded positions go unused.
    if (args.length < 5) {
      return sb.toString();
    }

    SpannableString spStr = new SpannableString(sb);
    // Sizes go through Integer.valueOf, so args[1] and args[3] must be integer strings; colors go
    // through Color.parseColor.
    spStr.setSpan(new AbsoluteSizeSpan(spToPx(Integer.valueOf(args[1].toString()))), 0,
        sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //拼接完所有字符串,统一设置字号为args[1]
    spStr.setSpan(new ForegroundColorSpan(Color.parseColor(args[2].toString())), 0, sb.length(),
        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);    //拼接完所有字符串,统一设置颜色为args[2]
    for (Position position : list) {
      spStr.setSpan(new AbsoluteSizeSpan(spToPx(Integer.valueOf(args[3].toString()))),
          position.index,
          position.index + position.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); //设置params中字符串的字号为args[3]
      spStr.setSpan(new ForegroundColorSpan(Color.parseColor(args[4].toString())), position.index,
          position.index + position.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置params中字符串的颜色为args[4]
    }
    return spStr;
  }
}
