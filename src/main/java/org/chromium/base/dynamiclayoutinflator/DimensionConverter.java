/*
 * Converts dimension strings such as "12dp" or "1.5 sp" into pixels using the display metrics, and
 * resolves percentages against the parent's measured size. getPixelFloat and getPixelOffset share
 * parseDimension and one static cache keyed by the raw string, so a string converted by either
 * method is reused by both. The static block fills the unit table, the pattern and the cache
 * before any method runs.
 */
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

public abstract class DimensionConverter {
    public static final Map UNITS;
    private static final Pattern NUMBER_PATTERN;
    public static HashMap cache;

    /**
     * Group 1 holds the number and group 3 the unit, which is lowercased with Locale.US so "DP"
     * finds "dp". Text that does not match the pattern, or a unit missing from UNITS, throws
     * NumberFormatException. The pattern allows no sign, so negative text is rejected.
     */
    private static DimensionValue parseDimension(String text) {
        Matcher matcher = NUMBER_PATTERN.matcher(text);
        if (!matcher.matches()) {
            Log.e("DimensionConverter", "Invalid number format: " + text);
            throw new NumberFormatException();
        }
        float value = Float.valueOf(matcher.group(1));
        String unitName = matcher.group(3).toLowerCase(Locale.US);
        Integer unit = (Integer) UNITS.get(unitName);
        if (unit == null) {
            throw new NumberFormatException();
        }
        return new DimensionValue(value, unit);
    }

    public static float getPixelFloat(String text, DisplayMetrics displayMetrics) {
        // Entries are keyed by text alone, so a cached value is returned whatever metrics are
        // passed in.
        if (cache.containsKey(text)) {
            return (Float) cache.get(text);
        }
        DimensionValue dimension = parseDimension(text);
        float pixels = TypedValue.applyDimension(dimension.unit, dimension.value, displayMetrics);
        cache.put(text, pixels);
        return pixels;
    }


    /**
     * For example, "50%" with horizontal set and a measured width of 300 gives 50 / 100 * 300 =
     * 150, and the int cast truncates any fraction. Measured sizes come from the parent's last
     * measure pass. Text without "%" is handled by getPixelOffset.
     */
    public static int getPercentPixels(String text, DisplayMetrics displayMetrics, ViewGroup viewGroup, boolean horizontal) {
        if (text.endsWith("%")) {
            return (int) (horizontal ? Float.parseFloat(text.substring(0, text.length() - 1))
                    / 100.0f * viewGroup.getMeasuredWidth()
                    : Float.parseFloat(text.substring(0, text.length() - 1)) / 100.0f * viewGroup.getMeasuredHeight());
        }
        return getPixelOffset(text, displayMetrics);
    }

    public static int getPixelOffset(String text, DisplayMetrics displayMetrics) {
        float pixels;
        if (cache.containsKey(text)) {
            pixels = (Float) cache.get(text);
        } else {
            DimensionValue dimension = parseDimension(text);
            float value = dimension.value;
            pixels = TypedValue.applyDimension(dimension.unit, value, displayMetrics);
            cache.put(text, pixels);
        }
        // Adds 0.5 and truncates, so 2.4 px becomes 2. A value of 0.3 px gives (int) 0.8 = 0, and
        // the next line turns that into 1.
        int rounded = (int) (pixels + 0.5f);
        // a non-zero dimension never rounds to zero pixels
        return rounded != 0 ? rounded : pixels == 0.0f ? 0 : pixels > 0.0f ? 1 : -1;
    }

    static {
        HashMap unitMap = new HashMap();
        unitMap.put("px", TypedValue.COMPLEX_UNIT_PX);
        // "dip" and "dp" map to the same unit.
        Integer dipUnit = TypedValue.COMPLEX_UNIT_DIP;
        unitMap.put("dip", dipUnit);
        unitMap.put("dp", dipUnit);
        unitMap.put("sp", TypedValue.COMPLEX_UNIT_SP);
        unitMap.put("pt", TypedValue.COMPLEX_UNIT_PT);
        unitMap.put("in", TypedValue.COMPLEX_UNIT_IN);
        unitMap.put("mm", TypedValue.COMPLEX_UNIT_MM);
        UNITS = Collections.unmodifiableMap(unitMap);
        // Leading and trailing whitespace and whitespace between the number and the unit are all
        // allowed, so " 4 dp " parses.
        NUMBER_PATTERN = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");
        cache = new HashMap();
    }
}
