// Stand-in for fastjson's TypeUtils (outside library, not fetched): casts between JSON trees (JSONObject,
// JSONArray, strings, numbers) and Java types, and turns Java objects into trees. Beans are read through public
// getters and public fields and written through setters or fields (any visibility), names taken from
// @JSONField(name) when present. Generic field types are resolved with Gson's type helpers.
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class TypeUtils {
    private static final Map<Class<?>, Bean> BEANS = new ConcurrentHashMap<Class<?>, Bean>();
    private static final ThreadLocal<IdentityHashMap<Object, Boolean>> IN_PROGRESS =
            new ThreadLocal<IdentityHashMap<Object, Boolean>>() {
                @Override
                protected IdentityHashMap<Object, Boolean> initialValue() {
                    return new IdentityHashMap<Object, Boolean>();
                }
            };

    // ---- scalar casts ----

    private static boolean isNullText(String s) {
        return s.isEmpty() || "null".equals(s) || "NULL".equals(s);
    }

    public static String castToString(Object value) {
        return value == null ? null : value.toString();
    }

    public static Boolean castToBoolean(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        String s = value.toString().trim();
        if (isNullText(s)) {
            return null;
        }
        if ("true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s) || "T".equals(s)) {
            return Boolean.TRUE;
        }
        if ("false".equalsIgnoreCase(s) || "0".equals(s) || "N".equalsIgnoreCase(s) || "F".equals(s)) {
            return Boolean.FALSE;
        }
        throw new JSONException("can not cast to boolean, value : " + value);
    }

    public static BigDecimal castToBigDecimal(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof BigInteger) {
            return new BigDecimal((BigInteger) value);
        }
        if (value instanceof Number) {
            return new BigDecimal(value.toString());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = value.toString().trim().replace(",", "");
        if (isNullText(s)) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new JSONException("can not cast to number, value : " + value);
        }
    }

    public static Integer castToInt(Object value) {
        if (value instanceof Integer || value == null) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        BigDecimal d = castToBigDecimal(value);
        return d == null ? null : d.intValue();
    }

    public static Long castToLong(Object value) {
        if (value instanceof Long || value == null) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        BigDecimal d = castToBigDecimal(value);
        return d == null ? null : d.longValue();
    }

    public static Double castToDouble(Object value) {
        if (value instanceof Double || value == null) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        BigDecimal d = castToBigDecimal(value);
        return d == null ? null : d.doubleValue();
    }

    public static JSONObject castToJSONObject(Object value) {
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof Map) {
            return new JSONObject(stringKeys((Map<?, ?>) value));
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof JSONObject) {
            return (JSONObject) json;
        }
        throw new JSONException("can not cast to JSONObject, value : " + value);
    }

    @SuppressWarnings("unchecked")
    public static JSONArray castToJSONArray(Object value) {
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof List) {
            return new JSONArray((List<Object>) value);
        }
        if (value instanceof String) {
            return JSON.parseArray((String) value);
        }
        Object json = toJSON(value);
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        throw new JSONException("can not cast to JSONArray, value : " + value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> stringKeys(Map<?, ?> map) {
        for (Object key : map.keySet()) {
            if (!(key instanceof String)) {
                Map<String, Object> copy = new LinkedHashMap<String, Object>();
                for (Map.Entry<?, ?> e : map.entrySet()) {
                    copy.put(String.valueOf(e.getKey()), e.getValue());
                }
                return copy;
            }
        }
        return (Map<String, Object>) map;
    }

    // ---- tree -> Java ----

    @SuppressWarnings("unchecked")
    public static <T> T castToJavaBean(Object value, Class<T> clazz) {
        return (T) cast(value, clazz);
    }

    public static Object cast(Object value, Type type) {
        if (type instanceof Class) {
            return castClass(value, (Class<?>) type, type);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (value == null) {
                return null;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection<Object> result = newCollection(raw);
                for (Object item : toList(value)) {
                    result.add(cast(item, args[0]));
                }
                return result;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<Object, Object> result = newMap(raw);
                for (Map.Entry<String, Object> e : castToJSONObject(value).entrySet()) {
                    result.put(cast(e.getKey(), args[0]), cast(e.getValue(), args[1]));
                }
                return result;
            }
            return castClass(value, raw, type);
        }
        if (type instanceof WildcardType) {
            return cast(value, ((WildcardType) type).getUpperBounds()[0]);
        }
        if (type instanceof GenericArrayType) {
            List<Object> items = toList(value);
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            Object array = Array.newInstance($Gson$Types.getRawType(componentType), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, cast(items.get(i), componentType));
            }
            return array;
        }
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            return bounds.length > 0 && bounds[0] != Object.class ? cast(value, bounds[0]) : value;
        }
        return value;
    }

    private static List<Object> toList(Object value) {
        if (value instanceof String) {
            value = JSON.parse((String) value);
        }
        List<Object> items = new ArrayList<Object>();
        if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else if (value != null) {
            items.add(value);
        }
        return items;
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> raw) {
        if (raw == JSONArray.class) {
            return new JSONArray();
        }
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            if (SortedSet.class.isAssignableFrom(raw)) {
                return new TreeSet<Object>();
            }
            if (Set.class.isAssignableFrom(raw)) {
                return raw == Set.class ? new HashSet<Object>() : new LinkedHashSet<Object>();
            }
            return new ArrayList<Object>();
        }
        return (Collection<Object>) newInstance(raw);
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> raw) {
        if (raw == JSONObject.class) {
            return (Map<Object, Object>) (Map<?, ?>) new JSONObject();
        }
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            return raw.getName().contains("Sorted") ? new TreeMap<Object, Object>() : new HashMap<Object, Object>();
        }
        return (Map<Object, Object>) newInstance(raw);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object castClass(Object value, Class<?> clazz, Type type) {
        if (value == null) {
            if (clazz == boolean.class) {
                return false;
            }
            if (clazz == char.class) {
                return '\0';
            }
            if (clazz.isPrimitive()) {
                return castNumber(0, clazz);
            }
            return null;
        }
        if (clazz == Object.class) {
            return value;
        }
        if (clazz == String.class) {
            return castToString(value);
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            Boolean b = castToBoolean(value);
            return b == null && clazz.isPrimitive() ? Boolean.FALSE : b;
        }
        if (clazz == char.class || clazz == Character.class) {
            String s = value.toString();
            // This stub takes the first character of any nonempty string, unlike fastjson, which
            // throws JSONException for a string longer than one character.
            return s.isEmpty() ? (clazz.isPrimitive() ? '\0' : null) : s.charAt(0);
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) && clazz.getName().startsWith("java.")) {
            BigDecimal d = castToBigDecimal(value);
            return d == null ? (clazz.isPrimitive() ? castNumber(0, clazz) : null) : castNumber(d, clazz);
        }
        if (clazz == JSONObject.class) {
            return castToJSONObject(value);
        }
        if (clazz == JSONArray.class) {
            return castToJSONArray(value);
        }
        if (clazz.isInstance(value)) {
            return value;
        }
        if (clazz.isEnum()) {
            if (value instanceof Number) {
                // An ordinal past the last constant throws ArrayIndexOutOfBoundsException in this
                // stub, where fastjson throws JSONException.
                return clazz.getEnumConstants()[((Number) value).intValue()];
            }
            try {
                return Enum.valueOf((Class<? extends Enum>) clazz, value.toString());
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        if (clazz == Date.class) {
            // Only a count of milliseconds, as a number or as text, becomes a Date in this stub.
            // Fastjson's castToDate also parses formatted date strings, which throw JSONException
            // here through castToBigDecimal.
            Long millis = castToLong(value);
            return millis == null ? null : new Date(millis);
        }
        if (clazz.isArray()) {
            List<Object> items = toList(value);
            Object array = Array.newInstance(clazz.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, cast(items.get(i), clazz.getComponentType()));
            }
            return array;
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            Collection<Object> result = newCollection(clazz);
            result.addAll(toList(value));
            return result;
        }
        if (Map.class.isAssignableFrom(clazz)) {
            Map<Object, Object> result = newMap(clazz);
            result.putAll(castToJSONObject(value));
            return result;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            return isNullText(s) ? null : cast(JSON.parse(s), type);
        }
        if (value instanceof Map) {
            return toBean((Map<String, Object>) value, clazz, type);
        }
        Object json = toJSON(value);
        if (json instanceof Map) {
            return toBean((Map<String, Object>) json, clazz, type);
        }
        throw new JSONException("can not cast to : " + clazz.getName() + ", value : " + value);
    }

    private static Object castNumber(Number n, Class<?> clazz) {
        if (clazz == int.class || clazz == Integer.class) {
            return n.intValue();
        }
        if (clazz == long.class || clazz == Long.class) {
            return n.longValue();
        }
        if (clazz == double.class || clazz == Double.class) {
            return n.doubleValue();
        }
        if (clazz == float.class || clazz == Float.class) {
            return n.floatValue();
        }
        if (clazz == short.class || clazz == Short.class) {
            return n.shortValue();
        }
        if (clazz == byte.class || clazz == Byte.class) {
            return n.byteValue();
        }
        if (clazz == BigInteger.class) {
            return n instanceof BigDecimal ? ((BigDecimal) n).toBigInteger() : BigInteger.valueOf(n.longValue());
        }
        if (clazz == BigDecimal.class) {
            return n instanceof BigDecimal ? n : new BigDecimal(n.toString());
        }
        return n;
    }

    private static Object toBean(Map<String, Object> map, Class<?> clazz, Type type) {
        // Interfaces throw here, unlike fastjson, which returns a java.lang.reflect.Proxy for an
        // interface, backed by a JSONObject holding the map.
        if (clazz.isInterface() || Modifier.isAbstract(clazz.getModifiers())) {
            throw new JSONException("can not create instance of : " + clazz.getName());
        }
        Bean bean = bean(clazz);
        Object object = newInstance(clazz);
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Property p = bean.setters.get(e.getKey());
            if (p == null) {
                p = bean.setters.get(loose(e.getKey()));
            }
            if (p == null) {
                continue;
            }
            Type propertyType = $Gson$Types.resolve(type, clazz, p.type);
            p.set(object, cast(e.getValue(), propertyType));
        }
        return object;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> ctor = clazz.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            try {
                Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
                Field f = unsafeClass.getDeclaredField("theUnsafe");
                f.setAccessible(true);
                return unsafeClass.getMethod("allocateInstance", Class.class).invoke(f.get(null), clazz);
            } catch (Exception ex) {
                throw new JSONException("create instance error, class " + clazz.getName(), ex);
            }
        } catch (Exception e) {
            throw new JSONException("create instance error, class " + clazz.getName(), e);
        }
    }

    // ---- Java -> tree ----

    public static Object toJSON(Object value) {
        if (value == null || value instanceof JSON || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        // This stub turns a Date into epoch milliseconds, whereas fastjson's toJSON returns a Date
        // unchanged.
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTimeInMillis();
        }
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        }
        IdentityHashMap<Object, Boolean> inProgress = IN_PROGRESS.get();
        if (inProgress.put(value, Boolean.TRUE) != null) {
            return null;
        }
        try {
            if (value instanceof Map) {
                JSONObject object = new JSONObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    object.put(String.valueOf(e.getKey()), toJSON(e.getValue()));
                }
                return object;
            }
            if (value instanceof Collection || value.getClass().isArray()) {
                JSONArray array = new JSONArray();
                for (Object item : toList(value)) {
                    array.add(toJSON(item));
                }
                return array;
            }
            String name = value.getClass().getName();
            if (value.getClass() != Object.class && (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("sun.") || name.startsWith("jdk."))) { // a bare Object is a bean with no properties: {}
                return value.toString();
            }
            JSONObject object = new JSONObject();
            for (Property p : bean(value.getClass()).getters) {
                object.put(p.name, toJSON(p.get(value)));
            }
            return object;
        } finally {
            inProgress.remove(value);
        }
    }

    // ---- bean properties ----

    private static String loose(String name) {
        return name.replace("_", "").replace("-", "").toLowerCase();
    }

    private static Bean bean(Class<?> clazz) {
        Bean bean = BEANS.get(clazz);
        if (bean == null) {
            bean = new Bean(clazz);
            BEANS.put(clazz, bean);
        }
        return bean;
    }

    private static final class Property {
        final String name;
        final AccessibleObject member;
        final Type type;

        Property(String name, AccessibleObject member, Type type) {
            this.name = name;
            this.member = member;
            this.type = type;
            try {
                member.setAccessible(true);
            } catch (RuntimeException ignored) {
                // a public member of a closed module stays callable as it is
            }
        }

        Object get(Object target) {
            try {
                return member instanceof Field ? ((Field) member).get(target) : ((Method) member).invoke(target);
            } catch (Exception e) {
                throw new JSONException("get property error, " + name, e);
            }
        }

        void set(Object target, Object value) {
            try {
                if (member instanceof Field) {
                    ((Field) member).set(target, value);
                } else {
                    ((Method) member).invoke(target, value);
                }
            } catch (Exception e) {
                throw new JSONException("set property error, " + name, e);
            }
        }
    }

    private static final class Bean {
        final Map<String, Property> setters = new HashMap<String, Property>();
        final List<Property> getters = new ArrayList<Property>();

        Bean(Class<?> clazz) {
            Map<String, Field> fields = new LinkedHashMap<String, Field>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !fields.containsKey(f.getName())) {
                        fields.put(f.getName(), f);
                    }
                }
            }
            // written through fields first, setters override
            for (Field f : fields.values()) {
                JSONField a = f.getAnnotation(JSONField.class);
                if (a != null && !a.deserialize()) {
                    continue;
                }
                addSetter(name(a, f.getName()), a, new Property(name(a, f.getName()), f, f.getGenericType()));
            }
            TreeMap<String, Property> read = new TreeMap<String, Property>();
            for (Method m : clazz.getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.isBridge() || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                String n = m.getName();
                if (n.startsWith("set") && n.length() > 3 && m.getParameterTypes().length == 1) {
                    String property = propertyName(n.substring(3), fields);
                    JSONField a = annotation(m, fields.get(property));
                    if (a == null || a.deserialize()) {
                        addSetter(name(a, property), a, new Property(name(a, property), m, m.getGenericParameterTypes()[0]));
                    }
                } else if (m.getParameterTypes().length == 0 && m.getReturnType() != void.class) {
                    String property;
                    if (n.startsWith("get") && n.length() > 3) {
                        property = propertyName(n.substring(3), fields);
                    } else if (n.startsWith("is") && n.length() > 2
                            && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                        property = propertyName(n.substring(2), fields);
                    } else {
                        continue;
                    }
                    Field field = fields.get(property);
                    JSONField a = annotation(m, field);
                    if ((a == null || a.serialize()) && (field == null || !Modifier.isTransient(field.getModifiers()))) {
                        read.put(name(a, property), new Property(name(a, property), m, m.getGenericReturnType()));
                    }
                }
            }
            for (Field f : fields.values()) {
                JSONField a = f.getAnnotation(JSONField.class);
                int mod = f.getModifiers();
                if (Modifier.isPublic(mod) && !Modifier.isTransient(mod) && (a == null || a.serialize())
                        && !read.containsKey(name(a, f.getName()))) {
                    read.put(name(a, f.getName()), new Property(name(a, f.getName()), f, f.getGenericType()));
                }
            }
            getters.addAll(read.values());
        }

        private void addSetter(String name, JSONField a, Property p) {
            setters.put(name, p);
            setters.put(loose(name), p);
            if (a != null) {
                for (String alternate : a.alternateNames()) {
                    setters.put(alternate, p);
                }
            }
        }

        private static JSONField annotation(Method m, Field f) {
            JSONField a = m.getAnnotation(JSONField.class);
            return a == null && f != null ? f.getAnnotation(JSONField.class) : a;
        }

        private static String name(JSONField a, String property) {
            return a != null && !a.name().isEmpty() ? a.name() : property;
        }

        private static String propertyName(String suffix, Map<String, Field> fields) {
            String lower = Character.toLowerCase(suffix.charAt(0)) + suffix.substring(1);
            if (!fields.containsKey(lower)) {
                if (fields.containsKey(suffix)) {
                    return suffix;
                }
            }
            return lower;
        }
    }
}
