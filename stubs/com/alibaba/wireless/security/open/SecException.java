/* Stand-in for security guard errors (outside SDK, not fetched). */
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException(String message) {
        super(message);
    }
}
