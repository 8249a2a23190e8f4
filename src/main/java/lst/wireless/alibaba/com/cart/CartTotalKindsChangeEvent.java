/*
 * Published as a sticky event when the cart's total kinds text changes.
 */
package lst.wireless.alibaba.com.cart;

public class CartTotalKindsChangeEvent {

    public String totalKinds;

    public CartTotalKindsChangeEvent(String totalKinds){
        this.totalKinds = totalKinds;
    }

}
