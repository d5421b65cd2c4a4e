/*
 * Owns one ImageView built with the activity as its context. attach loads the icon, sizes it and
 * adds it to the activity's content frame; detach removes it; setShowable and playShowAnim act on
 * the attached view. setShowable later casts the view's context back to Activity, which holds
 * because the constructor builds the view with one.
 */
package ixrelio.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ixrelio.activity.MenuActivity;
import ixrelio.common.TextId;
import ixrelio.common.i18n;

/**
 * The floating menu's main button, an icon over the activity's content; a click opens MenuActivity.
 */
public class GtFloatingButton {

    private final ImageView view;

    public GtFloatingButton(final Activity activity) {
        view = new ImageView(activity);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, MenuActivity.class));
            }
        });
    }

    /**
     * A view can have only one parent, so detach it before attaching it again.
     */
    public void attach(Activity activity, String iconPath, boolean visible) {
        Bitmap icon = BitmapFactory.decodeFile(iconPath);
        // decodeFile gives null for a missing or unreadable file, so the button falls back to a
        // plain fill of a fixed colour.
        if (icon != null) view.setImageBitmap(icon);
        else view.setBackgroundColor(0xFF3F51B5);
        // 48 dp in pixels: with density 2.0 the button is 96 by 96 pixels.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ((FrameLayout) activity.findViewById(android.R.id.content))
                .addView(view, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void detach(Activity activity) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(view);
    }

    /** Shows the button at once; hiding a shown button asks the user first. */
    public void setShowable(boolean show) {
        if (show) {
            view.setVisibility(View.VISIBLE);
        } else if (view.getVisibility() == View.VISIBLE) {
            Activity activity = (Activity) view.getContext();
            UIUtility.showOKCancelDialog(activity, i18n.get(activity, TextId.close_menu_title),
                    i18n.get(activity, TextId.close_menu_notify), i18n.get(activity, TextId.ok),
                    i18n.get(activity, TextId.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            view.setVisibility(View.GONE);
                        }
                    }, null);
        }
    }

    public void playShowAnim() {
        // Fades in over 300 ms without changing visibility, so a GONE button stays hidden.
        Animation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(300);
        view.startAnimation(anim);
    }
}
