package com.alibaba.wireless.lst.turbox.core.model;

import java.util.Map;

/**
 * One component entry of a template: its name (mapped to a component by the resolver), an optional
 * tag to find it by, the data path or transfer class that picks its data out of the page data, and
 * its free-form config.
 */
public class ComponentModel {
    public String name;
    public String tag;
    /** Dotted path into the page data, e.g. "model.payment"; none means the whole page data. */
    public String dataPath;
    /** Class name of a ComponentDataTransfer; wins over dataPath. */
    public String transfer;
    /** Shown only when the page's bucket ids contain it; none means always. */
    public String bucket;
    public boolean usePipelineCache = true;
    public Map<String, Object> config;
}
