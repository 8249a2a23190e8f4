// Stand-in for the app's MTOP gateway server (cannot be had): TurboX page templates by name (seed "turboxTemplates":
// name -> {name, pageName, spm, dataSource, components}). A name with no template is refused.
package localgateway.apis;

import com.alibaba.fastjson.JSONObject;

import localgateway.Gateway;
import localgateway.Store;

public class TemplateApis implements Gateway.Apis {
    @Override
    public void register(final Gateway gateway) {
        final Store store = gateway.store();
        gateway.register("mtop.lst.turbox.template.get", request -> {
            String name = request.params.getString("name");
            JSONObject template = name == null ? null : Store.copy(store.object("turboxTemplates").getJSONObject(name));
            if (template == null) {
                throw new Gateway.ApiException("TEMPLATE_NOT_EXIST", "模板不存在: " + name);
            }
            return new JSONObject().fluentPut("template", template);
        });
    }
}
