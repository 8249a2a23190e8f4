/*
 * Joins the elements of an array or iterator into one string with a fixed separator, first mapping
 * each element through the function set by with() when one is set; with() returns this so calls
 * chain.
 */
package com.alibaba.wireless.collect;

import java.util.Iterator;

import rx.functions.Func1;

public class Joiner {

    private String mSeprator;
    private Func1<Object,String> mFunc1;

    public Joiner(String seprator) {
        this.mSeprator = seprator;
    }

    public Joiner with(Func1<Object,String> func1){
        mFunc1 = func1;
        return this;
    }

    /**
     * The builder is created on the first element, so the separator only goes between elements:
     * with ", " the array {1, 2, 3} gives "1, 2, 3"; an empty array gives "" and a null element
     * prints as "null".
     */
    public String of(Object[] objects){
        StringBuilder sb = null;
        for (Object object : objects) {
            if (sb == null){
                sb = new StringBuilder();
            }else{
                sb.append(mSeprator);
            }

            if (mFunc1 != null){
                object = mFunc1.call(object);
            }

            sb.append(object);
        }

        return sb == null ? "" : sb.toString();
    }

    public String of(Iterator objects){
        StringBuilder sb = null;
        while(objects.hasNext()) {
            Object object = objects.next();
            if (sb == null){
                sb = new StringBuilder();
            }else{
                sb.append(mSeprator);
            }

            if (mFunc1 != null){
                object = mFunc1.call(object);
            }

            sb.append(object);
        }

        // Unlike the array form, an iterator with no elements gives null, not "".
        return sb == null ? null : sb.toString();
    }
}
