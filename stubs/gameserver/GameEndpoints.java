package gameserver;

/**
 * Registers every endpoint of the game-server stand-in, one group of the SDK's jobs per class.
 */
class GameEndpoints {
    static void register(GameServer server) throws Exception {
        CoreEndpoints.register(server);
        LoginEndpoints.register(server);
        BillingEndpoints.register(server);
        CommunityEndpoints.register(server);
        AnalyticsEndpoints.register(server);
        MenuEndpoints.register(server);
        PushEndpoints.register(server);
    }
}
