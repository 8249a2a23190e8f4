/*
 * A screen that sets no content view. It reads an offer id, a source scene and a task code from
 * the launching intent, has a SkuPresenter load the offer, and serves as that presenter's
 * MiniCargoView. The presenter drives it through the progress calls, showTip, complete and the two
 * showSkuInfo overloads. Each overload forwards the incoming extras plus the loaded data to a
 * native or turbo cargo page through the router. onDestroy releases the presenter and the loading
 * dialog.
 */
package com.alibaba.wireless.lst.page.sku;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.lst.page.sku.model.Offer;
import com.alibaba.wireless.service.Services;
import com.taobao.tao.log.TLog;

public class MiniCargoActivity extends Activity implements SkuContract.MiniCargoView {

    /**
     * Keeps the last toast shown so that showTip can cancel it before showing the next one.
     */
    private Toast mToast;

	private SkuPresenter mPresenter;
	private SkuTurboHandler mHandler;
	private Dialog mLoadingDialog;

	private String mTaskCode;

	public MiniCargoActivity() {
		mToast = null;
		mPresenter = null;
		mLoadingDialog = null;
		mTaskCode = null;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The OFFER_ID extra wins and offerId is the fallback. A null id is still passed to the
        // presenter.
        String offerId = getIntent().getStringExtra("OFFER_ID");
		if (offerId == null) {
			offerId = getIntent().getStringExtra("offerId");
		}

		String sourceScene = getIntent().getStringExtra("SourceScene");
		if (TextUtils.isEmpty(sourceScene)) {
			sourceScene = "addCartWidget";
		}

		// The task code comes from the extra, or else from the data URI's query, as in
		// ...?taskCode=x. If it is still empty afterwards, it is not forwarded.
		mTaskCode = getIntent().getStringExtra("taskCode");
		if (TextUtils.isEmpty(mTaskCode) && getIntent().getData() != null) {
			mTaskCode = getIntent().getData().getQueryParameter("taskCode");
		}

		// Only the JSON overload of showSkuInfo uses this handler.
		mHandler = new SkuTurboHandler();

		mPresenter = new SkuPresenter();
		// The view is attached before getOfferOrProperty so that the presenter has a target for
		// its callbacks.
		mPresenter.setMiniCargoView(this);
		mPresenter.setSourceScene(sourceScene);
		mPresenter.getOfferOrProperty(offerId);
    }

	@Override
	public void startProgress() {
		// The guard stops a second call from stacking another dialog. stopProgress nulls the
		// field, so a later call can show a new one.
		if (mLoadingDialog == null) {
			mLoadingDialog = LstDialog.showProgress(this);
		}
	}

	@Override
	public void stopProgress() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	public void complete() {
		finish();
	}

	@Override
	public void showSkuInfo(Offer offer) {
		String json = JSON.toJSONString(offer);
		Intent intent = new Intent();
		try {
			// Copies every incoming extra so the cargo page sees the same parameters. If the copy
			// throws, the error is logged and the page opens without them. OFFER_ID and taskCode
			// are set afterwards and override any copied values.
			intent.putExtras(getIntent());
		} catch (Exception e) {
			TLog.loge("Cargo.MiniCargoActivity", "showSkuInfo... put intent extras with error", e);
		}
		intent.putExtra("OFFER_ID", offer.offerId);
		intent.putExtra("offerInfo", json);
		if (!TextUtils.isEmpty(mTaskCode)) {
			intent.putExtra("taskCode", mTaskCode);
		}
		// setFlags replaces all earlier flags before addFlags adds no-animation on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Services.router().to(this, Uri.parse("router://lst_page_native_cargo"), intent);
	}

	@Override
	public void showSkuInfo(String originData, JSONObject jsonObject) {
		// The handler turns the raw response into the payload that is sent as the json extra.
		JSONObject realData = mHandler.handle(originData, jsonObject);
		Intent intent = new Intent();
		try {
			intent.putExtras(getIntent());
		} catch (Exception e) {
			TLog.loge("Cargo.MiniCargoActivity", "showSkuInfo2... put intent extras with error", e);
		}
		intent.putExtra("tx_id", "lst_add_cargo");
		// With circular-reference detection off, objects that are shared in several places are
		// written out in full instead of as fastjson $ref markers.
		intent.putExtra("json", JSON.toJSONString(realData, SerializerFeature.DisableCircularReferenceDetect));
		if (!TextUtils.isEmpty(mTaskCode)) {
			intent.putExtra("taskCode", mTaskCode);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Services.router().to(this, Uri.parse("router://lst_page_turbo_cargo"), intent);
	}

	@Override
	public void showTip(String message) {
		// Cancelling the previous toast first keeps messages from queueing behind one another.
		if (mToast == null) {
			mToast = Toasts.showTip(this, message);
		} else {
			mToast.cancel();
			mToast = Toasts.showTip(this, message);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the presenter and drops this activity's reference to it. The dialog is
		// dismissed so its window does not outlive the activity.
		if (mPresenter != null) {
			mPresenter.destroy();
			mPresenter = null;
		}
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
