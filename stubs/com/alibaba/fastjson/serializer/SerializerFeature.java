// Stand-in for fastjson (outside library, not fetched): writer switches.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    QuoteFieldNames, WriteMapNullValue, PrettyFormat, DisableCircularReferenceDetect;

    public final int mask;

    SerializerFeature() {
        // Masks differ from fastjson's, which declares more constants earlier.
        mask = 1 << ordinal();
    }

    public static boolean isEnabled(SerializerFeature[] features, SerializerFeature feature) {
        if (features != null) {
            for (SerializerFeature f : features) {
                if (f == feature) {
                    return true;
                }
            }
        }
        return false;
    }
}
