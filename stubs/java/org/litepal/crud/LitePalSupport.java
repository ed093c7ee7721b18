// Small replacement for LitePal's LitePalSupport (org.litepal.crud), written from the app's calls: save, update, delete.
package org.litepal.crud;

/**
 * Base class of the stored models. Each subclass gets one SQLite table; its simple-typed fields are the
 * columns, and a {@code long id} field (if declared) mirrors the row id.
 */
public class LitePalSupport {

    /** Row id of this object once saved or loaded, 0 before. Transient so that Gson ignores it. */
    transient long baseObjId;

    /** Inserts the object (or rewrites all its columns when it is already stored); assigns the id. */
    public boolean save() {
        return LitePalStore.save(this);
    }

    /** Writes this object's non-default field values into the row with the given id; returns rows changed. */
    public int update(long id) {
        return LitePalStore.update(this, id);
    }

    /** Deletes this object's row if it is stored; returns rows deleted. */
    public int delete() {
        // Associated rows stay, unlike LitePal, which deletes those too.
        return LitePalStore.delete(this);
    }
}
