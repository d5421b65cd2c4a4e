/*
 * Builds all the items once, in the constructor, and iterates over the backing list. For example,
 * an array holding an object, a number and an object gives two items, in that order.
 */
package ixrelio.protocol;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The floating menu's items, in the server's order. Entries that are not objects are skipped.
 */
public class MenuList implements Iterable<MenuItem> {
    private final List<MenuItem> items = new ArrayList<MenuItem>();

    public MenuList(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) != null) items.add(new MenuItem(array.optJSONObject(i)));
        }
    }

    @Override
    public Iterator<MenuItem> iterator() {
        return items.iterator();
    }
}
