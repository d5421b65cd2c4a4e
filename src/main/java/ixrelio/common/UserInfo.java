/*
 * Static fields shared by the whole process. The ids and texts start as "" and the server id as 0
 * until they are set. The setters do not check their input, so a null that is set is later
 * returned as null.
 */
package ixrelio.common;

/**
 * The logged-in user and the game role that the SDK reports for.
 */
public class UserInfo {
    private static String userId = "";
    private static int serverId;
    private static String roleId = "";
    private static String shareMsg = "";
    private static String userEmail = "";

    public static String getUserId() { return userId; }
    public static void setUserId(String id) { userId = id; }
    public static int getServerId() { return serverId; }
    public static void setServerId(int id) { serverId = id; }
    public static String getRoleId() { return roleId; }
    public static void setRoleId(String id) { roleId = id; }
    public static String getShareMsg() { return shareMsg; }
    public static void setShareMsg(String msg) { shareMsg = msg; }
    public static void setUserEmail(String email) { userEmail = email; }
}
