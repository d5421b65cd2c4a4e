/*
 * A plain holder. money is kept as text, and the analytics code parses it as a decimal number such
 * as "1.99".
 */
package ixrelio.protocol;

/**
 * One product of the game's store: its id, its price and the points it gives.
 */
public class ProductInfo {
    public String productId;
    public String money;
    public String point;

    public ProductInfo(String productId, String money, String point) {
        this.productId = productId;
        this.money = money;
        this.point = point;
    }
}
