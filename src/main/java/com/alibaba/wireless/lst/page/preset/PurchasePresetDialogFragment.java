/*
 * Bottom-anchored dialog that lists a push record's purchase presets, lets the user select them
 * and adds the selection to the cart. onCreateView creates a PurchasePresetImpl presenter, wires
 * the close, select-all, retry and add buttons, and starts the first query. The presenter answers
 * through the IPurchase.View callbacks, which swap the loading or error view for the list and
 * refresh the totals bar. Select-all taps go out on the event bus scoped to the presenter
 * instance. onDetach tears the presenter down and forwards dismissal to the host's listener.
 */
package com.alibaba.wireless.lst.page.preset;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lst.business.events.CartAmountChangedEvent;
import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.util.SmarterSpannableBuilder;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.LinkedList;
import java.util.List;

public class PurchasePresetDialogFragment extends AppCompatDialogFragment implements IPurchase.View {

    /**
     * Record id read from the arguments and handed to the presenter's init.
     */
    private String mPresetId;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private LstRadioButton mAll;
    private TextView mTotalPrice;
    private TextView mTotalKinds;
    private TextView mAddToCargo;
    private NetResultView mNetResultView;
    private FlexibleAdapter mAdapter;
    /**
     * Backing list shared with the adapter; show clears and refills it on every render.
     */
    private List<AbstractFlexibleItem> mItems = new LinkedList<>();
    /**
     * Created in onCreateView, so a rebuilt view gets a fresh presenter.
     */
    private IPurchase.Presenter mPresenter;

    private ImageView mClose;
    /**
     * Called from onDetach rather than from the dialog's own dismiss callback.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * The id is stored under "presetId", the key onCreateView reads back.
     */
    public static PurchasePresetDialogFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("presetId", id);
        PurchasePresetDialogFragment fragment = new PurchasePresetDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (getArguments() != null) {
            mPresetId = getArguments().getString("presetId");
        }

        // init registers the presenter's bus subscriptions, so it must run before any select event
        // is published and before query needs the record id.
        mPresenter = new PurchasePresetImpl(this);
        mPresenter.init(mPresetId);

        LayoutInflater mInflater = LayoutInflater.from(getContext());
        View view = mInflater.inflate(R.layout.dialog_purchase_preset, container, false);

        mClose = view.findViewById(R.id.dialog_purchase_close);
        // Dismissal removes the fragment, which ends in onDetach and so in the host's listener.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is tracked only when a current page event exists; the dismiss happens
                // either way.
                if (LstTracker.currentPageEventOrNull() != null) {
                    LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                            .spm(LstTracker.currentPageEventOrNull().getSpmCnt())
                            .control("guanbi")
                            .send();
                }
                dismiss();
            }
        });

        mTitle = view.findViewById(R.id.dialog_purchase_preset_title);
        mRecyclerView = view.findViewById(R.id.dialog_purchase_recyclerView);
        mAll = view.findViewById(R.id.dialog_purchase_preset_all_check);
        mTotalPrice = view.findViewById(R.id.dialog_purchase_total_price);
        mTotalKinds = view.findViewById(R.id.dialog_purchase_total_kinds);
        mAddToCargo = view.findViewById(R.id.dialog_purchase_preset_submit);
        mAdapter = new FlexibleAdapter(mItems);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(getContext()));
        mNetResultView = view.findViewById(R.id.dialog_purchase_resultView);
        // Loading stays visible until showTitle, show or queryError replaces it.
        mNetResultView.onLoading();
        // After queryError this view shows the message, and a tap on it retries the query.
        mNetResultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNetResultView.onLoading();
                mPresenter.query();
            }
        });
        mAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LstTracker.currentPageEventOrNull() != null) {
                    LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                            .spm(LstTracker.currentPageEventOrNull().getSpmCnt())
                            .control("quanxuan")
                            .send();
                }
                // The box is toggled locally first so the published state is the new one; the
                // presenter later resets it through allCheck.
                mAll.toggleSelectStatus();
                AllCheckEvent allCheckEvent = new AllCheckEvent();
                allCheckEvent.checkd = mAll.isSelectStatus();
                // Publishing with the presenter as scope matches its EasyRxBus.with(this)
                // subscriptions, so only this dialog's presenter receives the event.
                EasyRxBus.with(mPresenter).publish(AllCheckEvent.class, allCheckEvent);
            }
        });

        mAddToCargo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LstTracker.currentPageEventOrNull() != null) {
                    LstTracker.newClickEvent(LstTracker.currentPageEventOrNull().pageName)
                            .spm(LstTracker.currentPageEventOrNull().getSpmCnt())
                            .control("jiagou")
                            .send();
                }
                // The presenter sends only checked presets that have no error.
                mPresenter.addToCargo();
            }
        });

        // The response is delivered on the main thread after this method returns, so the loading
        // state set here stays until a callback replaces it.
        mPresenter.query();

        mNetResultView.onLoading();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onActivityCreated, where
        // DialogFragment puts the view into the dialog; a request after the content is set is not
        // allowed.
        if (getDialog() instanceof AppCompatDialog) {
            ((AppCompatDialog) getDialog()).supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            if (getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        super.onActivityCreated(savedInstanceState);
        // Sizes the dialog to full width and 70% of screen height, pinned to the bottom; on a 2000
        // px tall screen the height is (int)(2000 * 0.7) = 1400 px.
        if (getShowsDialog() && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (ScreenUtil.getScreenHeight(getContext()) * 0.7));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void showTitle(String value) {
        // The title can arrive without any presets, so it also ends the loading state.
        mNetResultView.onSuccess();
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText(value);
    }

    /**
     * The adapter keeps its own copy of the list, so the refilled mItems is handed to it again.
     */
    @Override
    public void show(List<AbstractFlexibleItem> items) {
        mNetResultView.onSuccess();
        // queryError hides the list, so a successful retry has to make it visible again.
        if (mRecyclerView.getVisibility() == View.GONE) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        mItems.clear();
        mItems.addAll(items);
        mAdapter.updateDataSet(mItems);
    }

    @Override
    public void checkError(String msg) {
        // Only a tip is shown; the presenter re-renders the list itself after a failed check.
        Toasts.showTip(getContext(), msg);
    }

    @Override
    public void queryError(String msg) {
        // List and title are hidden so only the error message, which doubles as the retry target,
        // remains.
        mRecyclerView.setVisibility(View.GONE);
        mTitle.setVisibility(View.GONE);
        mNetResultView.onError(msg);
    }

    @Override
    public void checkSummary(String price, String quantity, String categoryKind, boolean enableAddToCargo) {
        // The label, currency sign and price each get their own text style in one spannable.
        mTotalPrice.setText(new SmarterSpannableBuilder()
                .append("总计: ", new TextAppearanceSpan(getContext(), R.style.Text12_Color3E))
                .append("￥", new TextAppearanceSpan(getContext(), R.style.Text12_LstRed))
                .append(price, new TextAppearanceSpan(getContext(), R.style.Text14_LstRed))
                .build());
        // Kinds come before quantity: categoryKind "3" and quantity "12" give "3种  12件".
        mTotalKinds.setText(String.format("%s种  %s件", categoryKind, quantity));
        // The presenter enables this only when the selected quantity is above zero.
        mAddToCargo.setEnabled(enableAddToCargo);
    }

    @Override
    public void allCheck(boolean check) {
        // Sets the checkbox directly without publishing an AllCheckEvent, so the presenter is not
        // triggered again.
        mAll.setStatus(check);
    }

    @Override
    public void addToCargoResult(boolean success, String msg) {
        // The message is shown on both outcomes; only success tells the cart page to refresh and
        // closes the dialog.
        Toasts.showTip(getContext(), msg);

        if (success) {
            CartAmountChangedEvent event = new CartAmountChangedEvent();
            event.needRefreshCargoPage = true;
            EasyRxBus.get(CartAmountChangedEvent.class).onNext(event);
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        // destroy cancels pending requests and bus subscriptions before the host is told, and the
        // host then finishes its activity.
        super.onDetach();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(getDialog());
        }
    }

    @Override
    public Activity attachActivity() {
        // The presenter uses this to show its progress dialog; getActivity returns null once the
        // fragment is detached.
        return getActivity();
    }

}
