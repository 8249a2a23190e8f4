// Stand-in for the app's MTOP gateway server (cannot be had): share passwords (seed "sharePasswords": password, bizId,
// text, picUrl, url, taopwdOwnerId, extendInfo). The share-password SDK's stand-in looks a copied password up here; an
// unknown one is refused.
package localgateway.apis;

import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class SharePasswordApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.lst.sharepassword.query", request -> {
            JSONObject found = Store.copy(store.find("sharePasswords", "password", request.params.getString("password")));
            if (found == null) {
                throw new Gateway.ApiException("PASSWORD_NOT_FOUND", "口令不存在");
            }
            return found;
        });
    }
}
