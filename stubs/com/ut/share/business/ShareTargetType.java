/* Stand-in for the share panel's targets (outside SDK, not fetched). */
package com.ut.share.business;

public enum ShareTargetType {
    Share2Copy
}
