/*
 * Plain data holder for one interception strategy: the API and version it matches, where offers
 * are read from, how they are applied, and related settings.
 */
package lst.wireless.alibaba.com.cart;

public class InterceptorMtopRequestStrategy {

    /**
     * apiName
     **/
    public String apiName;
    /**
     * 版本号
     **/
    public String version;
    /**
     * 读取 response/request
     **/
    public String offerSource;
    /**
     * 策略
     **/
    public String strategy;

    public int count;

    public String scene;

    /**
     * Describe JsonPath
     **/
    public String describeJson;


    public String data;

    public boolean delta;
}
