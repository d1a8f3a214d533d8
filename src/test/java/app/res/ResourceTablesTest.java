/*
 * Checks, by reflection, that each resource table's initializer moves ids whose top byte is 0x7f
 * to the package byte it is given, leaves every other int unchanged, and acts only once. Each test
 * snapshots the static int and int[] fields of the table's nested classes, calls the initializer
 * with 0x80, compares, then calls it with 0x7f and expects no change.
 */
package app.res;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import org.junit.Test;

public class ResourceTablesTest {

    /** Every id with package byte 0x7f moves to the given package once; framework ids and indices stay. */
    private static void checkMovesOnce(Class<?> table, IntConsumer init) throws Exception {
        List<Object> before = snapshot(table);
        init.accept(0x80);
        List<Object> after = snapshot(table);
        // Indices pair up only because reflection lists the nested classes and fields in the same
        // order on each snapshot.
        for (int i = 0; i < before.size(); i++) {
            int[] was = (int[]) before.get(i), now = (int[]) after.get(i);
            for (int j = 0; j < was.length; j++) {
                // Example: 0x7f010005 has top byte 0x7f, so 0x010005 | 0x80000000 gives
                // 0x80010005; 0x01040000 is expected unchanged.
                int expected = (was[j] >>> 24) == 0x7f ? (was[j] & 0xffffff) | 0x80000000 : was[j];
                assertEquals(table.getName() + " value " + i + "/" + j, expected, now[j]);
            }
        }
        // Ids now start with 0x80, so a second call must leave every value as it was.
        init.accept(0x7f);
        List<Object> again = snapshot(table);
        for (int i = 0; i < after.size(); i++) {
            org.junit.Assert.assertArrayEquals((int[]) after.get(i), (int[]) again.get(i));
        }
    }

    private static List<Object> snapshot(Class<?> table) throws Exception {
        List<Object> values = new ArrayList<>();
        for (Class<?> holder : table.getDeclaredClasses()) {
            for (Field f : holder.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                // Each int becomes a one-element array so ints and arrays compare alike; arrays
                // are cloned so a later initializer call cannot alter the snapshot in place.
                if (f.getType() == int.class) values.add(new int[] {f.getInt(null)});
                else if (f.getType() == int[].class) values.add(((int[]) f.get(null)).clone());
            }
        }
        return values;
    }

    @Test
    public void primaryResourceIdsMoveOnce() throws Exception {
        checkMovesOnce(app.res.ids.primary.table.ResourceIds.class, app.res.ids.primary.table.ResourceIds::initialize);
    }

    @Test
    public void secondaryResourceIdsMoveOnce() throws Exception {
        checkMovesOnce(app.res.ids.secondary.table.ResourceIds.class, app.res.ids.secondary.table.ResourceIds::initialize);
    }

    @Test
    public void primaryDecoderMovesOnce() throws Exception {
        checkMovesOnce(app.res.primary.ResourceDecoder.class, app.res.primary.ResourceDecoder::decode);
    }

    @Test
    public void secondaryDecoderMovesOnce() throws Exception {
        checkMovesOnce(app.res.secondary.ResourceDecoder.class, app.res.secondary.ResourceDecoder::decode);
    }
}
