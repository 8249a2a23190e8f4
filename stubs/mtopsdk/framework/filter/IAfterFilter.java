// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): a step run after the answer arrives; returns "CONTINUE" or "STOP".
package mtopsdk.framework.filter;

import mtopsdk.framework.domain.MtopContext;

public interface IAfterFilter extends IMtopFilter {
    String doAfter(MtopContext mtopContext);
}
