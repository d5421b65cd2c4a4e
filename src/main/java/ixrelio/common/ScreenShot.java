/*
 * Captures the activity's decor view as a bitmap, draws a blue text label and a bundled image near
 * the bottom-right corner, and writes the result as JPEG to test.jpg in the external storage root.
 * On API 23 and above it first asks for write-storage permission if it is not granted. Any
 * exception during capture or writing is caught and only its message is logged.
 */
package ixrelio.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;

public class ScreenShot {

    public void getScreenShot(Activity activity){

        // requestPermissions is asynchronous. This method does not wait for the answer and goes on
        // to capture at once. Request code 101 comes back to the activity's permission callback.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            final String[] PERMISSIONS_STORAGE = {
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
            for(String permission: PERMISSIONS_STORAGE)
            {
                if(activity.checkSelfPermission (permission)!= PackageManager.PERMISSION_GRANTED )
                {
                    activity.requestPermissions(PERMISSIONS_STORAGE, 101);
                }
            }
        }
        try {
            GtLog.d(Const.LOG_TAG, "start screenshot");
            View view = activity.getWindow().getDecorView();
            // The view must be drawn into its drawing cache before getDrawingCache returns a
            // bitmap.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap drawingCache = view.getDrawingCache();

            Rect frame = new Rect();
            //獲取狀態欄高度
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            //獲取螢幕長和高
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

            // The crop starts at (0,0) and uses the display size. If the cache is smaller than
            // that, createBitmap throws, and the catch below logs it.
            Bitmap screenshot = Bitmap.createBitmap(drawingCache, 0, 0, screenWidth, screenHeight);
            view.destroyDrawingCache();

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0xFF0000FF);
            paint.setTextSize(50f);
            paint.getTextBounds("Gtv3Test", 0, "Gtv3Test".length(), frame);

            Bitmap.Config bitmapConfig = screenshot.getConfig();
            paint.setDither(true);
            paint.setFilterBitmap(true);
            // getConfig can return null for some bitmap formats, so ARGB_8888 is the fallback. The
            // copy is mutable because a Canvas can only draw on a mutable bitmap.
            if(bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            screenshot = screenshot.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(screenshot);
            // Text and image share one anchor 256 pixels in from the right and bottom edges. On a
            // 1080x1920 display that is (824, 1664): the text sits on that baseline and the
            // image's top-left corner is at the same point.
            canvas.drawText("Gtv3Test", screenWidth - 256, screenHeight - 256, paint);
            // The image is read from the classpath resource path, not through the Android resource
            // system.
            Bitmap overlay = BitmapFactory.decodeStream(getClass().getResourceAsStream("/res/drawable/cat.png"));
            canvas.drawBitmap(overlay,screenWidth - 256, screenHeight - 256, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            String path = Environment.getExternalStorageDirectory().getPath();

            FileOutputStream fos = new FileOutputStream(path + "/test.jpg");

            GtLog.d(Const.LOG_TAG, "save path : " + path + "/test.jpg");
            // Quality 100 is the highest JPEG setting. The file is flushed and closed only when no
            // exception occurs first.
            screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Log.d(Const.LOG_TAG, e.getMessage());
        }

    }
}
