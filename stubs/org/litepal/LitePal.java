// Stand-in for LitePal's org.litepal.LitePal (LitePal ORM, not on Maven Central): a small working
// replacement on Android's SQLite. It reads assets/litepal.xml (dbname, version, mapping classes)
// and makes one table per mapped class from the class's fields.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.Tables;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Does less than LitePal: it opens a database from litepal.xml on the first getDatabase after
 * initialize and offers where-queries, but no other static finds or deletes.
 */
public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext();
        helper = null;
    }

    /**
     * conditions[0] is the where clause with "?" marks, the rest its values.
     */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    private static SQLiteOpenHelper openHelper() {
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> classes = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    classes.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml can't be read", e);
        }
        return new SQLiteOpenHelper(context, dbName + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> cls : classes) {
                    db.execSQL(Tables.createSql(cls));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Drops each mapped table and builds it anew, losing its rows, where LitePal
                // upgrades tables in place and keeps their data.
                for (Class<?> cls : classes) {
                    db.execSQL("DROP TABLE IF EXISTS " + Tables.name(cls));
                }
                onCreate(db);
            }
        };
    }
}
