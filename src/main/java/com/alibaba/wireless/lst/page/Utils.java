/*
 * Static helpers for the cart page code. They cover lenient string-to-number parsing that falls
 * back to 0, price formatting from a BigDecimal or integer cents, and filling "{0}"-style
 * templates into styled text. They also load images with optional rounded corners, rewrite image
 * URLs and do small Android lookups through the application. No method keeps state; the only
 * shared value is the orange used for highlighted placeholders.
 */
package com.alibaba.wireless.lst.page;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.sku.CStringBuilder;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.uikit.feature.features.RoundRectFeature;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * ARGB color with full alpha, used by the highlight variant of replaceWithParams.
     */
    private static final int ORANGE = 0xFFFF5000;

    /**
     * Only null and "" fail this check, so a string of spaces counts as not blank.
     */
    public static boolean isNotBlank(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isEmpty(Collection l) {
        return l == null || l.isEmpty();
    }

    /**
     * Any parse failure, including null, empty or out-of-range text, yields 0, so a real 0 cannot
     * be told apart from bad input.
     */
    public static long toLong(String s) {
        long intVal = 0;
        try {
            intVal = Long.parseLong(s);
        } catch (Exception ex) {
            return 0L;
        }
        return intVal;
    }


    public static String plainPrice(BigDecimal v) {
        if (v == null) {
            return "0";
        }
        return v.toPlainString();
    }

    /**
     * Divides by 100 to two decimals, rounding toward zero, then strips trailing zeros. For
     * example, 12345 gives "123.45" and 1050 gives "10.5". 1000 gives "10" because toPlainString
     * undoes the exponent that stripTrailingZeros can leave.
     */
    public static String plainPrice(int cents) {
        BigDecimal bigDecimal = new BigDecimal(cents);
        BigDecimal result = bigDecimal.divide(new BigDecimal(100), 2, BigDecimal.ROUND_DOWN).stripTrailingZeros();
        String plainStr = result.toPlainString();
        // Maps a zero result to "0" in case stripTrailingZeros keeps its two-digit scale.
        if ("0.00".equals(plainStr)) {
            return "0";
        }
        return plainStr;
    }

    public static CharSequence replaceWithParams(String s, List params) {
        return replaceWithParams(s, params, false);
    }

    /**
     * Fills placeholders {0}, {1} and so on in order, each from the matching list item, which must
     * be a String or the cast throws. Only the first occurrence of each placeholder is replaced.
     * For "Buy {0} save {1}" with ["3", "5"], the result is "Buy 3 save 5", and the values are
     * colored orange when highlight is true.
     */
    public static CharSequence replaceWithParams(String s, List params, boolean highlight) {
        // Null or empty params, or a null template, return the template unchanged as a plain
        // String.
        if (params == null || params.isEmpty() || s == null) {
            return s;
        }
        int start = 0;
        int i = 0;
        int sLength = s.length();
        CStringBuilder text = new CStringBuilder();
        for (Object param : params) {
            String key = "{" + i + "}";
            int index = s.indexOf(key);
            if (index >= 0) {
                // todo 检查一下下标安全的问题
                text.append(s.substring(start, index));
                if (highlight) {
                    ForegroundColorSpan span = new ForegroundColorSpan(ORANGE);
                    text.appendWithSpan((String) param, span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    text.append((String) param);
                }
                start = index + key.length();
            } else {
                // Stops at the first placeholder that is not found. With ["a", "b"] and a template
                // holding only {0}, the second item is ignored.
                break;
            }
            i++;
        }
        // Appends the rest of the template after the last replaced placeholder, or the whole
        // template if none matched.
        text.append(s.substring(start, sLength));
        return text;
    }

    /**
     * Each call supplies a fresh list of span objects.
     */
    public interface SpanCreator {
        List create();
    }

    /**
     * Works like the three-argument form, but styles each literal piece with keySpan's spans and
     * each inserted value with valueSpan's, falling back to keySpan when valueSpan is null. Null
     * params still produce a styled copy of the whole template.
     */
    public static CharSequence replaceWithParams(String s, List params, SpanCreator keySpan, SpanCreator valueSpan) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        int start = 0;
        int i = 0;
        int sLength = s.length();
        CStringBuilder text = new CStringBuilder();
        if (params != null) {
            for (Object param : params) {
                String key = "{" + i + "}";
                int index = s.indexOf(key);
                if (index >= 0) {
                    // todo 检查一下下标安全的问题
                    int pStart = text.length();
                    text.append(s.substring(start, index));
                    int pEnd = text.length();
                    if (keySpan != null) {
                        // create() is called once per range because setting a span object that is
                        // already attached moves it instead of adding a second copy.
                        for (Object span : keySpan.create()) {
                            text.setSpan(span, pStart, pEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }

                    String pValue = (String) param;
                    text.append(pValue);
                    int vEnd = text.length();
                    if (valueSpan != null) {
                        for (Object span : valueSpan.create()) {
                            text.setSpan(span, pEnd, vEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else if (keySpan != null) {
                        for (Object span : keySpan.create()) {
                            text.setSpan(span, pEnd, vEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    start = index + key.length();
                } else {
                    break;
                }
                i++;
            }
        }

        // The trailing literal text also gets the key spans, so when no placeholder matches, the
        // whole template is styled.
        int pStart = text.length();
        text.append(s.substring(start, sLength));
        int pEnd = text.length();
        if (keySpan != null) {
            for (Object span : keySpan.create()) {
                text.setSpan(span, pStart, pEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * Asks the input method service to hide the keyboard for the window that holds this view; the
     * view must not be null.
     */
    public static void hideSoftKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads imageUrl into the view. When roundRadius is above 0, it first adds a rounded-corner
     * feature with its stroke enabled. A null URL leaves the view untouched.
     */
    public static void setImageUri(LstImageView imageView, String imageUrl, int width, int height,
                                   int strokeWidth, int roundRadius, int strokeColor) {
        if (imageUrl == null) {
            return;
        }
        if (roundRadius > 0) {
            RoundRectFeature feature = new RoundRectFeature();
            feature.setRadiusX(roundRadius);
            feature.setRadiusY(roundRadius);
            feature.setStrokeWidth(strokeWidth);
            feature.setStrokeColor(strokeColor);
            feature.setStrokeEnable(true);
            imageView.addFeature(feature);
        }

        imageView.setImageUrl(imageUrl);
    }

    /**
     * Swaps one fixed host name for another and gives protocol-relative URLs that start with "//"
     * an http: prefix; null is returned as null.
     */
    public static String fixImgUrl(String imageUrl) {
        if (imageUrl == null) {
            return imageUrl;
        }

        imageUrl = imageUrl.replace("test.img.shop.example", "10.125.11.220");
        if (imageUrl.startsWith("//")) {
            imageUrl = "http:" + imageUrl;
        }
        return imageUrl;
    }

    /**
     * Joins the "value" entries of a property list. One map gives its value, exactly two give both
     * separated by a space, for example "Red XL", and three or more give only the first. A null or
     * empty list returns null.
     */
    public static String propValueToStr(List<Map> props) {
        String propVal = null;
        if (props != null) {
            int count = props.size();
            if (count >= 1) {
                propVal = (String) props.get(0).get("value");
            }

            if (count == 2) {
                propVal = propVal + " " + props.get(1).get("value");
            }
        }

        return propVal;
    }

    /**
     * getPackageInfo throws when the package is absent, so any throwable is read as not installed.
     */
    public static boolean isAlipayInstall(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * Resolves the color through the application's resources, so no Context argument is needed.
     */
    public static int getColor(int colorID) {
        return AppUtil.getApplication().getResources().getColor(colorID) ;
    }

    /**
     * Null and non-numeric text both give 0, as in toLong.
     */
    public static int toInt(String s) {
        if (s == null) {
            return 0;
        }

        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {

        }
        return 0;
    }

    public static Drawable getDrawable(int resId) {
        return AppUtil.getApplication().getResources().getDrawable(resId);
    }
}
