// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): kind of API being called.
package mtopsdk.mtop.domain;

public enum ApiTypeEnum {
    ISV_OPEN_API
}
