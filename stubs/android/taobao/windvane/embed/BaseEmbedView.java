// Stand-in for WindVane's embedded native view base (outside SDK, not fetched): a page's embed
// tag of getViewType() gets the view generateView() makes.
package android.taobao.windvane.embed;

import android.content.Context;
import android.view.View;

public abstract class BaseEmbedView {
    protected View view;

    protected abstract String getViewType();

    protected abstract View generateView(Context context);

    public View getView(Context context) {
        if (view == null) {
            view = generateView(context);
        }
        return view;
    }
}
