package unnamed;

/**
 * Data of the cart count answer: how many goods the user's cart holds.
 */
public class CartData {
    private String goodsCount;

    public String getGoodsCount() {
        return goodsCount;
    }
}
