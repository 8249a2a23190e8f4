/*
 * Tracing strings for a result page. imageBarcodeAllInvalid starts as true and stays so until it
 * is set otherwise.
 */
package com.alibaba.wireless.lst.page.search.result.pojo;

import com.alibaba.lst.business.pojo.PojoParent;

public class Trace extends PojoParent {
    public String selloutTrace;
    public String pageNum;
    public String se;
    public String objs;
    public String offerCount;
    public boolean imageBarcodeAllInvalid = true;

}
