/*
 * Stand-in for the barcode/QR decoder (outside SDK, not fetched; decoding pictures is not rebuilt).
 * Decodes answer with what a test hands over: setCodeInView(text, type) is the code the camera
 * sees (every frame decode returns it until cleared with null); putPictureCode(path, text, type)
 * is the code found in a picture file. Nothing handed over = nothing found.
 */
package com.alipay.ma.analyze.api;

import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alipay.ma.common.result.ResultMaType;
import com.alipay.ma.decode.DecodeResult;
import com.alipay.ma.decode.DecodeType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaAnalyzeAPI {
    private static volatile DecodeResult sInView;
    private static final Map<String, DecodeResult> sPictures = new ConcurrentHashMap<>();

    public static void setCodeInView(String text, ResultMaType type) {
        sInView = text == null ? null : new DecodeResult(text, type);
    }

    public static void putPictureCode(String path, String text, ResultMaType type) {
        if (text == null) {
            sPictures.remove(path);
        } else {
            sPictures.put(path, new DecodeResult(text, type));
        }
    }

    /** The code in view, or null. */
    public static DecodeResult codeInView() {
        return sInView;
    }

    /** The code handed over for a picture file, or null. */
    public static DecodeResult pictureCode(String path) {
        return path == null ? null : sPictures.get(path);
    }

    public static DecodeResult[] decode(YuvImage image, Rect area, DecodeType... types) {
        return inView(types);
    }

    public static DecodeResult[] decode(byte[] data, int width, int height, Rect area, DecodeType... types) {
        return inView(types);
    }

    private static DecodeResult[] inView(DecodeType... types) {
        DecodeResult r = sInView;
        if (r == null || !wanted(r.resultMaType, types)) {
            return null;
        }
        return new DecodeResult[]{r};
    }

    private static boolean wanted(ResultMaType type, DecodeType... types) {
        if (types == null || types.length == 0) {
            return true;
        }
        for (DecodeType t : types) {
            boolean qr = type == ResultMaType.QR;
            if (qr == (t == DecodeType.QRCODE || t == DecodeType.ALLQRCODE)) {
                return true;
            }
        }
        return false;
    }
}
