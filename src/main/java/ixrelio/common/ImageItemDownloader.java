/*
 * Fetches the icons on one new background thread, one item at a time. Each icon is saved as icon0,
 * icon1 and so on, in item order, so a later run with the same folder overwrites the same files. A
 * failed item is logged and keeps its earlier local path. The callback still runs once, after
 * every item has been tried.
 */
package ixrelio.common;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import ixrelio.inf.Executable;
import ixrelio.protocol.MenuItem;
import ixrelio.protocol.MenuList;

/**
 * Downloads each menu item's icon into a folder of the app's files, records the local path on the
 * item, then runs the callback on the UI thread.
 */
public class ImageItemDownloader {

    public void start(final Activity activity, final String folder, final MenuList menuList, final Executable done) {
        new Thread() {
            public void run() {
                File dir = new File(activity.getFilesDir(), folder);
                // The result of mkdirs is ignored. If the folder cannot be made, each file open
                // fails and is logged.
                dir.mkdirs();
                int index = 0;
                for (MenuItem item : menuList) {
                    File file = new File(dir, "icon" + (index++));
                    try (InputStream in = new URL(item.getIconUrl()).openStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                        // The path is recorded only after the whole stream has been copied.
                        item.setLocalFilePath(file.getPath());
                    } catch (Exception e) {
                        GtLog.e(Const.LOG_TAG, "icon download failed: " + item.getIconUrl() + " " + e);
                    }
                }
                // done runs on the UI thread, so it may touch views.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        done.execute();
                    }
                });
            }
        }.start();
    }
}
