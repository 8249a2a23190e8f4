// Stand-in for the Pexode image decoder (outside SDK, not fetched): android's own decoder reads
// JPEG, PNG, GIF and WebP (with alpha); other installed decoders answer for their types.
package com.taobao.pexode;

import android.content.Context;

import com.taobao.pexode.decoder.Decoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.pexode.mimetype.MimeType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Pexode {
    private static final List<Decoder> DECODERS = new CopyOnWriteArrayList<>();

    public static void installDecoder(Decoder decoder) {
        DECODERS.add(decoder);
    }

    public static void setBytesPool(Object pool) {
    }

    public static void prepare(Context context) {
    }

    public static boolean canSupport(MimeType type) {
        if (type == DefaultMimeTypes.JPEG || type == DefaultMimeTypes.PNG || type == DefaultMimeTypes.GIF
                || type == DefaultMimeTypes.WEBP || type == DefaultMimeTypes.WEBP_A) {
            return true;
        }
        for (Decoder d : DECODERS) {
            if (d.isSupported(type)) {
                return true;
            }
        }
        return false;
    }
}
