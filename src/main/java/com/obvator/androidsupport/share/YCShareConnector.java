/*
 * Offers a static activity-result hook that ignores its request code, result code and intent.
 */
package com.obvator.androidsupport.share;

import android.content.Intent;

public class YCShareConnector 
{
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

}
