/*
 * Receives a report's outcome; stateCode is -1 on failure.
 */
package com.obvator.mobilesdk.sdk.notification;

public interface IReportNotificationListener 
{
	public void onResult(int stateCode,String strStateMsg,String strTags);
}
