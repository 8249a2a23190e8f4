/*
 * Recommended-cargo variant of CargoPage. It adds a bottom bar with add-to-cargo and pay buttons,
 * and hides the title edit control and the inherited action view. The view is set up once in
 * onCreateView: the superclass builds it first, then init adds the title, empty-state text and
 * bottom bar. setNormalAction enables the bottom buttons, and onClick handles those two buttons
 * before deferring to the superclass. onDestroy releases the subscription holder and detaches the
 * page from the event bus.
 */
package com.alibaba.wireless.lst.page.cargo.recommandcargo;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.UTRecommandPage;
import com.alibaba.wireless.lst.page.cargo.CargoContract;
import com.alibaba.wireless.lst.page.cargo.CargoPage;
import com.alibaba.wireless.lst.page.cargo.data.CargoStateWrapper;
import com.alibaba.wireless.lst.page.cargo.events.CargoSettledEvent;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.Services;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 推荐进货单页
 */
public class RecommandCargoPage extends CargoPage {

    private RecommandCargoPresenter presenter;

    private LinearLayout mLinearLayout;
    private Button mPayBtn;
    private CompositeSubscription mCompositeSubscription;

    private Button mAddCargoBtn;
    private View mCargoPayBtn;

    @Override
    public CargoContract.Presenter getBindPresenter() {
        // Created on first request and reused afterwards. setNormalAction and onClick read the
        // field directly, so they depend on this method having already run.
        if (presenter == null) {
            presenter = new RecommandCargoPresenter(getContext());
        }
        return presenter;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view must exist first, because init looks up content views and the
        // inherited empty-result view inside it.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        init(v);
        return v;
    }

    private void init(View view) {

        mCompositeSubscription = new CompositeSubscription();

        initView(view);
    }

    private void initView(View view) {
        mLinearLayout = (LinearLayout) view.findViewById(R.id.p_cargo_content);
        // The inherited action view is hidden; paying goes through the bottom bar's recommand_pay
        // button instead.
        mCargoPayBtn = mLinearLayout.findViewById(R.id.p_cargo_action);
        mCargoPayBtn.setVisibility(View.GONE);
        initTitle(view);
        // Reads the inherited emptyResult view, so that view must already be in place when
        // initView runs.
        initEmptyNetView();
        addBottomView(mLinearLayout);
    }

    @Override
    public String getPageName() {
        return "Page_LST_tjqd";
    }

    @Override
    public String getSpm() {
        return  "a21b01.8454442";
    }

    @Override
    protected String getPopLayerFragmentName() {
        return null;
    }

    /**
     * Left empty, so the title set in initTitle stays fixed and the count is ignored.
     */
    @Override
    public void updateTitle(String title, int count) {

    }

    private void addBottomView(ViewGroup parentView) {
        // With attachToRoot set to true, inflate returns parentView itself, so both buttons are
        // looked up across the whole content container.
        ViewGroup contentLinear = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.recommand_bottom_item, parentView, true);
        mAddCargoBtn = (Button) contentLinear.findViewById(R.id.recommand_add_cargo);
        mPayBtn = (Button) contentLinear.findViewById(R.id.recommand_pay);
        // Both bottom buttons route to this page's onClick.
        mAddCargoBtn.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public void setNormalAction(boolean alter) {
        super.setNormalAction(alter);
        // Pay follows the alter flag. Add is enabled only if the shared cargo state for the
        // presenter's cargo way holds at least one cart id: an empty list disables it even when
        // alter is true.
        mPayBtn.setEnabled(alter);
        List<String> cartIds = CargoStateWrapper.getInstance(presenter.getCargoWay()).getCartIds();
        mAddCargoBtn.setEnabled(!CollectionUtils.isEmpty(cartIds));
    }

    private void initEmptyNetView() {
        TextView tv = (TextView) emptyResult.findViewById(R.id.empty_description_1);
        TextView desTv2 = (TextView) emptyResult.findViewById(R.id.empty_description_2);
        tv.setText(R.string.cargo_recommand_empty);
        desTv2.setText(R.string.cargo_recommand_empty_tip);
        TextView emptyActionTv = (TextView) emptyResult.findViewById(R.id.empty_result_action);
        emptyActionTv.setText("去零售通精选");
        emptyActionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LstTracker.newClickEvent(getPageName())
                        .control("Gotojingxuan")
                        .spm("a21b01.8454442.Gotojingxuan.1")
                        .send();
                // A fixed address opened through the app router after the click is tracked.
                Uri uri = Uri.parse("https://shop.example/page/wap/lstjx");
                Services.router().to(getContext(), uri);
            }
        });
    }


    @Override
    public void emptyTrack() {
        LstTracker.newClickEvent(getPageName())
                .control("EmptyShow")
                .spm("a21b01.8454442.Emptyshow.1")
                .send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard covers a destroy that happens without init having run, in which case the
        // holder was never created.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
        EasyRxBus.removeContext(this);
    }

    @Override
    public void onClick(View v) {
        // Adding sends a tracking event, asks the presenter to add the selected offers, and then
        // still falls through to the superclass handler.
        if (v == mAddCargoBtn) {
            // 加入购物车
            LstTracker.newClickEvent(getPageName())
                    .control("addCargo")
                    .spm(getSpm() + ".addCargo.1")
                    .send();

            presenter.addSelectedOffersToCargo();

        } else if (v == mPayBtn) {
            // Paying publishes a settled event on the bus and records the click. It then returns
            // early, so the superclass handler never sees this button.
            EasyRxBus.with(this).publish(CargoSettledEvent.class, new CargoSettledEvent());
            clickSettled();
            return;
        }
        super.onClick(v);
    }

    /**
     * 点击结算
     */
    @Override
    protected void clickSettled() {
        // Only sends the recommend-page tracking and does not call the superclass version.
        UTRecommandPage.clickSettled();
    }

    /**
     * 初始化顶部titlebar
     */
    private void initTitle(View view) {
        TextView title = (TextView) view.findViewById(R.id.p_cargo_title);
        title.setText(R.string.lst_cargo_recommand_cargo);

        View edit = view.findViewById(R.id.p_cargo_edit_mode);
        // Edit mode is not offered on this page, so its toggle is hidden.
        edit.setVisibility(View.GONE);
    }
}
