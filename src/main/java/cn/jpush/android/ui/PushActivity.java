/*
 * Shows a push payload full screen, or passes it elsewhere, depending on fields of the payload.
 * onCreate and onNewIntent both read a silent flag and the serialized payload. handlePushData then
 * either posts message 1 with a 500 ms delay, or passes the payload to cn.jpush.android.api.b.a
 * and finishes. The handler switches to portrait and runs showPushContent. That method finds a
 * layout by resource name and, when the payload's q is set, loads a local file or URL into a
 * FullScreenView. Back presses first step back through the view's history and then end through
 * finishIfTopTask, while onDestroy drops pending messages so neither handler action runs after
 * teardown.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.a.c;
import cn.jpush.android.d.e;
import cn.jpush.android.data.b;
import cn.jpush.android.data.g;

import java.io.File;

public class PushActivity extends Activity
{
  private static final String[] strings;
  /**
   * Copied from the payload's c_2 in onCreate or onNewIntent, and passed to c.a with codes 1000
   * and 1006.
   */
  private String msgId;
  /**
   * Set from the payload's J in showPushContent; finishIfTopTask inspects the running task only
   * when it equals 1.
   */
  private int displayType = 0;
  /**
   * Read from extra strings[5] for every new intent; when true, the local file is never loaded and
   * code 1000 is not sent.
   */
  private boolean silent = false;
  /**
   * Stays null unless showPushContent finds the view; every lifecycle and back-press use checks it
   * first.
   */
  private FullScreenView fullScreenView = null;
  /**
   * Built while the activity is constructed on the main thread, so messages run there. what 1
   * shows the payload in obj, and what 2 ends through finishIfTopTask.
   */
  private Handler handler = new Handler()
  {
    @Override
    public final void handleMessage(Message message)
    {
      b data = (b)message.obj;
      switch (message.what)
      {
      case 1:
        // 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
        PushActivity.this.setRequestedOrientation(1);
        PushActivity.this.showPushContent(data);
        return;
      case 2:
        PushActivity.this.finishIfTopTask();
        return;
      default:
        return;
      }
    }
  };

  // Builds the string table by XOR-decoding each entry.
  static
  {
    String[] decoded = new String[20];
    String encoded = "";
    int state = -1;
    int slot = 0;
    outer:
    while (true)
    {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int decode;
      if (length == 1)
      {
        pos = 0;
        decode = 1;
      }
      else
      {
        pos = 0;
        decode = 0;
      }
      while (true)
      {
        if (decode != 0)
        {
          int keyPos = pos;
          while (true)
          {
            char ch = chars[pos];
            int key;
            // Keys cycle every five characters: index 3 uses 95, and index 8 gives 8 % 5 = 3, so
            // also 95.
            switch (keyPos % 5)
            {
            case 0:
              key = 67;
              break;
            case 1:
              key = 112;
              break;
            case 2:
              key = 7;
              break;
            case 3:
              key = 95;
              break;
            default:
              key = 29;
              break;
            }
            chars[pos] = (char) (ch ^ key);
            keyPos++;
            // One character per pass; the outer loop re-checks pos against length, so each
            // character is XORed once.
            if (length != 0)
            {
              break;
            }
            pos = length;
          }
          pos = keyPos;
          decode = 0;
          continue;
        }
        if (length <= pos)
        {
          String value = new String(chars).intern();
          // Starting from state -1, the values fill slots 0 to 19 in order, and the final field is
          // assigned only after slot 19.
          switch (state)
          {
          case 0:
            decoded[slot] = value;
            slot = 2;
            encoded = "";
            state = 1;
            break;
          case 1:
            decoded[slot] = value;
            slot = 3;
            encoded = "";
            state = 2;
            break;
          case 2:
            decoded[slot] = value;
            slot = 4;
            encoded = "";
            state = 3;
            break;
          case 3:
            decoded[slot] = value;
            encoded = "";
            state = 4;
            slot = 5;
            break;
          case 4:
            decoded[slot] = value;
            slot = 6;
            encoded = "";
            state = 5;
            break;
          case 5:
            decoded[slot] = value;
            encoded = "";
            state = 6;
            slot = 7;
            break;
          case 6:
            decoded[slot] = value;
            encoded = "";
            state = 7;
            slot = 8;
            break;
          case 7:
            decoded[slot] = value;
            encoded = "";
            state = 8;
            slot = 9;
            break;
          case 8:
            decoded[slot] = value;
            encoded = "";
            state = 9;
            slot = 10;
            break;
          case 9:
            decoded[slot] = value;
            encoded = "";
            state = 10;
            slot = 11;
            break;
          case 10:
            decoded[slot] = value;
            encoded = "";
            state = 11;
            slot = 12;
            break;
          case 11:
            decoded[slot] = value;
            encoded = "";
            state = 12;
            slot = 13;
            break;
          case 12:
            decoded[slot] = value;
            encoded = "";
            state = 13;
            slot = 14;
            break;
          case 13:
            decoded[slot] = value;
            encoded = "";
            state = 14;
            slot = 15;
            break;
          case 14:
            decoded[slot] = value;
            encoded = "";
            state = 15;
            slot = 16;
            break;
          case 15:
            decoded[slot] = value;
            encoded = "";
            state = 16;
            slot = 17;
            break;
          case 16:
            decoded[slot] = value;
            encoded = "";
            state = 17;
            slot = 18;
            break;
          case 17:
            decoded[slot] = value;
            slot = 19;
            encoded = "";
            state = 18;
            break;
          case 18:
            decoded[slot] = value;
            strings = decoded;
            break outer;
          default:
            decoded[slot] = value;
            encoded = "";
            state = 0;
            slot = 1;
            break;
          }
          break;
        }
        decode = 1;
      }
    }
  }

  /**
   * Only p equal to 0 leads to display, after 500 ms through message 1. Any other p, for example
   * 2, goes to cn.jpush.android.api.b.a with 0, and the activity finishes at once. A null payload
   * also finishes it.
   */
  private void handlePushData(b pushData)
  {
    if (pushData != null)
    {
      if (pushData.p == 0)
      {
        // Shown after a short delay.
        Message message = new Message();
        message.what = 1;
        message.obj = pushData;
        // Each call posts its own message, so two intents arriving within 500 ms lead to two
        // showPushContent runs.
        this.handler.sendMessageDelayed(message, 500L);
        return;
      }
      e.g(strings[0], new StringBuilder(strings[2]).append(pushData.p).toString());
      cn.jpush.android.api.b.a(this, pushData, 0);
      finish();
      return;
    }
    e.h(strings[0], strings[1]);
    finish();
  }

  /**
   * Runs on the main thread from the handler. A nonzero L returns early and leaves the activity
   * open with no layout set. A null payload, a missing layout, or a url that fails
   * cn.jpush.android.a.e.a finishes it; in the last case the payload first goes to
   * cn.jpush.android.api.b.a.
   */
  private void showPushContent(b pushData)
  {
    e.e(strings[0], strings[14]);
    if (pushData != null)
    {
      g entity = (g)pushData;
      if (entity.L != 0)
        return;
      this.displayType = entity.J;
      int layoutId = getResources().getIdentifier(strings[13], strings[10], getPackageName());
      if (layoutId != 0)
      {
        setContentView(layoutId);
        String url = entity.a_4;
        if (cn.jpush.android.a.e.a(url))
        {
          String localPath = entity.P;
          // When q is false, no view is looked up and nothing is loaded, yet the method still
          // returns without finishing.
          if (entity.q)
          {
            int viewId = getResources().getIdentifier(strings[8], strings[12], getPackageName());
            if (viewId == 0)
            {
              e.j(strings[0], strings[9]);
              finish();
              return;
            }
            this.fullScreenView = ((FullScreenView)findViewById(viewId));
            // The file test strips strings[11] from localPath but loads the unstripped path; a
            // silent push always loads url.
            this.fullScreenView.initModule(this, pushData);
            // Prefer the locally stored page when it exists and the push is not silent.
            if ((!TextUtils.isEmpty(localPath)) && (new File(localPath.replace(strings[11], "")).exists()) && (!this.silent))
              this.fullScreenView.loadUrl(localPath);
            else
              this.fullScreenView.loadUrl(url);
          }
          // Code 1000 goes to c.a only for pushes that are not silent.
          if (!this.silent)
            c.a(this.msgId, 1000, null, this);
          return;
        }
        cn.jpush.android.api.b.a(this, pushData, 0);
      }
      else
      {
        e.j(strings[0], strings[15]);
      }
    }
    else
    {
      e.h(strings[0], strings[1]);
    }
    finish();
  }

  /**
   * Can be called from any thread; the work is posted to the UI thread and does nothing while
   * fullScreenView is null.
   */
  public final void showTitleBar()
  {
    runOnUiThread(new Runnable()
    {
      @Override
      public final void run()
      {
        if (PushActivity.this.fullScreenView != null)
          PushActivity.this.fullScreenView.showTitleBar();
      }
    });
  }

  /**
   * Calls finish first in every case. For displayType 1 it reads the most recent running task. If
   * that task's base and top activities have equal string forms, or the lookup throws, it calls
   * cn.jpush.android.d.a.b with this activity.
   */
  public final void finishIfTopTask()
  {
    finish();
    if (1 == this.displayType)
      try
      {
        ActivityManager activityManager = (ActivityManager)getSystemService(strings[18]);
        // getRunningTasks(1) returns at most one task; an empty list makes get(0) throw, which
        // lands in the catch.
        ComponentName baseActivity = ((ActivityManager.RunningTaskInfo)activityManager.getRunningTasks(1).get(0)).baseActivity;
        ComponentName topActivity = ((ActivityManager.RunningTaskInfo)activityManager.getRunningTasks(1).get(0)).topActivity;
        e.c(strings[0], new StringBuilder(strings[17]).append(baseActivity.toString()).toString());
        e.c(strings[0], new StringBuilder(strings[16]).append(topActivity.toString()).toString());
        if ((baseActivity != null) && (topActivity != null))
        {
          String topName = topActivity.toString();
          String baseName = baseActivity.toString();
          if (topName.equals(baseName))
            cn.jpush.android.d.a.b(this);
        }
      }
      catch (Exception exception)
      {
        e.h(strings[0], strings[19]);
        cn.jpush.android.d.a.b(this);
      }
  }

  @Override
  public void onBackPressed()
  {
    // Web history is walked first. Only when there is nothing to go back to does the press end the
    // activity, through finishIfTopTask rather than super.onBackPressed.
    if ((this.fullScreenView != null) && (this.fullScreenView.webviewCanGoBack()))
    {
      this.fullScreenView.webviewGoBack();
      return;
    }
    c.a(this.msgId, 1006, null, this);
    finishIfTopTask();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getIntent() == null)
    {
      e.h(strings[0], strings[6]);
      finish();
      return;
    }
    try
    {
      // Read again for every intent, so a flag from an earlier intent does not carry over.
      this.silent = getIntent().getBooleanExtra(strings[5], false);
      // A payload of another type throws ClassCastException, caught below.
      b pushData = (b)getIntent().getSerializableExtra(strings[4]);
      if (pushData != null)
      {
        this.msgId = pushData.c_2;
        handlePushData(pushData);
      }
      else
      {
        e.h(strings[0], strings[3]);
        finish();
      }
    }
    catch (Exception exception)
    {
      e.j(strings[0], strings[7]);
      exception.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onDestroy()
  {
    if (this.fullScreenView != null)
      this.fullScreenView.destory();
    // Removing both message kinds keeps a delayed showPushContent or finishIfTopTask from running
    // on a destroyed activity.
    if (this.handler.hasMessages(2))
      this.handler.removeMessages(2);
    if (this.handler.hasMessages(1))
      this.handler.removeMessages(1);
    super.onDestroy();
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (intent == null)
    {
      e.h(strings[0], strings[6]);
      finish();
      return;
    }
    // Makes later getIntent calls return this intent rather than the one that created the
    // activity.
    setIntent(intent);
    try
    {
      this.silent = intent.getBooleanExtra(strings[5], false);
      b pushData = (b)intent.getSerializableExtra(strings[4]);
      if (pushData != null)
      {
        this.msgId = pushData.c_2;
        handlePushData(pushData);
      }
      else
      {
        e.h(strings[0], strings[3]);
        finish();
      }
    }
    catch (Exception exception)
    {
      e.j(strings[0], strings[7]);
      exception.printStackTrace();
      finish();
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Passes the pause to the view, when it exists, so its page is paused with the activity.
    if (this.fullScreenView != null)
      this.fullScreenView.pause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.fullScreenView != null)
      this.fullScreenView.resume();
  }
}
