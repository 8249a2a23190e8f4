/*
 * Request and reply types for the search-suggestion call. A Request carries the typed keywords and
 * the user's address codes. A Response turns the returned JSON into an array of suggestion
 * strings, which getSwords exposes.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import com.alibaba.lst.business.user.UserStates;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSuggestApi {

    public static class Request implements IMTOPDataObject {
        public String API_NAME = "mtop.1688.retailsuggestservice.getsuggestresult";
        public String VERSION = "3.1";

        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        public String keywords;
        public String addrcodeList;

        public Request(String keywords) {
            this.keywords = keywords;
            // The address list is read once, at construction, so a Request keeps the list that was
            // current when it was built.
            this.addrcodeList = UserStates.get().getAddrcodeList();
        }
    }

    public static class Response extends BaseOutDo {

        private JSONObject data;

        private String[] swords;

        public Response(JSONObject data) {
            setData(data);
        }

        @Override
        public JSONObject getData() {
            return this.data;
        }

        public String[] getSwords() {
            return swords;
        }

        /**
         * Stores the JSON, then copies each entry of its swords array into a new String array.
         * Without a swords key, the previous swords value is kept, which is null on a new
         * Response. A JSONException is only printed.
         */
        public void setData(JSONObject data) {
            this.data = data;

            if (data != null) {
                try {
                    if (!data.has("swords")) {
                        return;
                    }
                    JSONArray array = data.getJSONArray("swords");

                    if (array != null) {
                        swords = new String[array.length()];
                    }
                    for (int i = 0; i < array.length(); i++) {
                        swords[i] = array.getString(i);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

    }
}
