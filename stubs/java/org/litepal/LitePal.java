// Small replacement for LitePal (org.litepal), written from the app's calls: initialize, find, findAll.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

import java.util.List;

public class LitePal {

    /** Must be called once (MeowApplication.onCreate) before any other LitePal call. */
    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    /** The row with this id, or null when there is none. */
    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = LitePalStore.query(modelClass, "\"id\" = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** All rows of the model's table, in id order (an empty list when there are none). */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.query(modelClass, null, null);
    }
}
