/*
 * Shows a shortcut result as a full-size overlay with a title, an image from the model and a fixed
 * treasure-box picture, and fades it in when it is placed into a container. attach inserts it
 * below a 50dp top margin and starts the fade. detach takes it out again and stops the fade. Both
 * calls can be repeated, because attach detaches first.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.util.Tools;
import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.lst.page.search.R;
import com.taobao.phenix.request.SchemeInfo;

public class MagicCodeView extends BaseShortCutView {

    private LstImageView mImageView;
    private LstImageView mBoxImg;
    private RelativeLayout mMagicCodeViewRoot;
    private TextView mTextView;

    private ObjectAnimator mAnimator;

    public MagicCodeView(Context context) {
        this(context, null);
    }

    public MagicCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.search_magic_code_view, this);
        init();
    }

    private void init() {
        this.mMagicCodeViewRoot = findViewById(R.id.search_magic_code_rl);
        this.mTextView = findViewById(R.id.search_magic_code_title_tv);
        this.mImageView = findViewById(R.id.search_magic_code_img);
        this.mBoxImg = findViewById(R.id.search_treasure_box_img);

        // One animator fades the whole root from transparent to opaque and is reused on every
        // attach.
        this.mAnimator = ObjectAnimator.ofFloat(this.mMagicCodeViewRoot, "alpha", 0f, 1f);
    }

    @Override
    public void attach(ViewGroup container) {
        if (this.getParent() != null) {
            //已有父容器时先移除
            this.detach();
        }

        if (null == container) {
            return;
        }

        // -1 is MATCH_PARENT for both width and height, and the 50dp top margin leaves room above
        // the view inside the container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.setMargins(0, Tools.dip2px(50), 0, 0);
        container.addView(this, params);

        this.mAnimator.start();

    }

    @Override
    public void detach() {
        ViewParent parent = this.getParent();
        if (null != parent && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        this.mAnimator.cancel();
    }

    @Override
    public void bindData(ShortCutModel shortCutModel) {
        // The title is placed into a string resource and parsed as HTML. An empty title leaves the
        // previous text. shortCutModel must not be null.
        if (null != this.mTextView && !TextUtils.isEmpty(shortCutModel.title)) {
            this.mTextView.setText(Html.fromHtml(getContext().getString(R.string.search_magic_code_title, shortCutModel.title)));
        }
        if (null != this.mImageView) {
            this.mImageView.setImageUrl(shortCutModel.img);
        }
        if (null != this.mBoxImg) {
            // The box image always comes from a bundled drawable, wrapped as a resource address
            // for the image loader.
            this.mBoxImg.setImageUrl(SchemeInfo.wrapRes(R.drawable.search_treasure_box_img));
        }
    }

}
