// Stand-in for Pexode's image type (outside SDK, not fetched).
package com.taobao.pexode.mimetype;

public class MimeType {
    private final String name;

    public MimeType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
