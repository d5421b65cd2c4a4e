package gameserver;

import org.json.JSONObject;

/**
 * Part of the game-server stand-in.
 * The push hosts: the registration GETs /reg.ashx (NotificationConnector) and /member.ashx
 * (ReportNotificatonIDAPI), answering {"ok","msg","tags"} (ok 0 without a uid), and the JSON POST
 * /Notification/Subscribe, whose hash is MD5(gamecode + uid + fcm + time + data "pushSecret"): it
 * answers the channel id "ch-<uid>", else (status 200) an error text.
 */
class PushEndpoints {

    static void register(GameServer server) {
        server.data.put("pushSecret", "YOUR_PUSH_SECRET_KEY");
        server.route("/reg.ashx", (srv, req) -> registration(req));
        server.route("/member.ashx", (srv, req) -> registration(req));
        server.route("/Notification/Subscribe", (srv, req) -> {
            JSONObject body = new JSONObject(req.body);
            String text = body.optString("gamecode") + body.optString("uid") + body.optString("fcm")
                    + body.optString("time") + srv.data.get("pushSecret");
            return GameServer.md5(text).equals(body.optString("hash"))
                    ? "ch-" + body.optString("uid") : "error: bad hash";
        });
    }

    private static String registration(GameServer.Request req) throws Exception {
        String uid = req.params.get("uid");
        boolean ok = uid != null && !uid.isEmpty();
        return new JSONObject().put("ok", ok ? 1 : 0)
                .put("msg", ok ? "registered " + uid + " for " + req.params.get("pushtype") : "no uid")
                .put("tags", req.params.get("tag")).toString();
    }
}
