/*
 * Holds one purchase order: server id, product id, source and gateway order ids, product info, and
 * the Google receipt and signature. An order is built either from caller values through the public
 * constructor or by parsing an APK-billing JSON reply in fromAPKBilling. fromGoogleBilling then
 * overwrites the product id and the Google fields from a completed Purchase.
 */
package ixrelio.common;

import org.json.JSONException;
import org.json.JSONObject;

import ixrelio.iab.Purchase;
import ixrelio.protocol.ProductInfo;

public class OrderTrace {
	public int getServerId() {
		return serverId;
	}

	public String getServerIdStr() {
		// Returns the id in decimal form, for example 12 becomes "12".
		return Integer.toString(serverId);
	}

	private int serverId;
	private String productId;
	private String srcOrderId;

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	public void setProductInfo(ProductInfo productInfo) {
		this.productInfo = productInfo;
	}

	private ProductInfo productInfo;
	
	public String getGoogleKey() {
		return googleKey;
	}

	public void setGoogleKey(String googleKey) {
		this.googleKey = googleKey;
	}

	private String googleKey;
	

	public String getProductId() {
		return productId;
	}

	public String getSrcOrderId() {
		return srcOrderId;
	}

	public String getGtOrderId() {
		return gtOrderId;
	}

	public void setGtOrderId(String gtOrderId) {
		this.gtOrderId = gtOrderId;
	}

	private String gtOrderId;
	private String googleReceipt;
	private String googleSignature;

	/**
	 * This constructor leaves googleReceipt and googleSignature null, unlike the private
	 * constructor, which sets them to "".
	 */
	public OrderTrace(int serverId, String pid, String srcOderId) {
		this.serverId = serverId;
		this.productId = pid;
		this.srcOrderId = srcOderId;
	}
	
	private OrderTrace() {
		googleReceipt = "";
		googleSignature = "";
	}
	
	public String getGoogleReceipt() {
		return googleReceipt;
	}

	public String getGoogleSignature() {
		return googleSignature;
	}


	// format ex:
	// {"trading":"APKBilling","retCd":"145","errCd":"-200","msg":"Other error.\nPlease contact with customer service","si":"xxxxxxx","cmid":"4JNAY6","pid":"ixrelio003","money":"20","point":"100"}
	public static OrderTrace fromAPKBilling(String rawJson) {
		OrderTrace trace = new OrderTrace();
		// The server id comes from UserInfo, not from the JSON, so it reflects the current user
		// state at parse time.
		trace.serverId = UserInfo.getServerId();
		try {
			JSONObject json = new JSONObject(rawJson);
			// Missing keys fall back to defaults. Using the sample reply above, the result is
			// gtOrderId "4JNAY6" and a ProductInfo of ("ixrelio003", "20", "100"). A reply without
			// money or point gives "0" for each.
			trace.gtOrderId = json.optString("cmid", "");
			trace.productId = json.optString("pid", "");
			String pMoney = json.optString("money", "0");
			String pPoint = json.optString("point", "0");
			trace.setProductInfo(new ProductInfo(trace.productId, pMoney, pPoint));
		}
		catch (JSONException ex) {
			// On malformed JSON the trace is still returned, with serverId set, empty Google
			// fields, and null productId, gtOrderId and productInfo.
			ex.printStackTrace();
		}

		return trace;
	}
	
	/**
	 * Only the product id and the Google fields change; serverId, srcOrderId and gtOrderId keep
	 * their values.
	 */
	public void fromGoogleBilling(Purchase purchase) {
		productId = purchase.getSku();
		googleSignature = purchase.getSignature();
		googleReceipt = purchase.getOriginalJson();

	}
}
