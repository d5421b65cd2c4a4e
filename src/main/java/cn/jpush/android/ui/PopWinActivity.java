/*
 * Shows a push payload's page in a WebView inside this activity, and can pass the payload on to
 * PushActivity. onCreate reads the serialized payload from the launching intent, finds a layout
 * and a WebView by resource name, and configures the WebView. It then creates the shared static
 * webViewHelper, hands it to addJsInterface, the chrome client and setWebViewHelper, and loads
 * either a stored local file or the payload's URL. redirectToPushActivity acts only once onCreate
 * has set both pushData and webView, and onDestroy destroys the WebView and nulls it. An exception
 * thrown in onCreate finishes the activity, except one raised inside addJsInterface.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.a.c;
import cn.jpush.android.d.e;
import cn.jpush.android.d.i;
import cn.jpush.android.data.b;
import cn.jpush.android.data.g;
import cn.jpush.android.e.a.f;

import java.io.File;

public class PopWinActivity extends Activity
{
  /**
   * Static, so every instance shares one value; each onCreate replaces it, and onResume passes
   * whatever it holds at that moment to setWebViewHelper.
   */
  public static f webViewHelper;
  /**
   * Twenty entries, filled once by the static block; every tag, extra key and resource name below
   * is read from here by index.
   */
  private static final String[] strings;
  private String msgId;
  private WebView webView;
  /**
   * Stays null until onCreate reads a payload; redirectToPushActivity does nothing while it is
   * null.
   */
  private b pushData = null;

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
            // The key repeats every five characters: index 0 uses 24, and index 7 gives 7 % 5 = 2,
            // so key 62.
            switch (keyPos % 5)
            {
            case 0:
              key = 24;
              break;
            case 1:
              key = 13;
              break;
            case 2:
              key = 62;
              break;
            case 3:
              key = 70;
              break;
            default:
              key = 33;
              break;
            }
            chars[pos] = (char) (ch ^ key);
            keyPos++;
            // Breaks after one character, so the outer loop compares pos with length again before
            // decoding the next one; each character is XORed exactly once.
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
          // state starts at -1, so the first value goes to slot 0 through default; each case then
          // stores into slot and moves on, filling slots 0 to 19 in order.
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
            // The final field is assigned only here, after slot 19 is filled.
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
   * Pairs the static webViewHelper, typed as Object, with the name strings[13], typed as String,
   * and passes both with strings[19] to i.a on the WebView. strings[13] is the same name later
   * given to the chrome client. webViewHelper must already be set, which is why onCreate creates
   * it first. An exception is printed and handed to e.i, and onCreate carries on.
   */
  private void addJsInterface()
  {
    Object[] args = new Object[2];
    Class[] argTypes = new Class[2];
    args[0] = webViewHelper;
    args[1] = strings[13];
    argTypes[0] = Object.class;
    argTypes[1] = String.class;
    try
    {
      i.a(this.webView, strings[19], argTypes, args);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      e.i(strings[4], new StringBuilder(strings[18]).append(exception.toString()).toString());
    }
  }

  /**
   * Acts only when the payload is a g and the WebView exists. A non-empty url overwrites a_4 on
   * the payload object itself before it goes into the intent, so PushActivity receives the new
   * address. An empty url skips the launch, but the activity still finishes.
   */
  public final void redirectToPushActivity(String url)
  {
    if ((this.pushData != null) && (this.webView != null) && ((this.pushData instanceof g)))
    {
      if (!TextUtils.isEmpty(url))
      {
        ((g)this.pushData).a_4 = url;
        Intent intent = new Intent(this, PushActivity.class);
        intent.putExtra(strings[12], this.pushData);
        intent.putExtra(strings[17], true);
        // 335544320 is 0x14000000, FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(335544320);
        startActivity(intent);
      }
      finish();
    }
  }

  @Override
  public void onBackPressed()
  {
    super.onBackPressed();
    // Runs after super, which has already begun finishing the activity; msgId goes to c.a with
    // code 1006.
    c.a(this.msgId, 1006, null, this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (getIntent() != null)
    {
      try
      {
        // When this flag is set, the intent is handed to cn.jpush.android.service.b and no page is
        // shown.
        if (getIntent().getBooleanExtra(strings[8], false))
        {
          cn.jpush.android.service.b.a();
          cn.jpush.android.service.b.a(getApplicationContext(), getIntent());
          finish();
          return;
        }
        // A payload of another type throws ClassCastException, which the catch below turns into
        // finish.
        this.pushData = ((b)getIntent().getSerializableExtra(strings[12]));
        if (this.pushData != null)
        {
          this.msgId = this.pushData.c_2;
          // getIdentifier returns 0 when the app package has no resource of that name and type, so
          // the layout and WebView must ship with the app.
          int layoutId = getResources().getIdentifier(strings[16], strings[5], getPackageName());
          if (layoutId == 0)
          {
            e.j(strings[4], strings[9]);
            finish();
            return;
          }
          else
          {
            setContentView(layoutId);
            int webViewId = getResources().getIdentifier(strings[2], strings[11], getPackageName());
            if (webViewId == 0)
            {
              e.j(strings[4], strings[3]);
              finish();
              return;
            }
            else
            {
              this.webView = ((WebView)findViewById(webViewId));
              if (this.webView != null)
              {
                this.webView.setScrollbarFadingEnabled(true);
                // 33554432 is 0x02000000, View.SCROLLBARS_OUTSIDE_OVERLAY.
                this.webView.setScrollBarStyle(33554432);
                WebSettings settings = this.webView.getSettings();
                settings.setDomStorageEnabled(true);
                cn.jpush.android.d.a.a(settings);
                cn.jpush.android.d.a.a(this.webView);
                settings.setSavePassword(false);
                // Colour 0 is fully transparent.
                this.webView.setBackgroundColor(0);
                // Must come before addJsInterface, which reads the static field.
                webViewHelper = new f(this, this.pushData);
                if (Build.VERSION.SDK_INT >= 17)
                {
                  e.d(strings[4], strings[1]);
                  addJsInterface();
                }
                this.webView.setWebChromeClient(new cn.jpush.android.e.a.a(strings[13], cn.jpush.android.e.a.b.class, null, null));
                this.webView.setWebViewClient(new a(this.pushData));
                cn.jpush.android.e.a.b.setWebViewHelper(webViewHelper);
              }
              else
              {
                e.j(strings[4], strings[10]);
                finish();
                return;
              }
            }
          }
          // None of the checks above tested for g, so a payload of a different subclass of b
          // throws here and ends in the catch.
          g entity = (g)this.pushData;
          String localPath = entity.P;
          // The existence test uses localPath with each occurrence of strings[14] removed, but
          // loadUrl gets the unmodified localPath. If localPath is empty or the file is missing,
          // a_4 is loaded instead.
          String url = entity.a_4;
          e.c(strings[4], new StringBuilder(strings[15]).append(url).toString());
          // Prefer the locally stored page when it exists.
          if ((!TextUtils.isEmpty(localPath)) && (new File(localPath.replace(strings[14], "")).exists()))
            this.webView.loadUrl(localPath);
          else
            this.webView.loadUrl(url);
          // Code 1000 goes to c.a only after a page load has been started.
          c.a(this.msgId, 1000, null, this);
          return;
        }
        e.h(strings[4], strings[6]);
        finish();
        return;
      }
      catch (Exception exception)
      {
        e.j(strings[4], strings[0]);
        exception.printStackTrace();
        finish();
        return;
      }
    }
    // Reached only when the activity has no intent.
    e.h(strings[4], strings[7]);
    finish();
  }

  @Override
  protected void onDestroy()
  {
    // Nulling the field after destroy makes redirectToPushActivity, onPause and onResume skip the
    // destroyed view.
    if (this.webView != null)
    {
      this.webView.removeAllViews();
      this.webView.destroy();
      this.webView = null;
    }
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // WebView.onPause and onResume exist only from API 11, hence the version check.
    if ((this.webView != null) && (Build.VERSION.SDK_INT >= 11))
      this.webView.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.webView != null)
    {
      if (Build.VERSION.SDK_INT >= 11)
        this.webView.onResume();
      // Passes setWebViewHelper the value the static field holds now, which is the helper from the
      // most recent onCreate of any instance.
      cn.jpush.android.e.a.b.setWebViewHelper(webViewHelper);
    }
  }
}
