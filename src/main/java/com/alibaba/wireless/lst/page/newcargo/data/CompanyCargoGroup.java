/*
 * Groups a company's cart offers and activity groups, along with an error and a warehouse flag.
 */
package com.alibaba.wireless.lst.page.newcargo.data;

import java.util.List;

public class CompanyCargoGroup {
    public Company company;
    public List<OfferCargo> cargoes;
    public List<CargoGroup> groups;

    public Error error;
    public boolean aliWarehouse;

    /**
     * Matches on company user id only, with two null ids counting as equal. Both groups need a
     * non-null company.
     */
    @Override
    public boolean equals(Object o) {
        if(o!= null && o instanceof CompanyCargoGroup) {
            CompanyCargoGroup _c_group = (CompanyCargoGroup) o;
            String userId = company.getUserId();
            String otherUserId = _c_group.company.getUserId();
            return userId == null ? otherUserId == null : userId.equals(otherUserId);
        }
        return false;
    }

    /**
     * Example: name "Shop", loginId "abc" and userId "12" give "g_Shopabc12". A null part appears
     * as "null".
     */
    public String getId() {
        return "g_" + company.getName() + company.getLoginId() + company.getUserId();
    }

    /**
     * A null user id becomes the string "null".
     */
    public String getUserId() {
        return String.valueOf(company.getUserId());
    }
}
