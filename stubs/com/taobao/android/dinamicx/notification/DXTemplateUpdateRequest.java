// Stand-in for DinamicX's template update notice (outside renderer, not fetched).
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXTemplateUpdateRequest {
    public DXTemplateItem item;
    public int reason;
}
