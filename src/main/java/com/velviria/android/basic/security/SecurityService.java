/*
 * Declares app-key lookup, AES-128 encryption and decryption with String or byte-array keys,
 * string key-value storage, and file-signature checks against a certificate public key.
 */
package com.velviria.android.basic.security;

/**
 * SecurityService 提供 MMC 服务端定义的 AppSecurity 的接口，具体实现由实现此接口的服务提供
 *
 */
public interface SecurityService {

    /**
     * 获取代码中的 AppKey，请保持一致
     */
    String getAppKey(int key);

    /**
     * 获取额外信息，请保持一次
     */
    String getExtraData(String appName);

    String AES128Encrypt(String input, String key);
    String AES128Decrypt(String input, String key);
    byte[] AES128Encrypt(String input, byte[] key);
    byte[] AES128Decrypt(String input, byte[] key);

    String getString(String key);
    void putString(String key, String value);
    boolean validateFileSignature(String filePath, String signatureFilePath, String certPublicKey);
}
