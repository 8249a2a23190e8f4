package lst.wireless.alibaba.com.cart;

/**
 * Cart count answer; model.kind is the number of kinds in the cart.
 */
public class CargoCount {

    public Model model;

    public static class Model {
        public String kind;
    }
}
