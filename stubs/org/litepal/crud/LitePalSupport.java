// Stand-in for LitePal's org.litepal.crud.LitePalSupport (LitePal ORM, not on Maven Central): the
// base of a stored entity. save() inserts a new row, or updates the row the object came from.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Row id; 0 until saved or read. transient keeps it out of Gson and out of the columns. */
    transient long baseObjId;

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        ContentValues values = Tables.values(this);
        String table = Tables.name(getClass());
        if (baseObjId > 0) {
            return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long id = db.insert(table, null, values);
        if (id == -1) {
            return false;
        }
        baseObjId = id;
        return true;
    }
}
