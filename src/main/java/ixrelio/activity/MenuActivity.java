/*
 * Lists the floating menu's entries from a static MenuList that setMenuContent must fill before
 * the activity starts. onCreate copies every item whose option is not 0 into a local list. That
 * list backs both the adapter and the click handler, so their positions match. Each row shows the
 * item's title with an icon loaded from its local file. A click opens the item's link in
 * GtWebView.
 */
package ixrelio.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ixrelio.gtlib.R;
import ixrelio.protocol.MenuItem;
import ixrelio.protocol.MenuList;

/**
 * The floating menu's items (all but the option-0 main button), each with its downloaded icon;
 * a click opens the item's link in GtWebView.
 */
public class MenuActivity extends PreventDisposeActivity {

    /**
     * Static, so it outlives this activity and is shared by every instance.
     */
    private static MenuList menuContent;

    public static void setMenuContent(MenuList list) {
        menuContent = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkStatus("MenuActivity"))
            return;
        setContentView(R.layout.gt_menu);
        final List<MenuItem> items = new ArrayList<MenuItem>();
        // Items with option 0 are left out; every other option value is listed.
        for (MenuItem item : menuContent) {
            if (item.getOption() != 0) items.add(item);
        }
        ListView list = findViewById(R.id.gt_menu_list);
        list.setAdapter(new ArrayAdapter<MenuItem>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(items.get(position).getTitle());
                // The icon is rebuilt from the file on each getView call. A missing or undecodable
                // file gives a null drawable, and the row then shows no icon.
                Drawable icon = Drawable.createFromPath(items.get(position).getLocalFilePath());
                view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                return view;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // GtWebView loads url + "?" + params, so a link's own query goes in as the params.
                String link = items.get(position).getLink();
                // For example, "a/b?x=1&y=2" becomes url "a/b" with params "x=1&y=2". A link
                // without '?' is passed whole, with empty params.
                int q = link.indexOf('?');
                GtWebView.newPage(MenuActivity.this, "", "get", q < 0 ? link : link.substring(0, q),
                        q < 0 ? "" : link.substring(q + 1));
            }
        });
    }
}
