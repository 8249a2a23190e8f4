package com.uc.core.rename.androidx.collection

/**
 * Array sizing and search for IntObjectMap.
 */
internal object ArrayHelper {
    /** The smallest int count above need whose bytes fill an allocation bucket of 2^i - 12. */
    fun idealIntArraySize(need: Int): Int {
        val bytes = need * 4
        for (i in 4..31) {
            if (bytes <= (1 shl i) - 12) {
                return ((1 shl i) - 12) / 4
            }
        }
        return need
    }

    /** Index of value in the first size keys, or the bitwise complement of its insertion point. */
    fun binarySearch(array: IntArray, size: Int, value: Int): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val midVal = array[mid]
            when {
                midVal < value -> lo = mid + 1
                midVal > value -> hi = mid - 1
                else -> return mid
            }
        }
        return lo.inv()
    }
}
