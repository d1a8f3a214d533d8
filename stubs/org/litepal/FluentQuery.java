// Stand-in for LitePal's org.litepal.FluentQuery (LitePal ORM, not on Maven Central): the query
// LitePal.where builds, run on Android's SQLite with its values as parameters.
package org.litepal;

import android.database.Cursor;

import org.litepal.crud.Tables;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FluentQuery {

    private final String where;
    private final String[] args;

    FluentQuery(String... conditions) {
        where = conditions.length > 0 ? conditions[0] : null;
        args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }

    public <T> List<T> find(Class<T> cls) {
        return query(cls, null);
    }

    public <T> T findFirst(Class<T> cls) {
        List<T> list = query(cls, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    private <T> List<T> query(Class<T> cls, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = LitePal.getDatabase().query(Tables.name(cls), null, where, args,
                null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                list.add(Tables.fromCursor(cls, cursor));
            }
        }
        return list;
    }
}
