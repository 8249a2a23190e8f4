/*
 * Lets the user pick a logistics company and returns that choice to the caller. A pick arrives by
 * one of two paths. The embedded view calls updateAndNotifyLogisticCompanyChoosed with a model, or
 * a search activity returns an Intent through onActivityResult. Both paths end in
 * doNotifyLogisticCompanyChoosed. It passes the company id and name to the H5 container's
 * ChooseLogisticHandler callback, sets RESULT_CODE__CHOOSE_LOGISTICS with the same Intent and
 * finishes. DeliverMainActivity reads that result under KEY_CHOOSED_LOGISTICS_COMPANY.
 */
package com.alibaba.wireless.lstretailer.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.wireless.AlibabaTitleBarActivity;
import com.alibaba.wireless.h5.ContainerUtil;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.view.ChooseLogisticsCompanyView;

import java.io.Serializable;

public class ChooseLogisticsCompanyActivity extends AlibabaTitleBarActivity {
    private ChooseLogisticsCompanyView mChooseLogisticsCompanyView;

    /**
     * The request and result codes are distinct values. The key names the Serializable
     * LogisticsModel extra used by this screen, the search screen and DeliverMainActivity.
     */
    public interface LogisticsConstant {
        int REQUEST_CODE_CHOOSE_LOGISTICS = 4096;
        int RESULT_CODE__CHOOSE_LOGISTICS = 8192;
        int REQUEST_CODE_CHOOSE_FROM_SEARCH = 12288;
        int RESULT_CODE_CHOOSE_FROM_SEARCH = 16384;
        String KEY_CHOOSED_LOGISTICS_COMPANY = "key_logistics_company_name";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deliver_choose_logistics_main);
        mChooseLogisticsCompanyView = (ChooseLogisticsCompanyView)findViewById(R.id.logistics_view);
        mChooseLogisticsCompanyView.setVisibility(View.VISIBLE);
        LstTracker.newCustomEvent("usage").control("delivery_log").property("component",
                "ChooseLogisticsCompanyActivity onCreate").send();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only search results with the search result code are forwarded. A cancelled search or a
        // null Intent leaves this screen open.
        if (requestCode == LogisticsConstant.REQUEST_CODE_CHOOSE_FROM_SEARCH) {
            if (data == null) {
                return;
            }
            if (resultCode == LogisticsConstant.RESULT_CODE_CHOOSE_FROM_SEARCH) {
                doNotifyLogisticCompanyChoosed(data);

            }
        }
    }

    public void searchLogisticsCompany() {
        Intent searchIntent = new Intent("android.alibaba.action.search.logistics.seek");
        // Restricting the implicit action to this package means only an activity in this app can
        // handle the search.
        searchIntent.setPackage(getPackageName());
        startActivityForResult(searchIntent, LogisticsConstant.REQUEST_CODE_CHOOSE_FROM_SEARCH);
    }

    public void updateAndNotifyLogisticCompanyChoosed(LogisticsModel model) {
        // Bumps the stored search count for the picked company before returning it. The search
        // path skips this step.
        LogisticsDao.instance().updateSearchCount(model);

        Intent data = new Intent();
        data.putExtra(LogisticsConstant.KEY_CHOOSED_LOGISTICS_COMPANY, model);
        doNotifyLogisticCompanyChoosed(data);
    }

    public void doNotifyLogisticCompanyChoosed(Intent data) {
        // If the extra is missing or not a LogisticsModel, no H5 callback is made. The Intent is
        // still returned with the success result code and the screen still closes.
        final Serializable modelSerializable = data.getSerializableExtra(LogisticsConstant.KEY_CHOOSED_LOGISTICS_COMPANY);
        if(modelSerializable != null && modelSerializable instanceof LogisticsModel) {
            final LogisticsModel logisticsModel = (LogisticsModel)modelSerializable;
            ContainerUtil.callback("ChooseLogisticHandler", logisticsModel.getCompanyId(), logisticsModel.getCompanyName(), null);
        }
        setResult(LogisticsConstant.RESULT_CODE__CHOOSE_LOGISTICS, data);
        finish();
    }

    @Override
    protected String getCommonTitle() {
        return "选择物流公司";
    }
}
