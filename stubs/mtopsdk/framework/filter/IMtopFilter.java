// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): a named step of the call chain.
package mtopsdk.framework.filter;

public interface IMtopFilter {
    String getName();
}
