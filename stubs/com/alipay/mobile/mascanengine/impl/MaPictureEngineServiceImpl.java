/* Stand-in for picture decoding (outside SDK, not fetched): answers with the code handed over for that file (MaAnalyzeAPI.putPictureCode), else null. */
package com.alipay.mobile.mascanengine.impl;

import com.alipay.ma.analyze.api.MaAnalyzeAPI;
import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;

public class MaPictureEngineServiceImpl {
    public MaScanResult process(String path) {
        DecodeResult r = MaAnalyzeAPI.pictureCode(path);
        if (r == null) {
            return null;
        }
        MaScanResult result = new MaScanResult();
        result.text = r.strCode;
        result.type = r.resultMaType == ResultMaType.QR ? MaScanType.QR : MaScanType.PRODUCT;
        return result;
    }
}
