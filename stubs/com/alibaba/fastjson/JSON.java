// Stand-in for fastjson's JSON facade (outside library, not fetched). Text is read and written with Gson's
// streaming JsonReader/JsonWriter; trees are JSONObject (a Map) / JSONArray (a List); beans are mapped by
// com.alibaba.fastjson.util.TypeUtils (setters, getters, fields, @JSONField names).
package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.TypeUtils;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public abstract class JSON {
    public static int DEFAULT_PARSER_FEATURE = Feature.AutoCloseSource.mask | Feature.InternFieldNames.mask
            | Feature.UseBigDecimal.mask | Feature.AllowUnQuotedFieldNames.mask | Feature.AllowSingleQuotes.mask
            | Feature.AllowArbitraryCommas.mask | Feature.SortFeidFastMatch.mask | Feature.IgnoreNotMatch.mask;

    // ---- parsing ----

    public static Object parse(String text) {
        return parse(text, DEFAULT_PARSER_FEATURE);
    }

    public static Object parse(String text, Feature... features) {
        return parse(text, DEFAULT_PARSER_FEATURE | Feature.of(features));
    }

    public static Object parse(String text, int features) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonReader reader = new JsonReader(new StringReader(text));
            // Gson's lenient mode accepts single quotes, unquoted names and comments whatever the
            // feature mask says, so of the features only UseBigDecimal changes the result here,
            // while fastjson checks each flag such as AllowSingleQuotes.
            reader.setLenient(true);
            Object value = read(reader, Feature.isEnabled(features, Feature.UseBigDecimal));
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JSONException("not close json text, token : " + reader.peek());
            }
            return value;
        } catch (IOException | RuntimeException e) {
            if (e instanceof JSONException) {
                throw (JSONException) e;
            }
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static Object read(JsonReader reader, boolean bigDecimal) throws IOException {
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, read(reader, bigDecimal));
                }
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                // When lenient, Gson reads an omitted array element as null, so "[1,,2]" gives [1,
                // null, 2], whereas fastjson with AllowArbitraryCommas skips the extra comma and
                // gives [1, 2].
                while (reader.hasNext()) {
                    array.add(read(reader, bigDecimal));
                }
                reader.endArray();
                return array;
            }
            case STRING:
                return reader.nextString();
            case NUMBER:
                return number(reader.nextString(), bigDecimal);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JSONException("syntax error, token : " + reader.peek());
        }
    }

    private static Object number(String text, boolean bigDecimal) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            BigInteger value = new BigInteger(text);
            if (value.bitLength() < 32) {
                return value.intValue();
            }
            if (value.bitLength() < 64) {
                return value.longValue();
            }
            return value;
        }
        return bigDecimal ? new BigDecimal(text) : Double.valueOf(text);
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return (JSONObject) toJSON(value);
    }

    public static JSONObject parseObject(String text, Feature... features) {
        return (JSONObject) parse(text, features);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    public static <T> T parseObject(String text, Class<T> clazz, Feature... features) {
        return parseObject(text, (Type) clazz, features);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, Feature... features) {
        return parseObject(text, type, DEFAULT_PARSER_FEATURE, features);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, int featureValues, Feature... features) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        return (T) TypeUtils.cast(parse(text, featureValues | Feature.of(features)), type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType(), features);
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        if (bytes == null) {
            return null;
        }
        return parseObject(new String(bytes, StandardCharsets.UTF_8), type, features);
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        return (JSONArray) toJSON(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        return array == null ? null : array.toJavaList(clazz);
    }

    // ---- trees and beans ----

    public static Object toJSON(Object javaObject) {
        return TypeUtils.toJSON(javaObject);
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return TypeUtils.castToJavaBean(json, clazz);
    }

    // ---- writing ----

    public static String toJSONString(Object object) {
        return toJSONString(object, false);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return write(TypeUtils.toJSON(object), prettyFormat, false);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        return write(TypeUtils.toJSON(object), SerializerFeature.isEnabled(features, SerializerFeature.PrettyFormat),
                SerializerFeature.isEnabled(features, SerializerFeature.WriteMapNullValue));
    }

    private static String write(Object tree, boolean pretty, boolean mapNulls) {
        try {
            StringWriter out = new StringWriter();
            JsonWriter writer = new JsonWriter(out);
            // A lenient writer lets NaN and infinite doubles through as bare NaN or Infinity,
            // where fastjson writes null for them.
            writer.setLenient(true);
            writer.setHtmlSafe(false);
            writer.setSerializeNulls(true);
            if (pretty) {
                writer.setIndent("\t");
            }
            write(writer, tree, mapNulls);
            writer.flush();
            return out.toString();
        } catch (IOException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    private static void write(JsonWriter writer, Object value, boolean mapNulls) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else if (value instanceof Map) {
            writer.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() == null && !mapNulls) {
                    continue;
                }
                writer.name(String.valueOf(entry.getKey()));
                write(writer, entry.getValue(), mapNulls);
            }
            writer.endObject();
        } else if (value instanceof List) {
            writer.beginArray();
            for (Object item : (List<?>) value) {
                write(writer, item, mapNulls);
            }
            writer.endArray();
        } else if (value instanceof Boolean) {
            writer.value((Boolean) value);
        } else if (value instanceof Number) {
            writer.value((Number) value);
        } else {
            Object tree = TypeUtils.toJSON(value);
            if (tree instanceof Map || tree instanceof List || tree instanceof Number || tree instanceof Boolean) {
                write(writer, tree, mapNulls);
            } else {
                writer.value(String.valueOf(tree));
            }
        }
    }

    public String toJSONString() {
        return write(this, false, false);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return TypeUtils.castToJavaBean(this, clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T toJavaObject(Type type) {
        return (T) TypeUtils.cast(this, type);
    }

    public <T> T toJavaObject(TypeReference<T> typeReference) {
        return toJavaObject(typeReference.getType());
    }
}
