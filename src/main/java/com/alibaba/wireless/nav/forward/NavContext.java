/*
 * A RoutingModel used as this module's navigation request, adding one flag-name constant.
 */
package com.alibaba.wireless.nav.forward;

import com.alibaba.wireless.lst.router.model.RoutingModel;

public class NavContext extends RoutingModel {

    public static final String CALLBACK = "START_ACTIVITY_FLAG";
}
