package gameserver;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the game-server stand-in.
 * The analytics records: install, login to a game server, custom event and purchase. Each answers
 * result "0" when its hash is MD5(gamecode + uid + ostype + time + version) of the fields sent, else
 * "1"; an install is taken once per advid (kept in the server's data "installs"), a second one
 * answers "2".
 */
class AnalyticsEndpoints {

    @SuppressWarnings("unchecked")
    static void register(GameServer server) {
        server.data.put("installs", Collections.synchronizedSet(new HashSet<String>()));
        server.route("/InstallRec", (srv, req) -> !hashOk(req.params) ? CoreEndpoints.result("1", "bad hash")
                : ((Set<String>) srv.data.get("installs")).add(req.params.get("advid"))
                ? CoreEndpoints.result("0", "install recorded") : CoreEndpoints.result("2", "install already recorded"));
        for (String path : new String[]{"/LoginServerRec", "/CustomRec", "/PurchaseRec"}) {
            server.route(path, (srv, req) -> hashOk(req.params)
                    ? CoreEndpoints.result("0", path.substring(1) + " recorded") : CoreEndpoints.result("1", "bad hash"));
        }
    }

    private static boolean hashOk(Map<String, String> p) throws Exception {
        String text = p.get("gamecode") + p.get("uid") + p.get("ostype") + p.get("time") + p.get("version");
        return GameServer.md5(text).equals(p.get("hash"));
    }
}
