// Stand-in for DinamicX's server-time source contract (outside renderer, not fetched).
package com.taobao.android.dinamicx;

public interface DXRemoteTimeInterface {
    long fetchRemoteTimeSync();
}
