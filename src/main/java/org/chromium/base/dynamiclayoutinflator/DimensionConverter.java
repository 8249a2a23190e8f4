package org.chromium.base.dynamiclayoutinflator;

import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses dimension strings such as "12dp" or "1.5 sp" into pixels, using the TypedValue unit codes
 * held in UNITS, and caches the converted value for each input string.
 */
public abstract class DimensionConverter {
    public static final Map UNITS;
    private static final Pattern NUMBER_PATTERN;
    public static HashMap cache;

    /**
     * Throws NumberFormatException when the text does not match the pattern or the unit is
     * unknown, e.g. "12" with no unit, or "12em".
     */
    private static DimensionValue parseDimension(String s) {
        Matcher matcher = NUMBER_PATTERN.matcher(s);
        if (!matcher.matches()) {
            Log.e("DimensionConverter", "Invalid number format: " + s);
            throw new NumberFormatException();
        }
        float floatValue = Float.valueOf(matcher.group(1));
        // Units are case-insensitive. Locale.US keeps the lower-casing independent of the device
        // locale.
        String lowerCase = matcher.group(3).toLowerCase(Locale.US);
        Integer num = (Integer) UNITS.get(lowerCase);
        if (num == null) {
            throw new NumberFormatException();
        }
        return new DimensionValue(floatValue, num);
    }

    /**
     * Unrounded counterpart of getPixelOffset. Both methods share the same cache.
     */
    public static float getPixelFloat(String s, DisplayMetrics displayMetrics) {
        if (cache.containsKey(s)) {
            return (Float) cache.get(s);
        }
        DimensionValue parseDimension = parseDimension(s);
        float applyDimension = TypedValue.applyDimension(parseDimension.unit, parseDimension.value, displayMetrics);
        cache.put(s, applyDimension);
        return applyDimension;
    }


    /**
     * A trailing "%" is taken against the parent's measured size, so the parent must already be
     * measured. For example, "50%" of a 300 px width gives 150, with any fraction truncated. Other
     * strings go through getPixelOffset.
     */
    public static int getPercentPixels(String s, DisplayMetrics displayMetrics, ViewGroup viewGroup, boolean horizontal) {
        if (s.endsWith("%")) {
            return (int) (horizontal ? Float.parseFloat(s.substring(0, s.length() - 1))
                    / 100.0f * viewGroup.getMeasuredWidth()
                    : Float.parseFloat(s.substring(0, s.length() - 1)) / 100.0f * viewGroup.getMeasuredHeight());
        }
        return getPixelOffset(s, displayMetrics);
    }

    public static int getPixelOffset(String s, DisplayMetrics displayMetrics) {
        float floatValue;
        if (cache.containsKey(s)) {
            floatValue = (Float) cache.get(s);
        } else {
            DimensionValue parseDimension = parseDimension(s);
            float f = parseDimension.value;
            floatValue = TypedValue.applyDimension(parseDimension.unit, f, displayMetrics);
            cache.put(s, floatValue);
        }
        // Adding 0.5 before the cast rounds half up: 1.4 gives 1 and 1.5 gives 2.
        int i = (int) (floatValue + 0.5f);
        // a non-zero dimension never rounds to zero pixels
        return i != 0 ? i : floatValue == 0.0f ? 0 : floatValue > 0.0f ? 1 : -1;
    }

    static {
        HashMap hashMap = new HashMap();
        // These values match the TypedValue.COMPLEX_UNIT_* constants passed to applyDimension: PX
        // 0, DIP 1, SP 2, PT 3, IN 4, MM 5.
        hashMap.put("px", TypedValue.COMPLEX_UNIT_PX);
        Integer valueOf = TypedValue.COMPLEX_UNIT_DIP;
        hashMap.put("dip", valueOf);
        hashMap.put("dp", valueOf);
        hashMap.put("sp", TypedValue.COMPLEX_UNIT_SP);
        hashMap.put("pt", TypedValue.COMPLEX_UNIT_PT);
        hashMap.put("in", TypedValue.COMPLEX_UNIT_IN);
        hashMap.put("mm", TypedValue.COMPLEX_UNIT_MM);
        UNITS = Collections.unmodifiableMap(hashMap);
        // No sign is accepted, so parsed values are never negative. Whitespace may surround both
        // the number and the unit.
        NUMBER_PATTERN = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");
        cache = new HashMap();
    }
}
