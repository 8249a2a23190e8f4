// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): JSON form asked of the server.
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
