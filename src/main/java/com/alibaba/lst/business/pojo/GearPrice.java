/*
 * Models one price tier of a promotion and picks the tier price that applies to a purchase
 * quantity.
 */
package com.alibaba.lst.business.pojo;

import com.alibaba.wireless.collect.CollectionUtils;

import java.util.List;

public class GearPrice extends PojoParent{

    //协议配置时间档位
    public Integer countAt;
    //当前档位自减一 计算用
    public Integer nextCountAt;
    //档位支付价
    public String promotionPrice;

    //获取当前档位最优档位的预估价格
    public static String getGearPrice(List<GearPrice> multiGearPriceModelList, int buyAmount){

        String price = "";

        // Scans from the last tier backward and returns the first tier whose countAt is at most
        // buyAmount. It picks the highest qualifying tier only when tiers are sorted ascending by
        // countAt, e.g. tiers 1, 10, 50 with buyAmount 12 give the tier-10 price. With no match or
        // an empty list it returns "".
        for(int i= CollectionUtils.sizeOf(multiGearPriceModelList) - 1; i >= 0; i--){
            if (buyAmount >= multiGearPriceModelList.get(i).countAt ){
                price = multiGearPriceModelList.get(i).promotionPrice;
                break;
            }
        }
        return price;
    }
}
