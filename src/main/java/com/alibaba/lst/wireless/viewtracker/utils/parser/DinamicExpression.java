/*
 * Strips an optional "$" and then an optional pair of parentheses, splits the rest on dots, and
 * walks the original data through read() one step at a time. E.g. "$(shop.offers.0.name)" reads
 * map key "shop", then key "offers", then list index 0. It then tries getName, isName or name(),
 * and finally a field "name".
 */
package com.alibaba.lst.wireless.viewtracker.utils.parser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a data path expression, "$(a.b.c)" or "$a.b.c", against the original data: each step
 * reads a map key, a list index, a field or a getter. A missing step gives null.
 */
public class DinamicExpression {

    public static Object getValue(String expression, DinamicParams params) throws Exception {
        String path = expression.trim();
        if (path.startsWith("$")) {
            path = path.substring(1);
        }
        if (path.startsWith("(") && path.endsWith(")")) {
            path = path.substring(1, path.length() - 1);
        }
        Object current = params == null ? null : params.getOriginalData();
        // Empty steps, as in "a..b", are skipped; an empty path returns the original data itself.
        for (String step : path.trim().split("\\.")) {
            // Checked before each step, so a null midway ends the walk with null.
            if (current == null) {
                return null;
            }
            if (step.isEmpty()) {
                continue;
            }
            current = read(current, step);
        }
        return current;
    }

    private static Object read(Object target, String step) throws Exception {
        if (target instanceof Map) {
            return ((Map<?, ?>) target).get(step);
        }
        if (target instanceof List) {
            // A non-numeric step on a list throws NumberFormatException out of getValue; an index
            // outside the list gives null.
            int index = Integer.parseInt(step);
            List<?> list = (List<?>) target;
            return index >= 0 && index < list.size() ? list.get(index) : null;
        }
        String suffix = Character.toUpperCase(step.charAt(0)) + step.substring(1);
        for (String name : new String[]{"get" + suffix, "is" + suffix, step}) {
            try {
                // getMethod finds only public no-argument methods, inherited ones included; an
                // exception thrown by the getter propagates.
                Method method = target.getClass().getMethod(name);
                return method.invoke(target);
            } catch (NoSuchMethodException ignored) {
                // try the next form
            }
        }
        // Walks up the class chain, so private and inherited fields are found and are read after
        // setAccessible.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(step);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                // look in the super class
            }
        }
        return null;
    }
}
