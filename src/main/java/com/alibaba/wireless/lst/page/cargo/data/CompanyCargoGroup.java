/*
 * Cart entries for one seller company, with its totals, activity, sub-groups, error and discount
 * details.
 */
package com.alibaba.wireless.lst.page.cargo.data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 公司商品分组
 */
public class CompanyCargoGroup {

    public Company company;
    public int totalKinds;
    public BigDecimal totalPrice; // 商品总金额
    public int totalQuantity;

    public Activity activity;

    public List<OfferCargo> cargoList;
    public List<CargoGroup> groupList;
    public boolean aliWarehouse;      // 该公司是否是阿里仓

    public Error error;
    public List<DiscountDetail> discountDetailList;

    @Override
    public boolean equals(Object o) {
        // Equality uses company.userId alone, so both groups need a non-null company. Two groups
        // for the same seller compare equal regardless of their items.
        if ( o==null || !(o instanceof  CompanyCargoGroup) ){
            return  false;
        }else{
            if ( company.userId==((CompanyCargoGroup) o).company.userId) {
                return true;
            }else{
                return  false;
            }
        }
    }

    public String getId() {
        // Joins name, loginId and userId after a g_ prefix. For example, name "A", loginId "b" and
        // userId 7 give "g_Ab7"; a null name or loginId appears as the text null.
        return "g_" + company.name + company.loginId + company.userId;
    }

    public String getUserId() {
        return String.valueOf(company.userId);
    }


}
