/*
 * DinamicX expression function that joins an array of formatted text pieces into one styled
 * CharSequence. The first argument is a map that gives the array under richTextArray, plus a
 * shared font size and color, highlight settings and a separator. Each entry's format and params
 * go through TextFormatUtil, and the separator is appended after each entry. If a single entry
 * fails, its stack trace is printed and it is skipped. Any other failure is reported to LstTracker
 * and yields null.
 */
package com.alibaba.wireless.lst.page.newcargo.dx.parser;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.ext.dinamic.utils.TextFormatUtil;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.util.Map;

/**
 * 数组数据格式化
 */
public class DXDataParserLstArrayTextFormat extends DXAbsDinamicDataParser {



    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext dxRuntimeContext) {
        if (args != null && args.length > 0) {
            try {
                // A non-Map first argument or a value of the wrong type throws ClassCastException,
                // which is caught below to report the error and return null.
                Map arrayMap = (Map) args[0];
                JSONArray richTextArray = (JSONArray) arrayMap.get("richTextArray");
                String fontSize = (String) arrayMap.get("fontSize");
                String fontColor = (String) arrayMap.get("fontColor");
                String highlightFontSize = (String) arrayMap.get("highlightFontSize");
                String highlightFontColor = (String) arrayMap.get("highlightFontColor");
                String space = (String) arrayMap.get("space");
                // A null or empty separator falls back to a single space.
                if(TextUtils.isEmpty(space)){
                    space=" ";
                }
                SpannableStringBuilder richText = new SpannableStringBuilder();
                if (richTextArray != null) {
                    for (Object textObject : richTextArray) {
                        // Non-Map elements add neither text nor separator.
                        if (textObject instanceof Map) {
                            String textFormat = (String) ((Map) textObject).get("format");
                            JSONArray textParams = (JSONArray) ((Map) textObject).get("params");
                            // Per-entry errors are swallowed so that one bad entry does not drop
                            // the rest, and the separator is still appended.
                            try {
                                CharSequence charSequence = TextFormatUtil.textFormat(dxRuntimeContext.getContext(), textFormat, fontSize, fontColor, textParams, highlightFontSize, highlightFontColor);
                                richText.append(charSequence);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The separator follows every Map entry, including the last, so two
                            // entries give text1, space, text2, space.
                            richText.append(space);

                        }

                    }

                }
                return richText;
            } catch (Exception exception) {
                LstTracker.newCustomEvent("DXDataParserLstArrayTextFormat")
                        .control("handle")
                        .property("exception", Log.getStackTraceString(exception))
                        .send();
                return null;
            }
        }
        return null;
    }

    public static final long DX_PARSER_LSTARRAYTEXTFORMAT = 1837410704715657042l;
}
