/*
 * Stand-in for the code reader (outside SDK, not fetched; decoding pictures is not rebuilt): answers
 * with the code handed to com.alipay.ma.analyze.api.MaAnalyzeAPI (setCodeInView for camera frames,
 * putPictureCode for files), as QR or PRODUCT, when a registered parser (or, with none, any) accepts it.
 */
package com.taobao.ma.analyze.api;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.parser.MaParSer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MaAnalyzeAPI {
    private static final List<MaParSer> sParsers = new CopyOnWriteArrayList<>();

    public static void registerResultParser(MaParSer parser) {
        sParsers.add(parser);
    }

    public static void removeAllResultParser() {
        sParsers.clear();
    }

    public static MaResult decode(YuvImage image, Rect area, MaType... types) {
        return convert(com.alipay.ma.analyze.api.MaAnalyzeAPI.codeInView(), types);
    }

    public static MaResult decode(String path) {
        return convert(com.alipay.ma.analyze.api.MaAnalyzeAPI.pictureCode(path));
    }

    public static MaResult decode(String path, int maxSize) {
        return decode(path);
    }

    private static MaResult convert(DecodeResult r, MaType... wanted) {
        if (r == null) {
            return null;
        }
        MaType type = r.resultMaType == ResultMaType.QR ? MaType.QR : MaType.PRODUCT;
        if (wanted != null && wanted.length > 0) {
            boolean ok = false;
            for (MaType t : wanted) {
                ok |= t == type;
            }
            if (!ok) {
                return null;
            }
        }
        boolean accepted = sParsers.isEmpty();
        for (MaParSer p : sParsers) {
            accepted |= p.accepts(type);
        }
        return accepted ? new MaResult(type, r.strCode) : null;
    }
}
