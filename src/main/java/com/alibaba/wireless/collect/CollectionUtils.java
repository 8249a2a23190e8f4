/*
 * Null-tolerant helpers for collections, arrays and maps: size and emptiness checks that treat
 * null as empty, list reversal, list equality and filtering with an RxJava Func1 predicate.
 */
package com.alibaba.wireless.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class CollectionUtils {

    public static boolean isEmpty(Map c){
        return isEmpty(c == null ? null : c.entrySet());
    }

    public static boolean isEmpty(Collection c){
        return sizeOf(c) == 0;
    }
    
    public static int sizeOf(Collection c) {
        if (c == null){
            return 0;
        }
        return c.size();
    }

    public static int sizeOf(Object[] c) {
        if (c == null){
            return 0;
        }
        return c.length;
    }

    /**
     * A null list, or one of size 0 or 1, comes back as the same object; a longer one is copied in
     * reverse into a new ArrayList, so [a, b, c] gives [c, b, a] and the input is left unchanged.
     */
    public static <T> List<T> reverse(List<T> list) {
        if (sizeOf(list) < 2){
            return list;
        }
        List<T> result = new ArrayList<T>(2);
        for (int i = list.size()-1; i >= 0; i--) {
            result.add(list.get(i));
        }
        return result;
    }

    public static boolean arrayEquals(ArrayList lg, ArrayList mg) {
        if (lg == null){
            return (mg == null);
        }
        return lg.equals(mg);
    }


    /**
     * A null source gives null rather than an empty list; func1 must return a non-null Boolean
     * because its result is unboxed in the if test.
     */
    public static <T> List<T> filter(Iterable<T> contacts, Func1<T,Boolean> func1) {
        if (contacts == null){
            return null;
        }
        List<T> result = new ArrayList<T>();
        for (T contact : contacts) {
            if (func1.call(contact)){
                result.add(contact);
            }

        }
        return result;
    }
}
