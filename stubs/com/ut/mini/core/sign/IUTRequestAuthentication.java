/* Stand-in for UT tracking request signing (outside SDK, not fetched): marker for a signer. */
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
}
