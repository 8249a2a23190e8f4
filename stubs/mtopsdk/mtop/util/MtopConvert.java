// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): turns a request object into an MtopRequest.
package mtopsdk.mtop.util;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.MtopRequest;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map entries, and the readable non-static fields of the object and its non-java superclasses,
 * become string params, with non-strings written as fastjson JSON; the four named fields fill the
 * request instead. An entry or field that is null is skipped.
 */
public class MtopConvert {
    /** Reads API_NAME/VERSION/NEED_ECODE/NEED_SESSION from the object's fields; the other fields are the params. */
    public static MtopRequest inputDoToMtopRequest(Object input) {
        MtopRequest request = new MtopRequest();
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (input instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) input).entrySet()) {
                if (e.getValue() != null) {
                    Object v = e.getValue();
                    params.put(String.valueOf(e.getKey()), v instanceof String ? (String) v : JSON.toJSONString(v));
                }
            }
        }
        for (Class<?> c = input.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isSynthetic() || Modifier.isTransient(f.getModifiers())) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    Object value = f.get(Modifier.isStatic(f.getModifiers()) ? null : input);
                    String name = f.getName();
                    if ("API_NAME".equals(name)) {
                        request.setApiName((String) value);
                    } else if ("VERSION".equals(name)) {
                        request.setVersion((String) value);
                    } else if ("NEED_ECODE".equals(name)) {
                        request.setNeedEcode(Boolean.TRUE.equals(value));
                    } else if ("NEED_SESSION".equals(name)) {
                        request.setNeedSession(Boolean.TRUE.equals(value));
                    } else if (!Modifier.isStatic(f.getModifiers()) && value != null) {
                        params.put(name, value instanceof String ? (String) value : JSON.toJSONString(value));
                    }
                } catch (IllegalAccessException | RuntimeException ignored) {
                    // a field that cannot be read is not sent
                }
            }
        }
        request.setDataParams(params);
        request.setData(JSON.toJSONString(params));
        return request;
    }
}
