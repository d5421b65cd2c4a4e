package gameserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;

/**
 * Stand-in for the game server's floating menu: the items (a test's own "ftMenu" JSONArray in the
 * server's data, else four computed for the game code: option 0 is the main button), their icons
 * (a solid-colour PNG per number) and the page an item links to.
 */
class MenuEndpoints {
    static void register(GameServer server) {
        server.route("/getFtMenu.shtml", (srv, req) -> {
            JSONArray items = (JSONArray) srv.data.get("ftMenu");
            if (items == null) {
                items = new JSONArray();
                for (int n = 0; n < 4; n++) {
                    items.put(new JSONObject().put("option", n)
                            .put("icon", "https://" + req.host + "/menu_icon/" + n + ".png")
                            .put("title", req.params.get("gamecode") + " menu " + n)
                            .put("link", "https://" + req.host + "/menuPage.shtml?gamecode="
                                    + req.params.get("gamecode") + "&item=" + n));
                }
            }
            return CoreEndpoints.result("0", items);
        });
        for (int i = 0; i < 4; i++) {
            final int n = i;
            server.route("/menu_icon/" + n + ".png", (srv, req) -> {
                BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) image.setRGB(x, y, java.awt.Color.HSBtoRGB(n / 4f, 1f, 1f));
                }
                return GameServer.png(image);
            });
        }
        server.route("/menuPage.shtml", (srv, req) ->
                "<html><body>menu item " + req.params.get("item") + " of " + req.params.get("gamecode") + "</body></html>");
    }
}
