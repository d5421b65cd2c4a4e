/*
 * Parses the JSON once, in the constructor, and keeps the raw text and signature unchanged for
 * later checking. A missing productId or purchaseToken gives "". Text that is not a JSON object
 * throws JSONException, which IabHelper reports as response 6.
 */
package ixrelio.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play's billing service gives it: the purchase JSON and its signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String originalJson, String signature) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        sku = json.optString("productId");
        token = json.optString("purchaseToken");
    }

    public String getSku() { return sku; }
    public String getSignature() { return signature; }
    public String getOriginalJson() { return originalJson; }
    public String getToken() { return token; }
}
