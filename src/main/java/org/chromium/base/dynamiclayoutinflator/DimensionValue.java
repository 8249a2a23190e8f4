package org.chromium.base.dynamiclayoutinflator;

/**
 * A parsed dimension: its number and its TypedValue unit.
 */
final class DimensionValue {
    final float value;
    final int unit;

    DimensionValue(float value, int unit) {
        this.value = value;
        this.unit = unit;
    }
}
