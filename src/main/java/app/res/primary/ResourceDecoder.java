/*
 * Rewrites the top byte of a fixed set of stored resource ids in place, driven by one int passed
 * to decode. decode turns the low eight bits of that int into a single XOR mask. It passes the
 * mask to a chain of per-kind methods, each of which XORs the fields of one nested holder class,
 * and then XORs the app entries of the two arrays in AttrIndexTable. All shared state is public
 * static fields that other code reads directly, plus the private decoded flag, which lets only the
 * first call take effect. Code that reads these ids before decode runs sees the stored values.
 */
package app.res.primary;

public final class ResourceDecoder {

    /**
     * Raised by the first call and never cleared, so later calls return at once whatever their
     * argument. Without it a second call would XOR again: an equal argument would restore the
     * stored ids, and a different one would move the top byte to yet another value.
     */
    private static boolean decoded = false;

    /**
     * Only the low eight bits of s count, because << 24 pushes every higher bit past bit 31, where
     * the int drops it. For example, s = 0x17E gives (0x17E ^ 0x7F) << 24 = 0x101 << 24 =
     * 0x01000000, the same mask as s = 0x7E.
     */
    public static void decode(int s) {
        if (decoded) {
            return;
        }
        decoded = true;

        // Mask applied to the package byte of each stored resource id
        int key = (s ^ 127) << 24;
        // When bit 7 of s is set, bit 31 of key is set, so key is negative and so are the
        // rewritten ids: s = 0x80 gives key 0xFF000000 and top byte 0x7F ^ 0xFF = 0x80.
        decodeStep0(key);
        decodeStep1(key);
        decodeStep2(key);
        // Each of these methods writes only the fields of its own holder class and reads nothing
        // another one writes, so the order of the calls does not affect the result.
        decodeAttrIds(key);
        decodeAnimIds(key);
        decodeColorIds(key);
        decodeDrawableIds(key);
        decodeIdIds(key);
        decodeStep9(key);
        decodeStep10(key);
        decodeLayoutIds(key);
        decodeIntegerIds(key);
        decodeStep13(key);
        decodeStringIds(key);
        decodeStep15(key);
        decodeStep16(key);
        decodeStep17(key);
        decodeStep18(key);
        decodeThemeIds(key);
        decodeStyleIds(key);
        decodeStep21(key);
        // The arrays are changed element by element, not replaced, so code already holding a
        // reference to attrIdsA or attrIdsH sees the new ids. attrIdsA holds the same six values
        // as AttrIds.attrB to attrG, but as separate copies, so this loop is needed even though
        // decodeAttrIds has already run.
        int i = 0;
        while (true) {
            int[] firstIds = AttrIndexTable.attrIdsA;
            if (i >= firstIds.length) {
                break;
            }
            firstIds[i] = firstIds[i] ^ key;
            i++;
        }
        // The first three entries are framework attribute ids and stay unchanged
        int j = 3;
        // Slots 0 to 2 have top byte 0x01; 16844082 is 0x01010532, which a key of 0x01000000 would
        // turn into 0x00010532. Because the start is a fixed 3, adding a framework id or moving an
        // app id into those slots also means changing this number.
        while (true) {
            int[] secondIds = AttrIndexTable.attrIdsH;
            if (j >= secondIds.length) {
                break;
            }
            // Slots 3 to 5 repeat AttrIds.attrA, attrH and attrI and get the same key, so each
            // copy keeps matching its field.
            secondIds[j] = secondIds[j] ^ key;
            j++;
        }
        decodeStep25(key);
        decodeStep26(key);
    }

    private static void decodeStep0(int i) {
    }

    private static void decodeStep1(int i) {
    }

    private static void decodeStep2(int i) {
    }

    /**
     * Every field here has top byte 0x7F, as 2130968577 = 0x7F040001, so after this call all nine
     * share the top byte taken from decode's argument.
     */
    private static void decodeAttrIds(int i) {
        AttrIds.attrA = AttrIds.attrA ^ i;
        AttrIds.attrB = AttrIds.attrB ^ i;
        AttrIds.attrC = AttrIds.attrC ^ i;
        AttrIds.attrD = AttrIds.attrD ^ i;
        AttrIds.attrE = AttrIds.attrE ^ i;
        AttrIds.attrF = AttrIds.attrF ^ i;
        AttrIds.attrG = AttrIds.attrG ^ i;
        AttrIds.attrH = AttrIds.attrH ^ i;
        AttrIds.attrI = i ^ AttrIds.attrI;
    }

    private static void decodeAnimIds(int i) {
        AnimIds.animA = i ^ AnimIds.animA;
    }

    private static void decodeColorIds(int i) {
        ColorIds.colorA = ColorIds.colorA ^ i;
        ColorIds.colorB = ColorIds.colorB ^ i;
        ColorIds.colorC = ColorIds.colorC ^ i;
        ColorIds.colorD = i ^ ColorIds.colorD;
    }

    /**
     * Lists all twenty fields, drawableA to drawableT; a field added to DrawableIds without a line
     * here would keep its stored top byte while its neighbours change.
     */
    private static void decodeDrawableIds(int i) {
        DrawableIds.drawableA = DrawableIds.drawableA ^ i;
        DrawableIds.drawableB = DrawableIds.drawableB ^ i;
        DrawableIds.drawableC = DrawableIds.drawableC ^ i;
        DrawableIds.drawableD = DrawableIds.drawableD ^ i;
        DrawableIds.drawableE = DrawableIds.drawableE ^ i;
        DrawableIds.drawableF = DrawableIds.drawableF ^ i;
        DrawableIds.drawableG = DrawableIds.drawableG ^ i;
        DrawableIds.drawableH = DrawableIds.drawableH ^ i;
        DrawableIds.drawableI = DrawableIds.drawableI ^ i;
        DrawableIds.drawableJ = DrawableIds.drawableJ ^ i;
        DrawableIds.drawableK = DrawableIds.drawableK ^ i;
        DrawableIds.drawableL = DrawableIds.drawableL ^ i;
        DrawableIds.drawableM = DrawableIds.drawableM ^ i;
        DrawableIds.drawableN = DrawableIds.drawableN ^ i;
        DrawableIds.drawableO = DrawableIds.drawableO ^ i;
        DrawableIds.drawableP = DrawableIds.drawableP ^ i;
        DrawableIds.drawableQ = DrawableIds.drawableQ ^ i;
        DrawableIds.drawableR = DrawableIds.drawableR ^ i;
        DrawableIds.drawableS = DrawableIds.drawableS ^ i;
        DrawableIds.drawableT = i ^ DrawableIds.drawableT;
    }

    /**
     * All twelve IdIds fields, idA to idL, get the mask; a new field needs its own line here as
     * well.
     */
    private static void decodeIdIds(int i) {
        IdIds.idA = IdIds.idA ^ i;
        IdIds.idB = IdIds.idB ^ i;
        IdIds.idC = IdIds.idC ^ i;
        IdIds.idD = IdIds.idD ^ i;
        IdIds.idE = IdIds.idE ^ i;
        IdIds.idF = IdIds.idF ^ i;
        IdIds.idG = IdIds.idG ^ i;
        IdIds.idH = IdIds.idH ^ i;
        IdIds.idI = IdIds.idI ^ i;
        IdIds.idJ = IdIds.idJ ^ i;
        IdIds.idK = IdIds.idK ^ i;
        IdIds.idL = i ^ IdIds.idL;
    }

    private static void decodeStep9(int i) {
    }

    private static void decodeStep10(int i) {
    }

    /**
     * Covers all 26 LayoutIds fields, layoutA to layoutZ.
     */
    private static void decodeLayoutIds(int i) {
        LayoutIds.layoutA = LayoutIds.layoutA ^ i;
        LayoutIds.layoutB = LayoutIds.layoutB ^ i;
        LayoutIds.layoutC = LayoutIds.layoutC ^ i;
        LayoutIds.layoutD = LayoutIds.layoutD ^ i;
        LayoutIds.layoutE = LayoutIds.layoutE ^ i;
        LayoutIds.layoutF = LayoutIds.layoutF ^ i;
        LayoutIds.layoutG = LayoutIds.layoutG ^ i;
        LayoutIds.layoutH = LayoutIds.layoutH ^ i;
        LayoutIds.layoutI = LayoutIds.layoutI ^ i;
        LayoutIds.layoutJ = LayoutIds.layoutJ ^ i;
        LayoutIds.layoutK = LayoutIds.layoutK ^ i;
        LayoutIds.layoutL = LayoutIds.layoutL ^ i;
        LayoutIds.layoutM = LayoutIds.layoutM ^ i;
        LayoutIds.layoutN = LayoutIds.layoutN ^ i;
        LayoutIds.layoutO = LayoutIds.layoutO ^ i;
        LayoutIds.layoutP = LayoutIds.layoutP ^ i;
        LayoutIds.layoutQ = LayoutIds.layoutQ ^ i;
        LayoutIds.layoutR = LayoutIds.layoutR ^ i;
        LayoutIds.layoutS = LayoutIds.layoutS ^ i;
        LayoutIds.layoutT = LayoutIds.layoutT ^ i;
        LayoutIds.layoutU = LayoutIds.layoutU ^ i;
        LayoutIds.layoutV = LayoutIds.layoutV ^ i;
        LayoutIds.layoutW = LayoutIds.layoutW ^ i;
        LayoutIds.layoutX = LayoutIds.layoutX ^ i;
        LayoutIds.layoutY = LayoutIds.layoutY ^ i;
        LayoutIds.layoutZ = i ^ LayoutIds.layoutZ;
    }

    private static void decodeIntegerIds(int i) {
        IntegerIds.integerA = i ^ IntegerIds.integerA;
    }

    private static void decodeStep13(int i) {
    }

    private static void decodeStringIds(int i) {
        StringIds.stringA = StringIds.stringA ^ i;
        StringIds.stringB = StringIds.stringB ^ i;
        StringIds.stringC = StringIds.stringC ^ i;
        StringIds.stringD = StringIds.stringD ^ i;
        StringIds.stringE = StringIds.stringE ^ i;
        StringIds.stringF = i ^ StringIds.stringF;
    }

    private static void decodeStep15(int i) {
    }

    private static void decodeStep16(int i) {
    }

    private static void decodeStep17(int i) {
    }

    private static void decodeStep18(int i) {
    }

    private static void decodeThemeIds(int i) {
        ThemeIds.themeA = i ^ ThemeIds.themeA;
    }

    private static void decodeStyleIds(int i) {
        StyleIds.styleA = StyleIds.styleA ^ i;
        StyleIds.styleB = StyleIds.styleB ^ i;
        StyleIds.styleC = StyleIds.styleC ^ i;
        StyleIds.styleD = StyleIds.styleD ^ i;
        StyleIds.styleE = StyleIds.styleE ^ i;
        StyleIds.styleF = StyleIds.styleF ^ i;
        StyleIds.styleG = i ^ StyleIds.styleG;
    }

    private static void decodeStep21(int i) {
    }

    private static void decodeStep25(int i) {
    }

    private static void decodeStep26(int i) {
    }

    public static class XmlIds {
    }

    public static class TransitionIds {
    }

    /**
     * Pairs two id arrays with index fields that give the position, 0 to 5, of each slot in the
     * array declared just above them. decode rewrites the arrays' app entries but never the index
     * fields, since those are positions, not ids.
     */
    public static class AttrIndexTable {
        public static int[] attrIdsA = {2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583};
        /**
         * indexB to indexG name slots 0 to 5 of attrIdsA in order; reordering the array without
         * updating them would make each index pick a different id.
         */
        public static int indexB = 0;
        public static int indexC = 1;
        public static int indexD = 2;
        public static int indexE = 3;
        public static int indexF = 4;
        public static int indexG = 5;
        /**
         * Framework ids with top byte 0x01 sit in slots 0 to 2 and app ids with top byte 0x7F in
         * slots 3 to 5; the fixed start of decode's second loop depends on that split.
         */
        public static int[] attrIdsH = {16844082, 16844095, 16844083, 2130968577, 2130968584, 2130968585};
        public static int indexI = 0;
        public static int indexJ = 1;
        public static int indexK = 2;
        public static int indexL = 3;
        public static int indexM = 4;
        public static int indexN = 5;
    }

    public static class StyleIds {
        /**
         * Like every field in the holder classes, these are plain static ints, not final
         * constants. That is what lets decode assign them, and it also stops Java from copying a
         * compile-time constant into reading classes, which would leave those classes with the
         * stored value.
         */
        public static int styleA = 2132148225;
        public static int styleB = 2132148226;
        public static int styleC = 2132148227;
        public static int styleD = 2132148228;
        public static int styleE = 2132148229;
        public static int styleF = 2132148230;
        public static int styleG = 2132148231;
    }

    public static class ThemeIds {
        public static int themeA = 2132082689;
    }

    public static class RawIds {
    }

    public static class PluralsIds {
    }

    public static class MipmapIds {
    }

    public static class MenuIds {
    }

    public static class StringIds {
        /**
         * Before decode these read as stored, e.g. stringA is 0x7F0F0001; afterwards only the top
         * byte differs.
         */
        public static int stringA = 2131689473;
        public static int stringB = 2131689474;
        public static int stringC = 2131689475;
        public static int stringD = 2131689476;
        public static int stringE = 2131689477;
        public static int stringF = 2131689478;
    }

    public static class InterpolatorIds {
    }

    public static class IntegerIds {
        public static int integerA = 2131558401;
    }

    public static class LayoutIds {
        public static int layoutA = 2131492865;
        public static int layoutB = 2131492866;
        public static int layoutC = 2131492867;
        public static int layoutD = 2131492868;
        public static int layoutE = 2131492869;
        public static int layoutF = 2131492870;
        public static int layoutG = 2131492871;
        public static int layoutH = 2131492872;
        public static int layoutI = 2131492873;
        public static int layoutJ = 2131492874;
        public static int layoutK = 2131492875;
        public static int layoutL = 2131492876;
        public static int layoutM = 2131492877;
        public static int layoutN = 2131492878;
        public static int layoutO = 2131492879;
        public static int layoutP = 2131492880;
        public static int layoutQ = 2131492881;
        public static int layoutR = 2131492882;
        public static int layoutS = 2131492883;
        public static int layoutT = 2131492884;
        public static int layoutU = 2131492885;
        public static int layoutV = 2131492886;
        public static int layoutW = 2131492887;
        public static int layoutX = 2131492888;
        public static int layoutY = 2131492889;
        public static int layoutZ = 2131492890;
    }

    public static class FractionIds {
    }

    public static class FontIds {
    }

    public static class IdIds {
        public static int idA = 2131296257;
        public static int idB = 2131296258;
        public static int idC = 2131296259;
        public static int idD = 2131296260;
        public static int idE = 2131296261;
        public static int idF = 2131296262;
        public static int idG = 2131296263;
        public static int idH = 2131296264;
        public static int idI = 2131296265;
        public static int idJ = 2131296266;
        public static int idK = 2131296267;
        public static int idL = 2131296268;
    }

    public static class DrawableIds {
        public static int drawableA = 2131230721;
        public static int drawableB = 2131230722;
        public static int drawableC = 2131230723;
        public static int drawableD = 2131230724;
        public static int drawableE = 2131230725;
        public static int drawableF = 2131230726;
        public static int drawableG = 2131230727;
        public static int drawableH = 2131230728;
        public static int drawableI = 2131230729;
        public static int drawableJ = 2131230730;
        public static int drawableK = 2131230731;
        public static int drawableL = 2131230732;
        public static int drawableM = 2131230733;
        public static int drawableN = 2131230734;
        public static int drawableO = 2131230735;
        public static int drawableP = 2131230736;
        public static int drawableQ = 2131230737;
        public static int drawableR = 2131230738;
        public static int drawableS = 2131230739;
        public static int drawableT = 2131230740;
    }

    public static class ColorIds {
        public static int colorA = 2131099649;
        public static int colorB = 2131099650;
        public static int colorC = 2131099651;
        public static int colorD = 2131099652;
    }

    public static class AnimIds {
        public static int animA = 2131034113;
    }

    public static class AttrIds {
        public static int attrA = 2130968577;
        public static int attrB = 2130968578;
        public static int attrC = 2130968579;
        public static int attrD = 2130968580;
        public static int attrE = 2130968581;
        public static int attrF = 2130968582;
        public static int attrG = 2130968583;
        public static int attrH = 2130968584;
        public static int attrI = 2130968585;
    }

    public static class ArrayIds {
    }

    public static class AnimatorIds {
    }

    public static class AnimationIds {
    }
}
