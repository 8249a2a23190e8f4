/*
 * Maps int keys to values using two parallel arrays kept sorted by key, so each lookup is a binary
 * search over the first size slots. put inserts by shifting later entries right and grows both
 * arrays together when they are full. The String overload appends directly when its key is larger
 * than every stored key. A slot holding the DELETED marker counts as absent in get and is reused
 * in place by put.
 */
package com.uc.core.rename.androidx.collection

class IntObjectMap @JvmOverloads constructor(initialCapacity: Int = 0) : Cloneable {
    private var keys: IntArray
    private var values: Array<Any?>
    /**
     * keys[i] pairs with values[i], only indices below size are live, and keys strictly ascend
     * across them.
     */
    private var size: Int = 0

    init {
        // storage is always sized for 10 entries, whatever capacity is requested
        val n: Int = ArrayHelper.idealIntArraySize(10)
        keys = IntArray(n)
        values = arrayOfNulls<Any>(n)
    }

    public override fun clone(): IntObjectMap {
        val clone = super.clone() as IntObjectMap
        // super.clone copies fields shallowly, so the arrays are cloned here to stop the two maps
        // sharing storage; the stored value objects themselves are still shared.
        clone.keys = keys.clone()
        clone.values = values.clone()
        return clone
    }

    operator fun get(key: Int): Any? {
        val i: Int = ArrayHelper.binarySearch(keys, size, key)
        return if (i < 0 || values[i] === DELETED) {
            null
        } else {
            values[i]
        }
    }

    fun get(key: Int, valueIfKeyNotFound: Int?): Any? {
        val i: Int = ArrayHelper.binarySearch(keys, size, key)
        if (i < 0 || values[i] === DELETED) {
            return valueIfKeyNotFound
        } else {
            return values[i]
        }
    }

    fun put(key: Int, value: Any?) {
        val i: Int = ArrayHelper.binarySearch(keys, size, key)
        if (i >= 0) {
            values[i] = value
        } else {
            var i = i
            // The code treats a negative search result as the inverted insertion point; for keys
            // [3, 7] and key 5, inverting gives index 1.
            i = i.inv()
            // A DELETED slot at the insertion point is overwritten without shifting entries or
            // changing size.
            if (i < size && values[i] === DELETED) {
                keys[i] = key
                values[i] = value
                return
            }
            // Growing happens before the shift so there is a free slot past the last live entry
            // for the shifted entries to move into.
            if (size >= keys.size) {
                val n: Int = ArrayHelper.idealIntArraySize(size + 1)
                val nkeys = IntArray(n)
                val nvalues: Array<Any?> = arrayOfNulls<Any>(n)
                System.arraycopy(keys, 0, nkeys, 0, keys.size)
                System.arraycopy(values, 0, nvalues, 0, values.size)
                keys = nkeys
                values = nvalues
            }
            // Entries from i onward move up one slot to keep keys sorted; in the example, 7 moves
            // to index 2, 5 lands at index 1, and size becomes 3.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i)
                System.arraycopy(values, i, values, i + 1, size - i)
            }
            keys[i] = key
            values[i] = value
            size++
        }
    }

    override fun toString(): String {
        if (size <= 0) {
            return "{}"
        }
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0..<size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key: Int = keys[i]
            buffer.append(key)
            buffer.append('=')
            val value: Any? = values[i]
            // A map stored inside itself is printed as a marker, because appending it would call
            // this toString again without end.
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }

    fun put(key: Int, value: String?) {
        var n: Int
        // Fast path: with keys [3, 7], key 9 is written at index 2 with no search, while key 5
        // falls through to the general put.
        if (size == 0 || key > keys[size - 1]) {
            if (size >= keys.size) {
                n = ArrayHelper.idealIntArraySize(size + 1)
                val nkeys = IntArray(n)
                val nvalues: Array<Any?> = arrayOfNulls<Any>(n)
                System.arraycopy(keys, 0, nkeys, 0, keys.size)
                System.arraycopy(values, 0, nvalues, 0, values.size)
                keys = nkeys
                values = nvalues
            }
            keys[size] = key
            values[size] = value
            size++
            return
        }
        put(key, value as Any?)
    }

    companion object {
        private val DELETED: Any = Any()
    }
}
