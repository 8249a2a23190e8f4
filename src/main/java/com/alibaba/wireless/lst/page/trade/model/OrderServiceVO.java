package com.alibaba.wireless.lst.page.trade.model;

import com.alibaba.lst.business.pojo.PojoParent;

import java.util.List;

/**
 * A service attached to an order, with its own name, icon and link.
 */
public class OrderServiceVO extends PojoParent {
    /**
     * 服务对象的中文名 string 服务绑定对象的名称 买家
     */
    public String serivceDisc;
    /**
     * String, 服务名称 :包装服务
     */
    public String serviceName;
    /**
     * String,服务绑定对象
     */
    public String serviceTargetName;
    /**
     * icon 图标的URL String 服务图标
     */
    public String serviceIcon;
    public String serviceTargetUrl;
    /**
     * Actions for this service, in the same form as order operations.
     */
    public List<OperationModel> orderOperationVOList;
}
