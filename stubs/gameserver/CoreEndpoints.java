package gameserver;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Part of the game-server stand-in.
 * Initialization: promote info, language check, language page and the texts of a language. The game's
 * settings live in the server's data: "promoteInfo" (JSONObject), "languages" (comma-separated),
 * "texts:<language>" (JSONObject of the texts), "resourceVersion".
 */
class CoreEndpoints {

    static void register(GameServer server) throws Exception {
        server.data.put("languages", "zh-TW,en-US");
        server.data.put("resourceVersion", "1");
        server.data.put("promoteInfo", new JSONObject()
                .put("Facebook", new JSONObject().put("AppID", "100200300").put("FansID", "gtfans").put("enableAnalytic", "true"))
                .put("GameTaiwan", new JSONObject().put("enable", "true"))
                .put("FtMenu", new JSONObject().put("enable", "false"))
                .put("Update", new JSONObject().put("version", 7).put("force", "false")));
        server.data.put("texts:en-US", new JSONObject().put("MobileSDK.Client.Ok", "OK").put("MobileSDK.Client.Cancel", "Cancel"));
        server.data.put("texts:zh-TW", new JSONObject().put("MobileSDK.Client.Ok", "確定").put("MobileSDK.Client.Cancel", "取消"));

        server.route("/m_get_promo_info.shtml", (srv, req) -> req.params.get("gamecode") == null
                ? result("1", "no gamecode") : result("0", srv.data.get("promoteInfo")));
        server.route("/checkLanguage.shtml", (srv, req) -> {
            String fit = fit(srv, req.params.get("language"));
            return fit == null ? result("1", "no language fits") : result("0", fit);
        });
        server.route("/selectLanguage.shtml", (srv, req) ->
                "<html><body>select language of " + req.params.get("gamecode") + ": " + srv.data.get("languages") + "</body></html>");
        server.route("/resourceLanguage.shtml", (srv, req) -> {
            String language = fit(srv, req.params.get("language"));
            if (language == null) return result("1", "unknown language");
            String version = language + "." + srv.data.get("resourceVersion");
            JSONObject message = new JSONObject().put("version", version);
            if (!version.equals(req.params.get("resver"))) message.put("map", srv.data.get("texts:" + language));
            return result("0", message);
        });
    }

    /** The game's language that fits: the same tag, else the first with the same language part. */
    private static String fit(GameServer server, String language) {
        if (language == null) return null;
        List<String> languages = Arrays.asList(server.data.get("languages").toString().split(","));
        if (languages.contains(language)) return language;
        for (String candidate : languages) {
            if (candidate.split("-")[0].equalsIgnoreCase(language.split("-")[0])) return candidate;
        }
        return null;
    }

    static String result(String result, Object message) throws Exception {
        return new JSONObject().put("result", result).put("message", message).toString();
    }
}
