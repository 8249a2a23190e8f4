/*
 * List row that shows a single name string. FlexibleAdapter inflates freight_company_layout,
 * createViewHolder wraps it in a CompanyViewHolder that finds the text view once, and
 * bindViewHolder writes the stored name into it each time the row is bound.
 */
package com.alibaba.wireless.lst.page.placeorder.freight;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class FreightCompanyItem extends AbstractFlexibleItem<FreightCompanyItem.CompanyViewHolder> {

    /**
     * Set only by the constructor; the presenter passes the warehouse storeName here without
     * checking it.
     */
    private String companyName;

    public FreightCompanyItem(String companyName){
       this.companyName = companyName;
    }
    @Override
    public int getLayoutRes() {
        return R.layout.freight_company_layout;
    }

    @Override
    public CompanyViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new CompanyViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CompanyViewHolder holder, int position, List payloads) {
        holder.company.setText(companyName);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    static class CompanyViewHolder extends FlexibleViewHolder{

        private TextView company;

        public CompanyViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Looked up once per inflated view, so rebinding a recycled holder costs no extra
            // findViewById.
            company = (TextView) view.findViewById(R.id.company_name);
        }
    }
}
