/* Stand-in for TLog's file uploader (outside SDK, not fetched): nothing to upload to here. */
package com.taobao.android.tlog.uploader;

public class TLogUploader {
}
