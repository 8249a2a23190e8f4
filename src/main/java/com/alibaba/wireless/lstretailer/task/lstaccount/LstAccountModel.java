package com.alibaba.wireless.lstretailer.task.lstaccount;

/**
 * model can be null; the caller ignores such a response.
 */
public class LstAccountModel {
    public Model model;

    public static class Model {
        public String leadsId;
        public String adminUserId;
        /** Whether the store's account may trade (UserInfo.lstAuth). */
        public Boolean lstAuth;
    }


}
