/* Stand-in for the xNN neural-network runtime (outside SDK, not fetched; an inference engine is not rebuilt): there is no context here (0). */
package xnn;

import android.content.Context;

public class XNNWrapper {
    public static long getxNNContext(Context context) {
        return 0L;
    }
}
