/* Stand-in for the file uploader (outside SDK, not fetched). */
package com.uploader.export;

import android.os.Handler;

public interface IUploaderManager {
    boolean uploadAsync(IUploaderTask task, ITaskListener listener, Handler handler);
}
