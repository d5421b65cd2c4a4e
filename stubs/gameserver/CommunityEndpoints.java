package gameserver;

/**
 * Part of the game-server stand-in.
 * The Facebook community page and the customer-service page: tiny pages naming what was asked.
 */
class CommunityEndpoints {

    static void register(GameServer server) {
        server.route("/main/mobile/fbComm_A.html", (srv, req) -> page("Facebook community", req));
        server.route("/mobile/sdkService.shtml", (srv, req) -> page("Customer service", req));
    }

    private static String page(String title, GameServer.Request req) {
        return "<html><head><title>" + title + "</title></head><body>" + title + " of game " + req.params.get("GameID")
                + " for user " + req.params.get("userId") + ", server " + req.params.get("serverId")
                + ", role " + req.params.get("roleId") + ": " + req.params + "</body></html>";
    }
}
