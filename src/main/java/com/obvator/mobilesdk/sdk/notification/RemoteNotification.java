/*
 * Starts one asynchronous channel-id report per call, passing the app's package name and the
 * listener to a new task.
 */
package com.obvator.mobilesdk.sdk.notification;

import android.content.Context;

public class RemoteNotification 
{
	public static void reportNotificationID(Context context, String userID, String sessionID, String pushServer, String notificationChannelID, String server, String notificationTags, IReportNotificationListener onResult)
	{
		// pushServer fills the vendor slot, so it is sent as pushtype, while server is sent as the
		// server value.
		ReportNotificatonIDAPI api=new ReportNotificatonIDAPI(userID, sessionID, context.getPackageName(),notificationChannelID,pushServer, notificationTags, server);
		api.setListener(onResult);
		api.execute();
	}
}
