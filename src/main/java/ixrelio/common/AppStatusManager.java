/*
 * One shared instance holds the status as a plain int. Any code can read it or overwrite it with
 * any value, at any time.
 */
package ixrelio.common;

/**
 * Holds the app status: -1 until Gtv3.initialize sets 2.
 */
public class AppStatusManager {
    private static final AppStatusManager ins = new AppStatusManager();
    private int appStatus = -1;

    public static AppStatusManager getInstance() {
        return ins;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
