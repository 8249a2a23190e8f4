package com.alibaba.wireless.lst.page.preset;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.preset.pojo.PresetRecordSummary;
import com.alibaba.wireless.lst.page.preset.pojo.PurchasePresetResult;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * Partner preset purchase records: the entry summary, the items of one record, checking items and
 * pushing the checked ones to the cart.
 */
public interface PurchaseRequest {
    @Api("mtop.lst.purchase.preset.record.query")
    Observable<PurchasePresetResult> query(@Param("recordId") String recordId);

    @Api(value = "mtop.lst.purchase.preset.record.check", post = true)
    Observable<PurchasePresetResult> check(@Param("param") String param);

    @Api(value = "mtop.lst.purchase.preset.record.push", post = true)
    Observable<JSONObject> addToCargo(@Param("param") String param);

    @Api("mtop.lst.purchase.preset.record.summary")
    Observable<PresetRecordSummary> summaryQuery();
}
