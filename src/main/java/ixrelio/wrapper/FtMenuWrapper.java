/*
 * Shows a floating menu button whose items and icons come from server data, and keeps all its
 * state in static fields. init stores the settings and, when the feature is enabled, starts
 * ApiTaskGetFtMenu. setMenuItems builds the MenuList and downloads its icons. setMainBtnVisibility
 * runs on the UI thread. If a button exists, it toggles that button. If the icons are still
 * loading, it defers the request through showOnFinish. Otherwise it builds the button from the
 * menu list.
 */
package ixrelio.wrapper;

import android.app.Activity;

import org.json.JSONArray;

import ixrelio.Gtv3;
import ixrelio.activity.MenuActivity;
import ixrelio.common.GtLog;
import ixrelio.common.ImageItemDownloader;
import ixrelio.inf.Executable;
import ixrelio.protocol.MenuItem;
import ixrelio.protocol.MenuList;
import ixrelio.protocol.PromoteInfoFtMenu;
import ixrelio.task.ApiTaskGetFtMenu;
import ixrelio.ui.GtFloatingButton;

public class FtMenuWrapper {

	private static boolean loadFinish = false;
	private static boolean isVisible;
	/**
	 * This is set when a visibility request arrives before the icon download finishes.
	 */
	private static boolean showOnFinish = false;
	
	private static PromoteInfoFtMenu menuInfo;
	private static MenuList menuList;
	private static GtFloatingButton mainBtn;

	public static void init(PromoteInfoFtMenu info) {
		menuInfo = info;
		syncSetting();
	}

	private static void syncSetting() {
		if ( ! enable() ) return ;
		new ApiTaskGetFtMenu().execute();
	}

	public static void setMenuItems(JSONArray items) {
		if ( ! enable() ) return ;
		menuList = new MenuList(items);
		ImageItemDownloader menuIconDownloader = new ImageItemDownloader();
		menuIconDownloader.start(Gtv3.getMainActivity(), "gt_menu_icon", menuList, new Executable() {
			@Override
			public void execute() {
				// A visibility request made before the icons finished set showOnFinish, and the last
				// one (isVisible) is replayed here.
				loadFinish = true;
				if (showOnFinish) setMainBtnVisibility(isVisible);
			}
		});
	}

	/**
	 * Only the exact string "true" enables the menu, so "TRUE" disables it. init must have set
	 * menuInfo, or this throws.
	 */
	private static boolean enable() {
		return menuInfo.enable.equals("true");
	}

	private static void buildMenu(boolean visible) {
		final Activity mainActiv = Gtv3.getMainActivity();
		MenuActivity.setMenuContent(menuList);
		// Each option-0 item detaches the previous button and replaces it, so the last such item
		// in the list wins.
		for (MenuItem item : menuList) {
			if (item.getOption() ==  0) {
                if (mainBtn != null)
                    mainBtn.detach(mainActiv);
                mainBtn = new GtFloatingButton(mainActiv);
                // The button starts with the stored isVisible. buildMenu is only called with
                // isVisible, so this equals the visible argument.
                mainBtn.attach(mainActiv, item.getLocalFilePath(),isVisible);
            }
		}
		// Without an option-0 item there is no button to show, and asking again would build anew.
		if (mainBtn != null) setMainBtnVisibility(visible);
	}
	
	public static void showMainButton() {
		if ( mainBtn != null ) mainBtn.playShowAnim();
	}
	
	public static void detachMainButton() {
		if ( mainBtn != null ) {
			mainBtn.detach(Gtv3.getMainActivity());
			mainBtn = null;
		}
	}
	
	public static void setMainBtnVisibility(boolean visible) {
		GtLog.i("Gtv3", "set Menu visible");
		// The value is stored before posting, so both the runnable and the download callback read
		// the latest request rather than the one that queued them.
		isVisible = visible;
		final Activity mainActiv = Gtv3.getMainActivity();
		mainActiv.runOnUiThread(new Runnable() {
			public void run() {
				if (mainBtn != null) mainBtn.setShowable(isVisible);
				else if (!loadFinish) showOnFinish = true;
				else buildMenu(isVisible);
			}
		});
	}

}
