/* Stand-in for UT tracking page status (outside SDK, not fetched). */
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
