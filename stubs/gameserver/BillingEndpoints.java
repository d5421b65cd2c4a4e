package gameserver;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The billing endpoints of the game-server stand-in: the APK billing page, and Google billing's pay
 * info, start-purchase and finish-purchase. Hashes are checked with data "md5Key" (the aesExtra the
 * game was given); a mismatch answers result "1". Data "products" maps a product id to a
 * JSONObject {money, point}; data "googleKey" is the base64 public key of the purchases'
 * signatures; data "orders" (made here) maps each GT order id to "started" or "paid".
 */
class BillingEndpoints {
    static void register(GameServer server) {
        server.route("/mobile/apkBilling.shtml", (srv, req) -> {
            Map<String, String> p = req.params;
            boolean ok = hashOk(srv, p, "gamecode", "uid", "sid", "itemId", "charactersId", "charactersName",
                    "purchaseInfo", "time");
            String message = !ok ? "hash mismatch" : new JSONObject().put("trading", "APKBilling")
                    .put("cmid", newOrder(srv, "paid")).put("pid", p.get("itemId")).toString();
            return "<html><body>APK billing: item " + p.get("itemId") + " for " + p.get("charactersName")
                    + "<script>callbackApp.apkBillingResult(\"" + (ok ? 0 : 1) + "\", "
                    + JSONObject.quote(message) + ")</script></body></html>";
        });
        server.route("/m_get_pay_info.shtml", (srv, req) -> {
            if (!hashOk(srv, req.params, "gamecode", "sid", "pid", "uid", "time")) {
                return CoreEndpoints.result("1", "hash mismatch");
            }
            String pid = req.params.get("pid");
            JSONObject product = (JSONObject) ((Map<?, ?>) srv.data.get("products")).get(pid);
            JSONObject info = new JSONObject();
            if (product != null) {
                info.put("productId", pid).put("money", product.getString("money"))
                        .put("point", product.getString("point")).put("googleKey", srv.data.get("googleKey"));
            }
            return CoreEndpoints.result("0", info);
        });
        server.route("/mobile/mobile/startPurchase.shtml", (srv, req) -> {
            if (!hashOk(srv, req.params, "gamecode", "sid", "uid", "oid", "platform", "ip", "time")) {
                return CoreEndpoints.result("1", "hash mismatch");
            }
            return CoreEndpoints.result("0", newOrder(srv, "started"));
        });
        server.route("/mobile/finishPurchase.shtml", (srv, req) -> {
            if (!hashOk(srv, req.params, "gamecode", "sid", "uid", "oid", "platform", "purchase", "pid", "money",
                    "point", "ip", "time")) {
                return CoreEndpoints.result("1", "hash mismatch");
            }
            String order = req.params.get("purchase");
            Map<String, String> orders = orders(srv);
            synchronized (orders) {
                if (!"started".equals(orders.get(order))) return CoreEndpoints.result("1", "unknown order " + order);
                orders.put(order, "paid");
            }
            return CoreEndpoints.result("0", order);
        });
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> orders(GameServer srv) {
        return (Map<String, String>) srv.data.computeIfAbsent("orders", k -> new LinkedHashMap<String, String>());
    }

    private static String newOrder(GameServer srv, String state) {
        Map<String, String> orders = orders(srv);
        synchronized (orders) {
            String id = "GT" + (orders.size() + 1);
            orders.put(id, state);
            return id;
        }
    }

    /** MD5 of the named fields, in order, and the md5Key, against the request's hash. */
    private static boolean hashOk(GameServer srv, Map<String, String> params, String... names) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String name : names) text.append(params.get(name));
        text.append(srv.data.get("md5Key"));
        return GameServer.md5(text.toString()).equals(params.get("hash"));
    }
}
