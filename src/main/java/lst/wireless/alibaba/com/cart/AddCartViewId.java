/*
 * Lets an activity supply its own page id, used instead of its hash code.
 */
package lst.wireless.alibaba.com.cart;

// 应用中如果需要使用加购动画功能，实现该接口方法，提供对应的view id
public interface AddCartViewId {
    public String getAddCartViewId();
}
