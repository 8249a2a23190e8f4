/*
 * Turns each AddressCodeChangedEvent on the default bus into a confirm-address dialog for the
 * given activity. handle() must be called to subscribe, and destroy() removes the bus subject for
 * the event class. generateContent lays out the event's display text as a styled paragraph. The
 * dialog's confirm button writes the code back as the user's address path, and its edit button
 * routes to a web page. The lstAlertDialog field is shared between the subscriber and the button
 * listeners, so new events are dropped while a dialog is showing.
 */
package com.alibaba.wireless.lstretailer.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.UserInfo;
import com.alibaba.wireless.util.AppUtil;

public class AddressCodeHandler {
    private LstAlertDialog lstAlertDialog;
    private Activity activity;

    public AddressCodeHandler(final Activity activity) {
        this.activity = activity;
    }

    public void handle() {
        EasyRxBus.getDefault().subscribe(AddressCodeChangedEvent.class, new SubscriberAdapter<AddressCodeChangedEvent>() {
            @Override
            public void onNext(final AddressCodeChangedEvent addressCodeChangedEvent) {
                Log.i("TAG", addressCodeChangedEvent.toString());
                // Events that arrive while the previous dialog is still visible are dropped, not
                // queued.
                if (lstAlertDialog != null && lstAlertDialog.isShowing()) {
                    return;
                }

                final String addressCode = addressCodeChangedEvent.detailAddress.addressCode;
                final LstAlertDialog.Builder builder = new LstAlertDialog.Builder(activity).setTitle("设置店铺地址");

                // A null code produces no dialog at all, and the title builder is simply
                // discarded.
                if (addressCode != null) {
                    String code = addressCodeChangedEvent.detailAddress.addressCodeCn;
                    // Code "000000" replaces the display text with a fixed nationwide label; on
                    // confirm it also skips the server update below.
                    if (addressCode.equals("000000")) {
                        code = "全国";
                    }

                    lstAlertDialog = builder
                            .setHasCloseButton(true)
                            .setContentView(generateContent(code))
                            .setOutsideTouchable(false)
                            .setNegativeButton("修改", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    Services.router().to(activity,Uri.parse("http://area.example/wap/buyer/enrollSetArea.htm"));

                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    // Confirm closes the dialog first. For any code other than
                                    // "000000" it then sends a UserInfo that carries only the
                                    // address path.
                                    lstAlertDialog.dismiss();
                                    UserInfo userInfo = new UserInfo();
                                    if (!addressCode.equals("000000")){
                                        userInfo.setAddressCodePath(addressCode);
                                        ServiceManager.get(AliMemberService.class).updateUserInfo(userInfo);
                                    }
                                }
                            })
                            .create();

                    // canShow always returns true for PRIORITY_HIGH, so the dialog is shown
                    // whenever it is built. showed() is not recorded here, so this dialog never
                    // blocks normal-priority ones.
                    if (HomeDialogManager.get().canShow(activity, HomeDialogManager.PRIORITY_HIGH)) {
                        lstAlertDialog.show();
                    }
                }
            }

            @Override
            public void onError(final Throwable throwable) {
                super.onError(throwable);
            }
        });
    }

    /**
     * Builds the dialog body: the recoloured address parts, then a small-type gap and two fixed
     * prompt lines. The layout's separate address view is hidden.
     */
    private View generateContent(final String address) {
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_deliver_serve_upgrade_content, null);
        TextView contentView = (TextView) content.findViewById(R.id.deliver_upgrade_content);

        // The int cast applies to density before the multiply, so a density of 2.75 gives 2 * 6 =
        // 12 px as the text size of the two-newline gap.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) AppUtil.getApplication().getResources().getDisplayMetrics().density * 6);
        SpannableStringBuilder wrapBuilder = new SpannableStringBuilder("\n\n");
        wrapBuilder.setSpan(sizeSpan, 0, wrapBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String[] infos;
        // The address is split on single whitespace and rejoined with spaces, so "A B" becomes "A
        // B " with a trailing space. Adjacent spaces yield empty parts, which keeps the original
        // spacing.
        if (address.contains(" ")) {
            infos = address.split("\\s");
        } else {
            infos = new String[]{address};
        }

        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        SpannableStringBuilder textStringBuilder = new SpannableStringBuilder();
        for (int i = 0; i < infos.length; i++) {
            textStringBuilder.append(infos[i]).append(" ");
        }
        // The #333333 colour covers the whole joined address, including the trailing space.
        textStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, textStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentBuilder.append("欢迎来到零售通,  识别到您当前所在位置:")
                .append("\n")
                .append(textStringBuilder)
                .append(wrapBuilder)
                .append("为了保障你在零售通能看到丰富的商品，")
                .append("\n")
                .append("请您确认您的街道/乡/镇地址。");

        contentView.setText(contentBuilder);

        TextView addressTextView = (TextView) content.findViewById(R.id.deliver_upgrade_address);
        addressTextView.setVisibility(View.GONE);
        return content;
    }

    /**
     * Removes the bus subject for AddressCodeChangedEvent; MainActivity calls this from onDestroy.
     */
    public void destroy() {
        EasyRxBus.getDefault().removeSubject(AddressCodeChangedEvent.class);
    }
}
