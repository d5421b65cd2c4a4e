package com.obvator.mobilesdk.sdk.notification;

import android.content.Context;

public class RemoteNotification 
{
	private static Context _context;
	public static void reportNotificationID(Context context, String userID, String sessionID, String pushServer, String nodificationChannelID, String server, String nodificationTags, IReportNotificationListener onResult)
	{
		ReportNotificatonIDAPI api=new ReportNotificatonIDAPI(userID, sessionID, context.getPackageName(),nodificationChannelID,pushServer, nodificationTags, server);
		api.setListener(onResult);
		api.execute();
	}
}
