/*
 * Carries a start point as two integer screen coordinates.
 */
package lst.wireless.alibaba.com.cart;

public class AddCartEvent {
    public int startX, startY;

    public AddCartEvent(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
    }
}
