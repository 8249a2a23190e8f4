// Stand-in for the app's MTOP gateway server (cannot be had): its data. The seed (localgateway/seed.json on the
// class path: user, addresses, categories, offers, config resources, hot words) is read once; the cart and
// everything the APIs change are kept in memory for the life of the process.
package localgateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class Store {
    private final JSONObject seed;

    Store() {
        seed = JSON.parseObject(read("/localgateway/seed.json"));
    }

    private static String read(String path) {
        try (InputStream in = Store.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("seed data missing: " + path);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A top-level part of the data, e.g. "offers"; changes to it last until the process ends. */
    public JSONArray list(String name) {
        JSONArray list = seed.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            seed.put(name, list);
        }
        return list;
    }

    public JSONObject object(String name) {
        JSONObject object = seed.getJSONObject(name);
        if (object == null) {
            object = new JSONObject();
            seed.put(name, object);
        }
        return object;
    }

    /** The first item of a list whose field equals the value (compared as text). */
    public JSONObject find(String listName, String field, Object value) {
        for (Object item : list(listName)) {
            JSONObject row = (JSONObject) item;
            if (value != null && String.valueOf(value).equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** A deep copy, so an answer never shares objects with the data. */
    public static JSONObject copy(JSONObject o) {
        return o == null ? null : JSON.parseObject(o.toJSONString());
    }
}
