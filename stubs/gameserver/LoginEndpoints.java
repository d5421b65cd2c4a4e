package gameserver;

import org.json.JSONObject;

import java.awt.image.BufferedImage;

/**
 * Part of the game-server stand-in.
 * Login: the login and Facebook-login pages, and the SDK banner. A test that wants a banner puts it
 * in the server's data as "banner" (JSONObject or JSON text with image and link); /banner.png
 * serves an image of the asked width w and height h (default 64 x 32).
 */
class LoginEndpoints {

    static void register(GameServer server) {
        server.route("/main/mobile/login_A.html", (srv, req) ->
                page("Login of game " + req.params.get("GameID") + " on device " + req.params.get("deviceID")));
        server.route("/main/mobile/fbLogin_A.html", (srv, req) ->
                page("Facebook login of user " + req.params.get("userId") + " with token " + req.params.get("token")
                        + " for game " + req.params.get("GameID")));
        server.route("/getSDKBanner.shtml", (srv, req) -> {
            Object banner = srv.data.get("banner");
            return banner == null || req.params.get("gamecode") == null ? CoreEndpoints.result("1", "no banner")
                    : CoreEndpoints.result("0", new JSONObject(banner.toString()));
        });
        server.route("/banner.png", (srv, req) -> GameServer.png(new BufferedImage(
                Integer.parseInt(req.params.getOrDefault("w", "64")),
                Integer.parseInt(req.params.getOrDefault("h", "32")), BufferedImage.TYPE_INT_RGB)));
    }

    private static String page(String text) {
        return "<html><body>" + text + "</body></html>";
    }
}
