// Stand-in for Pexode's decoder contract (outside SDK, not fetched).
package com.taobao.pexode.decoder;

import com.taobao.pexode.mimetype.MimeType;

public interface Decoder {
    boolean isSupported(MimeType type);
}
