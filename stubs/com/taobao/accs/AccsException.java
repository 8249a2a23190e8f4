/* Stand-in for ACCS push errors (outside SDK, not fetched). */
package com.taobao.accs;

public class AccsException extends Exception {
    public AccsException(String message) {
        super(message);
    }
}
