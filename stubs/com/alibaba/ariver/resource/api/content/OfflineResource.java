package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

/** Stand-in for the Ariver kernel's resource read from an installed package (outside host program, not fetched). */
public class OfflineResource extends Resource {
    public OfflineResource() {
    }

    public OfflineResource(String url, byte[] bytes) {
        super(url, bytes);
    }
}
