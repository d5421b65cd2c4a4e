/*
 * Copies an image file into the device's image media store through the app's content resolver,
 * with a title and description; a missing file surfaces as FileNotFoundException.
 */
package com.obvator.mobilesdk.sdk.medialibrary;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

import java.io.FileNotFoundException;

public class MediaLibrary
{
	public static void saveImageToPhotoLib(Context context,String photoFullPath,String photoTitle,String message) throws FileNotFoundException
    {
        ContentResolver cr = context.getContentResolver();
        MediaStore.Images.Media.insertImage(cr, photoFullPath, photoTitle, message);
    }

}
