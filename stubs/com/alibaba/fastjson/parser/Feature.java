// Stand-in for fastjson (outside library, not fetched): parser switches as bit masks.
package com.alibaba.fastjson.parser;

/**
 * Only fastjson's first fifteen features, in fastjson's order, so each bit mask matches.
 */
public enum Feature {
    AutoCloseSource, AllowComment, AllowUnQuotedFieldNames, AllowSingleQuotes, InternFieldNames,
    AllowISO8601DateFormat, AllowArbitraryCommas, UseBigDecimal, IgnoreNotMatch, SortFeidFastMatch,
    DisableASM, DisableCircularReferenceDetect, InitStringFieldAsEmpty, SupportArrayToBean, OrderedField;

    public final int mask;

    Feature() {
        mask = 1 << ordinal();
    }

    public static boolean isEnabled(int features, Feature feature) {
        return (features & feature.mask) != 0;
    }

    public static int of(Feature[] features) {
        int value = 0;
        if (features != null) {
            for (Feature f : features) {
                value |= f.mask;
            }
        }
        return value;
    }
}
