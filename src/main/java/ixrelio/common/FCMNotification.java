/*
 * A Firebase messaging service that handles each incoming message by logging only. It logs the
 * sender, the data payload and the notification body in full in testing mode, and otherwise logs
 * fixed labels without message content.
 */
package ixrelio.common;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMNotification extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Sender, payload and body are logged only in testing mode; before GtSetting.init (a process
        // started for this service alone) isTesting is false.
        if (GtSetting.isTesting()) {
            GtLog.d(Const.LOG_TAG, "FROM: " + remoteMessage.getFrom());
        } else {
            GtLog.d(Const.LOG_TAG, "onMessageReceived");
        }

        // The data map is empty for a message that carries only a notification, so this branch is
        // then skipped.
        if (remoteMessage.getData().size() > 0) {

            if (GtSetting.isTesting()) {
                GtLog.d(Const.LOG_TAG, "Message data payload: " + remoteMessage.getData());
            } else {
                GtLog.d(Const.LOG_TAG, "Message data payload");
            }

        }

        // getNotification() returns null for data-only messages, and the check avoids calling
        // getBody on null.
        if (remoteMessage.getNotification() != null) {
            if (GtSetting.isTesting()) {
                GtLog.d(Const.LOG_TAG, "Message Notification body: " + remoteMessage.getNotification().getBody());
            } else {
                GtLog.d(Const.LOG_TAG, "Message Notification body");
            }
        }

    }
}
