/*
 * Common trace and tracking fields inherited by JSON models such as Offer.
 */
package lst.wireless.alibaba.com.cart.ui;

public class PojoParent {
    public String resId;
    public String __trace_id__;
    public String traceId;
    public String scm;
}
