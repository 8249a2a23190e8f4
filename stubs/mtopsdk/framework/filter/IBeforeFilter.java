// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): a step run before the request is sent; returns "CONTINUE" or "STOP".
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IBeforeFilter extends IMtopFilter {
    String doBefore(MtopContext mtopContext);
}
