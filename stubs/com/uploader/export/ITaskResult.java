/* Stand-in for the file uploader's result (outside SDK, not fetched). */
package com.uploader.export;

import java.util.Map;

public interface ITaskResult {
    String getFileUrl();

    Map<String, String> getResult();
}
