/* Stand-in for UT crash listener (outside SDK, not fetched): marker type. */
package com.ut.mini.crashhandler;

public interface IUTCrashCaughtListner {
}
