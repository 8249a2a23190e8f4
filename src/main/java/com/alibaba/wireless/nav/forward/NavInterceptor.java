package com.alibaba.wireless.nav.forward;

import com.alibaba.wireless.lst.router.filter.ModelFilter;
import com.alibaba.wireless.lst.router.model.RoutingModel;

public interface NavInterceptor extends ModelFilter{

    /**
     * The three return codes of intercept; their values must stay distinct.
     */
    int FLAG_STOP = -1;

    int FLAG_CONTINUE = 0;

    int FLAG_DONE = 1;


    /**
     * 拦截器的处理函数
     * @param model {@link RoutingModel}
     * @return {@link #FLAG_STOP}, {@link #FLAG_CONTINUE} 或 {@link #FLAG_DONE}
     */
    int intercept(RoutingModel model);
}
