// Stand-in for Phenix's error classifier contract (outside SDK, not fetched).
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    boolean isNoNetworkException(Throwable cause);

    boolean isReadTimeoutException(Throwable cause);

    boolean isCertificateException(Throwable cause);

    boolean isInvalidHostException(Throwable cause);

    boolean isConnectTimeoutException(Throwable cause);

    boolean isInvalidUrlException(Throwable cause);

    boolean isIndifferentException(Throwable cause);

    String keyOfCdnIpPort();

    String keyOfConnectType();

    String keyOfFirstData();

    String keyOfHitCdnCache();

    String keyOfResponseCode();

    String keyOfSendBefore();

    String keyOfServerRt();
}
