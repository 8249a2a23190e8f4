// Stand-in for the app's MTOP gateway server (cannot be had): the place (POI) searches of a mini app's address
// picker. Places are the seed's "pois" ({id, name, address, cityname, location "lon,lat"}). Nearby answers those
// within 3 km of the position, nearest first (their addresses only with extensions); keyword answers a page of the
// places of the city whose name or address holds the key; input tips the same places, nearest the position first;
// id search the place with that id.
package localgateway.apis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MiniAppPoiApis implements Gateway.Apis {
    private static final double NEARBY_METRES = 3000;

    @Override
    public void register(Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.taobao.miniapp.poi.nearby", request -> {
            double lat = request.params.getDoubleValue("latitude");
            double lon = request.params.getDoubleValue("longitude");
            JSONArray pois = new JSONArray();
            for (JSONObject poi : nearestFirst(matching(store, null, null), lat, lon)) {
                if (pois.size() < request.intParam("count", 10) && metres(poi, lat, lon) <= NEARBY_METRES) {
                    if (!request.params.getBooleanValue("extensions")) {
                        poi.remove("address");
                    }
                    pois.add(poi);
                }
            }
            return new JSONObject().fluentPut("pois", pois);
        });
        gateway.register("mtop.taobao.miniapp.poi.keyword", request -> {
            List<JSONObject> found = matching(store, request.params.getString("key"), request.params.getString("city"));
            int size = request.intParam("offset", 10);
            int from = Math.max(0, request.intParam("page", 1) - 1) * size;
            return new JSONObject().fluentPut("pois", new JSONArray(new ArrayList<Object>(
                    found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())))));
        });
        gateway.register("mtop.taobao.miniapp.poi.input.tips", request -> {
            List<JSONObject> found = matching(store, request.params.getString("key"), request.params.getString("city"));
            double lat = request.params.getDoubleValue("latitude");
            double lon = request.params.getDoubleValue("longitude");
            return new JSONObject().fluentPut("tips", new JSONArray(new ArrayList<Object>(
                    lat == 0 && lon == 0 ? found : nearestFirst(found, lat, lon))));
        });
        gateway.register("mtop.taobao.miniapp.poi.id.search", request -> {
            JSONObject poi = Store.copy(store.find("pois", "id", request.params.getString("id")));
            JSONArray pois = new JSONArray();
            if (poi != null) {
                pois.add(poi);
            }
            return new JSONObject().fluentPut("pois", pois);
        });
    }

    /** Copies of the places of the city (any when null) whose name or address holds the key (any when null). */
    private static List<JSONObject> matching(Store store, String key, String city) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : store.list("pois")) {
            JSONObject poi = (JSONObject) o;
            boolean inCity = city == null || poi.getString("cityname").startsWith(city);
            boolean hasKey = key == null || poi.getString("name").contains(key) || poi.getString("address").contains(key);
            if (inCity && hasKey) {
                found.add(Store.copy(poi));
            }
        }
        return found;
    }

    private static List<JSONObject> nearestFirst(List<JSONObject> pois, double lat, double lon) {
        pois.sort(Comparator.comparingDouble(poi -> metres(poi, lat, lon)));
        return pois;
    }

    /** The distance in metres from the position to the place (flat-earth approximation, fine at city scale). */
    private static double metres(JSONObject poi, double lat, double lon) {
        String[] lonLat = poi.getString("location").split(",");
        double dLat = Math.toRadians(Double.parseDouble(lonLat[1]) - lat);
        double dLon = Math.toRadians(Double.parseDouble(lonLat[0]) - lon) * Math.cos(Math.toRadians(lat));
        return 6371000 * Math.sqrt(dLat * dLat + dLon * dLon);
    }
}
