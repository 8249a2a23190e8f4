package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

import java.util.Set;

/** Stand-in for the Ariver kernel's resource package (outside host program, not fetched): a mini app's files by url. */
public interface ResourcePackage {
    Set<String> keySet();

    Resource get(ResourceQuery query);

    void setup(boolean sync);
}
