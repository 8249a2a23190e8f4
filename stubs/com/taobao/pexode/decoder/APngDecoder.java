// Stand-in for Pexode's animated PNG decoder (outside SDK, not fetched): names the type only.
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public class APngDecoder implements Decoder {
    @Override
    public boolean isSupported(MimeType type) {
        return type != null && "APNG".equals(type.getName());
    }
}
