// Stand-in for WindVane's UC native-library loader task (outside SDK, not fetched): only its
// class loader is used, no library is loaded.
package android.taobao.windvane.extra.uc;

public class UCSoInjectTask {
}
