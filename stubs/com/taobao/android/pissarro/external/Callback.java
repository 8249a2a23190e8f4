// Stand-in for the Pissarro photo picker SDK (outside SDK, not fetched): the picker's answer.
package com.taobao.android.pissarro.external;

import java.util.List;

public interface Callback {
    void onComplete(List<Image> images);

    void onCancel();
}
