package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): an app's package content, looked up by query. */
public interface ResourceProvider {
    Resource getRawResource(ResourceQuery query);
}
