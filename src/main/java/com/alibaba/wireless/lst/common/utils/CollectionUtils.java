/*
 * Collection helpers that accept null: a null map, collection or array counts as empty, with size
 * 0.
 */
package com.alibaba.wireless.lst.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class CollectionUtils {
    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection list) {
        return sizeOf(list) == 0;
    }

    public static int sizeOf(Collection collection) {
        return collection == null ? 0 : collection.size();
    }

    public static int sizeOf(Object[] list) {
        return list == null ? 0 : list.length;
    }

    /**
     * A list with fewer than two items is returned as the same instance. A longer list is copied
     * in reverse, so [a, b, c] gives a new list [c, b, a].
     */
    public static <T> List<T> reverse(List<T> list) {
        if (sizeOf(list) < 2) {
            return list;
        }
        List<T> result = new ArrayList<T>(2);
        for (int i = list.size() - 1; i >= 0; --i) {
            result.add(list.get(i));
        }
        return result;
    }

    /**
     * Two nulls are equal. Otherwise ArrayList.equals compares the elements in order.
     */
    public static boolean arrayEquals(ArrayList input, ArrayList target) {
        if (input == null) {
            return target == null;
        }
        return input.equals(target);
    }

    /**
     * A null input returns null, not an empty list. Otherwise a new list keeps, in order, the
     * items for which pred returns true.
     */
    public static <T> List<T> filter(Iterable<T> input, Func1<T, Boolean> pred) {
        if(input  == null) {
            return null;
        }
        List<T> results = new ArrayList<>();
        for (T item : input) {
            if (pred.call(item)) {
                results.add(item);
            }
        }
        return results;
    }
}
