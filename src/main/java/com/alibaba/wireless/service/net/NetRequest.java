/*
 * Turns either a request object or an explicit api name plus parameter map into one MTOP call: api
 * name, version, ecode and session flags, and string parameters. The reflective constructor walks
 * the object's class chain, and toParam renders each value as a string. The flags and POST choice
 * can be changed through setters afterwards.
 */
package com.alibaba.wireless.service.net;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One MTOP call. The request object names the api in its API_NAME, VERSION, NEED_ECODE and
 * NEED_SESSION fields (static or not); its other fields (and, for a Map, its entries) are the parameters. The
 * response body is parsed into outClass when one is given.
 */
public class NetRequest {
    /**
     * Null until an API_NAME field or the name-based constructor supplies it.
     */
    private String apiName;
    private String version = "1.0";
    private boolean needEcode;
    private boolean needSession;
    private boolean methodPost;
    /**
     * Kept in insertion order; subclass fields come before inherited ones, each class in
     * getDeclaredFields order. getParams returns this map itself, so a caller's changes alter the
     * request.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Class outClass;

    /**
     * Walks from the runtime class up through its superclasses, stopping at the first class whose
     * name starts with java.; a subclass field is met before an inherited one of the same name,
     * and the first one met wins. Example: a BandAlipayBindRequest with accountNo a and bindFrom
     * null yields api mtop.alibaba.lsttrade.alipay.bind, version 1.0, both flags true and params
     * {accountNo=a}.
     */
    public NetRequest(Object requestObj, Class outClass) {
        this.outClass = outClass;
        // With a null object only outClass is set; apiName stays null and version stays 1.0.
        if (requestObj == null) {
            return;
        }
        // Records which of the four api names have been taken, so a superclass value does not
        // replace a subclass one.
        Set<String> seen = new HashSet<String>();
        for (Class c = requestObj.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                boolean isStatic = Modifier.isStatic(field.getModifiers());
                // Synthetic fields, such as an inner class's reference to its outer instance, are
                // never read.
                if (field.isSynthetic()) {
                    continue;
                }
                Object value;
                try {
                    field.setAccessible(true);
                    // Static fields are read without an instance; a field that cannot be read is
                    // skipped silently.
                    value = field.get(isStatic ? null : requestObj);
                } catch (Exception e) {
                    continue;
                }
                String name = field.getName();
                if ("API_NAME".equals(name)) {
                    // API_NAME is taken even when null, so a null API_NAME in a subclass hides a
                    // superclass value.
                    if (seen.add(name)) {
                        apiName = (String) value;
                    }
                } else if ("VERSION".equals(name)) {
                    // A null VERSION is ignored, leaving a superclass value or the 1.0 default.
                    if (value != null && seen.add(name)) {
                        version = (String) value;
                    }
                } else if ("NEED_ECODE".equals(name)) {
                    if (seen.add(name)) {
                        // Only a boolean true counts; false, null or a non-boolean value leaves
                        // the flag false.
                        needEcode = Boolean.TRUE.equals(value);
                    }
                } else if ("NEED_SESSION".equals(name)) {
                    if (seen.add(name)) {
                        needSession = Boolean.TRUE.equals(value);
                    }
                } else if (!isStatic && value != null && !params.containsKey(name)) {
                    params.put(name, toParam(value));
                }
            }
        }
        // Map entries are added after the fields and overwrite a field parameter with the same
        // key. Null values are skipped, and keys become strings through String.valueOf.
        if (requestObj instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) requestObj).entrySet()) {
                if (entry.getValue() != null) {
                    params.put(String.valueOf(entry.getKey()), toParam(entry.getValue()));
                }
            }
        }
    }

    /**
     * A request for an api given by name (used by the @Api proxy).
     */
    public NetRequest(String apiName, String version, Map<String, String> params, Class outClass) {
        this.apiName = apiName;
        // The given version replaces the 1.0 default even when null; ecode, session and POST stay
        // false until their setters are called.
        this.version = version;
        this.outClass = outClass;
        // A null map leaves params empty. Entries are copied, so later changes to the caller's map
        // do not reach this request.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Scalars go through String.valueOf, e.g. 5 becomes "5" and true becomes "true". Anything
     * else, such as a list or bean, is serialized to JSON by fastjson, e.g. a list of a and b
     * becomes ["a","b"].
     */
    public static String toParam(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }

    public String getApiName() {
        return apiName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public boolean isMethodPost() {
        return methodPost;
    }

    public void setMethodPost(boolean methodPost) {
        this.methodPost = methodPost;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Class getOutClass() {
        return outClass;
    }
}
