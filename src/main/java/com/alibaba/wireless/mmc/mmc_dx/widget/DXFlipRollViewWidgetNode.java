/*
 * A DinamicX widget node that renders a FlipRollView whose rows each show an icon and a text.
 * Template values arrive through onSetIntAttribute and onSetListAttribute, keyed by the long
 * constants, and onClone copies them between nodes. onCreateView builds the view with orientation
 * and interval. onRenderView builds a FlipViewAdapter with the list and style values and hands it
 * to the view, which creates fresh rows and restarts cycling. The adapter inflates each row from a
 * layout and converts sizes with ap2px.
 */
package com.alibaba.wireless.mmc.mmc_dx.widget;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.mmc.mmc_dx.R;
import com.alibaba.wireless.mmc.mmc_dx.view.FlipRollView;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.phenix.intf.Phenix;

public class DXFlipRollViewWidgetNode extends DXWidgetNode {
    /**
     * Attribute keys, compared directly against the key argument in the onSet…Attribute methods.
     */
    public static final long DXFLIPROLLVIEW_ICONMARGINLEFT = -2311025212801158752L;
    public static final long DXFLIPROLLVIEW_ICONMARGINRIGHT = -1104176792988435692L;
    public static final long DXFLIPROLLVIEW_ICONSIZE = 3509390040415201356L;
    public static final long DXFLIPROLLVIEW_INTERVAL = 3522016527368756845L;
    public static final long DXFLIPROLLVIEW_LISTDATA = 4399723831998020670L;
    public static final long DXFLIPROLLVIEW_ORIENTATION = -7199229155167727177L;
    /**
     * onCreateView treats only 1 as vertical. Any other value, including the default 0, gives
     * horizontal.
     */
    public static final int DXFLIPROLLVIEW_ORIENTATION_HORIZONTAL = 0;
    public static final int DXFLIPROLLVIEW_ORIENTATION_VERTICAL = 1;
    public static final long DXFLIPROLLVIEW_TEXTCOLOR = 5737767606580872653L;
    public static final long DXFLIPROLLVIEW_TEXTSIZE = 6751005219504497256L;
    public static final long DXFLIPROLLVIEW_FLIPROLLVIEW = -4465011186249855797L;

    private int iconMarginLeft;

    private int iconMarginRight;

    /**
     * Matches the value getDefaultValueForIntAttr returns for the icon size key.
     */
    private int iconSize = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);

    /**
     * Milliseconds. This is passed to setInterval and replaces FlipRollView's own default.
     */
    private int interval = 3000;

    private JSONArray listData;

    /**
     * 0 means horizontal, which replaces FlipRollView's own vertical default when the view is
     * created.
     */
    private int orientation = 0;

    private int textColor;

    private int textSize;

    @Override
    public DXWidgetNode build(Object param) {
        return new DXFlipRollViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oriWidgetNode, boolean isDeepClone) {
        // A source node of another type is ignored completely, and super.onClone is not called for
        // it.
        if (oriWidgetNode == null || !(oriWidgetNode instanceof DXFlipRollViewWidgetNode)) {
            return;
        }
        super.onClone(oriWidgetNode, isDeepClone);
        DXFlipRollViewWidgetNode flipRollViewWidgetNode = (DXFlipRollViewWidgetNode) oriWidgetNode;
        iconMarginLeft = flipRollViewWidgetNode.iconMarginLeft;
        iconMarginRight = flipRollViewWidgetNode.iconMarginRight;
        iconSize = flipRollViewWidgetNode.iconSize;
        interval = flipRollViewWidgetNode.interval;
        // The JSONArray reference is shared with the source node, whatever the value of
        // isDeepClone.
        listData = flipRollViewWidgetNode.listData;
        orientation = flipRollViewWidgetNode.orientation;
        textColor = flipRollViewWidgetNode.textColor;
        textSize = flipRollViewWidgetNode.textSize;
    }

    @Override
    protected View onCreateView(Context context) {
        FlipRollView flipRollView = new FlipRollView(context);
        flipRollView.setOrientation(orientation == DXFLIPROLLVIEW_ORIENTATION_VERTICAL ? FlipRollView.Orientation.VERTICAL : FlipRollView.Orientation.HORIZONTAL);
        // Orientation and interval are applied only here, when the view is created; onRenderView
        // does not set them again.
        flipRollView.setInterval(interval);
        return flipRollView;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (view instanceof FlipRollView) {
            FlipRollView flipRollView = (FlipRollView) view;
            // A new adapter is built on each render. The style setters must come before
            // setFlipRollAdapter, because that call runs onCreateView, which reads them. The
            // setData notification reaches no FlipRollView, since the adapter is not registered
            // yet.
            FlipViewAdapter adapter = new FlipViewAdapter();
            adapter.setData(listData);
            adapter.setTextSize(textSize);
            adapter.setTextColor(textColor);
            adapter.setIconSize(iconSize);
            adapter.setLeftMargin(iconMarginLeft);
            adapter.setRightMargin(iconMarginRight);
            flipRollView.setFlipRollAdapter(adapter);
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSetListAttribute(long key, JSONArray value) {
        // Replaces the whole list; other list keys go to the base class.
        if (key == DXFLIPROLLVIEW_LISTDATA) {
            listData = value;
        } else {
            super.onSetListAttribute(key, value);
        }
    }

    @Override
    public void onSetIntAttribute(long key, int value) {
        if (key == DXFLIPROLLVIEW_ICONMARGINLEFT) {
            iconMarginLeft = value;
        } else if (key == DXFLIPROLLVIEW_ICONMARGINRIGHT) {
            iconMarginRight = value;
        } else if (key == DXFLIPROLLVIEW_ICONSIZE) {
            iconSize = value;
        } else if (key == DXFLIPROLLVIEW_INTERVAL) {
            interval = value;
        } else if (key == DXFLIPROLLVIEW_ORIENTATION) {
            orientation = value;
        } else if (key == DXFLIPROLLVIEW_TEXTCOLOR) {
            textColor = value;
        } else if (key == DXFLIPROLLVIEW_TEXTSIZE) {
            textSize = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    /**
     * Defaults for icon size, interval and orientation; orientation defaults to horizontal. All
     * other keys come from the base class.
     */
    @Override
    public int getDefaultValueForIntAttr(long key) {
        if (key == DXFLIPROLLVIEW_ICONSIZE) {
            return DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 0);
        } else if (key == DXFLIPROLLVIEW_INTERVAL) {
            return 3000;
        } else if (key == DXFLIPROLLVIEW_ORIENTATION) {
            return DXFLIPROLLVIEW_ORIENTATION_HORIZONTAL;
        }
        return super.getDefaultValueForIntAttr(key);
    }


    /**
     * Factory that returns a fresh node, the same as build.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object param) {
            return new DXFlipRollViewWidgetNode();
        }
    }

    /**
     * Caps the width of its tv_title child before the normal LinearLayout measure.
     */
    public static class ContentView extends LinearLayout {
        public ContentView(Context context) {
            super(context);
        }

        public ContentView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
            TextView textView = findViewById(R.id.tv_title);
            // For example, if ap2px(20) gives 40 px and the width spec is 300 px, the title is
            // capped at 260 px. That leaves room for the rest of the row.
            textView.setMaxWidth(contentWidth - DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), 20));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Fills each row from one element of a JSON array, using the "desc" and "image" fields.
     */
    static class FlipViewAdapter extends FlipRollView.AbsFlipRollAdapter {
        private JSONArray mList;
        private int mTextSize;

        private int mTextColor;
        private int mIconSize;
        private int mLeftMargin;
        private int mRightMargin;

        /**
         * Notifies only the observers registered at this moment.
         */
        public void setData(JSONArray jsonArray) {
            mList = jsonArray;
            super.notifyDataSetChanged();
        }

        public void setTextSize(int textSize) {
            mTextSize = textSize;
        }

        public void setTextColor(int textColor) {
            mTextColor = textColor;
        }

        public void setIconSize(int iconSize) {
            mIconSize = iconSize;
        }

        public void setLeftMargin(int leftMargin) {
            mLeftMargin = leftMargin;
        }

        public void setRightMargin(int rightMargin) {
            mRightMargin = rightMargin;
        }

        @Override
        public int getItemCount() {
            return mList != null ? mList.size() : 0;
        }

        @Override
        public View onCreateView(View parent) {
            // With a null root, the row gets no layout params of its own here;
            // FlipRollView.addView gives it MATCH_PARENT later.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.turbox_flip_roll_view_item, null, false);
            TextView textView = view.findViewById(R.id.tv_title);
            ImageView iconView = view.findViewById(R.id.iv_icon);
            // The size is treated as ap and converted to pixels, then passed as COMPLEX_UNIT_PX so
            // it is not scaled a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), mTextSize));
            textView.setTextColor(mTextColor);
            // The cast assumes the icon's parent gives it margin params. When the params are null,
            // size and margins stay as defined in the layout.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
            if (lp != null) {
                lp.width = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), mIconSize);
                lp.height = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), mIconSize);
                lp.leftMargin = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), mLeftMargin);
                lp.rightMargin = DXScreenTool.ap2px(DinamicXEngine.getApplicationContext(), mRightMargin);
            }
            return view;
        }

        @Override
        public void onBindView(View view, int index) {
            // An index out of range leaves the row showing its previous content.
            if (mList == null || index < 0 || index >= mList.size()) {
                return;
            }
            TextView textView = view.findViewById(R.id.tv_title);
            ImageView iconView = view.findViewById(R.id.iv_icon);
            JSONObject jsonObject = mList.getJSONObject(index);
            if (jsonObject != null) {
                String title = jsonObject.getString("desc");
                // The two rows are reused across items, so an empty desc or image clears whatever
                // the row showed for an earlier item.
                if (!TextUtils.isEmpty(title)) {
                    textView.setText(title);
                } else {
                    textView.setText(null);
                }
                String imageUrl = jsonObject.getString("image");
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Phenix loads the image asynchronously into iconView.
                    Phenix.instance().with(view.getContext()).load(imageUrl).into(iconView);
                } else {
                    iconView.setImageDrawable(null);
                }
            }
        }
    }
}
