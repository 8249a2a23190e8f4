// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): marker for request listeners.
package mtopsdk.mtop.common;

public interface MtopListener {
}
