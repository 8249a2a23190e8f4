// Stand-in for Pexode's known image types (outside SDK, not fetched).
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType JPEG = new MimeType("JPEG");
    public static final MimeType PNG = new MimeType("PNG");
    public static final MimeType WEBP = new MimeType("WEBP");
    public static final MimeType WEBP_A = new MimeType("WEBP_A");
    public static final MimeType GIF = new MimeType("GIF");
}
