// Stand-in for fastjson's JSONObject (outside library, not fetched): a Map<String, Object> with typed getters.
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {
    private final Map<String, Object> map;

    public JSONObject() {
        this(16, false);
    }

    public JSONObject(Map<String, Object> map) {
        // A null map becomes an empty HashMap in this stub, unlike fastjson, which throws
        // IllegalArgumentException.
        this.map = map == null ? new HashMap<String, Object>() : map;
    }

    public JSONObject(boolean ordered) {
        this(16, ordered);
    }

    public JSONObject(int initialCapacity) {
        this(initialCapacity, false);
    }

    /**
     * The ordered flag is ignored in this stub, while fastjson uses a HashMap when it is false and
     * a LinkedHashMap only when it is true.
     */
    public JSONObject(int initialCapacity, boolean ordered) {
        // Insertion order is kept in both cases, so that written JSON follows the order things were put in.
        this.map = new LinkedHashMap<String, Object>(initialCapacity);
    }

    // ---- Map ----

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Object> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public Object clone() {
        // This stub always copies into a LinkedHashMap, while fastjson's clone keeps a HashMap
        // when the inner map is not a LinkedHashMap.
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    // ---- typed getters ----

    public JSONObject getJSONObject(String key) {
        return TypeUtils.castToJSONObject(map.get(key));
    }

    public JSONArray getJSONArray(String key) {
        return TypeUtils.castToJSONArray(map.get(key));
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return TypeUtils.castToJavaBean(map.get(key), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Type type) {
        return (T) TypeUtils.cast(map.get(key), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return getObject(key, typeReference.getType());
    }

    public String getString(String key) {
        return TypeUtils.castToString(map.get(key));
    }

    public Boolean getBoolean(String key) {
        return TypeUtils.castToBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean value = getBoolean(key);
        return value != null && value;
    }

    public Integer getInteger(String key) {
        return TypeUtils.castToInt(map.get(key));
    }

    public int getIntValue(String key) {
        Integer value = getInteger(key);
        return value == null ? 0 : value;
    }

    public Long getLong(String key) {
        return TypeUtils.castToLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long value = getLong(key);
        return value == null ? 0L : value;
    }

    public Short getShort(String key) {
        Integer value = getInteger(key);
        return value == null ? null : value.shortValue();
    }

    public Float getFloat(String key) {
        Double value = getDouble(key);
        return value == null ? null : value.floatValue();
    }

    public float getFloatValue(String key) {
        Float value = getFloat(key);
        return value == null ? 0F : value;
    }

    public Double getDouble(String key) {
        return TypeUtils.castToDouble(map.get(key));
    }

    public double getDoubleValue(String key) {
        Double value = getDouble(key);
        return value == null ? 0D : value;
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtils.castToBigDecimal(map.get(key));
    }
}
