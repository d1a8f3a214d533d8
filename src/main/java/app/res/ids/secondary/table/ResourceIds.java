package app.res.ids.secondary.table;

/**
 * Helper for resource ids contains utility functions which
 * initializes resource ids
 */
final public class ResourceIds {
    /** indicator if resource ids are already initialized */
    private static boolean initialized;

    /**
     * initialize all ids.
     *
     * @param packageId the package id the ids are moved to
     */
    public static void initialize(final int packageId) {
        // if already initialized do nothing, just return to keep
        // ids from mutating twice
        if (initialized) return;

        // set initialized to true
        initialized = true;

        // calculate mask from package id
        final int mask = (packageId ^ 0x7f) << 24;

        // initialize and mutate all ids
        reserveB(mask);
        // This class keeps its own initialized flag and fields apart from the primary table. Its
        // initialize can run with a different packageId, and calling one class never changes the
        // other.
        reserveC(mask);
        reserveD(mask);
        // The call order does not matter, because no two calls touch the same field. The rule is
        // one XOR per field. A repeated XOR with the same mask would undo the move and bring back
        // the 0x7f top byte.
        initAttrs(mask);
        initBools(mask);
        initDimens(mask);
        initDrawables(mask);
        initColors(mask);
        reserveJ(mask);
        reserveK(mask);
        initLayouts(mask);
        initMenus(mask);
        reserveN(mask);
        initStrings(mask);
        reserveP(mask);
        reserveQ(mask);
        reserveR(mask);
        reserveS(mask);
        initThemes(mask);
        initStyles(mask);
        reserveV(mask);

        // initialize styleable ids, the first three entries of the second array stay untouched
        for (int i = 0; i < Styleable.attrIds.length; i++) Styleable.attrIds[i] ^= mask;
        // Positions 0 to 2 hold ids with top byte 0x01 that must keep their value. Starting the
        // loop at 0 would flip their top byte to a wrong one.
        for (int i = 3; i < Styleable.attrIds2.length; i++) Styleable.attrIds2[i] ^= mask;

        reserveW(mask);
        reserveX(mask);
    }

    /**
     * initialize ids of declared attribute resources
     *
     * @param mask the mask to apply
     */
    private static void initAttrs(final int mask) {
        // The mask is (packageId ^ 0x7f) << 24, and XOR with it swaps top byte 0x7f for the
        // package id. For packageId 0x7e the mask is 0x01000000, and 0x7f040001 becomes
        // 0x7e040001. Only the low byte of packageId reaches the result.
        Attrs.attr0 ^= mask;
        Attrs.attr1 ^= mask;
        Attrs.attr2 ^= mask;
        Attrs.attr3 ^= mask;
        Attrs.attr4 ^= mask;
        Attrs.attr5 ^= mask;
        Attrs.attr6 ^= mask;
        Attrs.attr7 ^= mask;
        Attrs.attr8 ^= mask;
    }

    /**
     * initialize ids of declared bool resources
     *
     * @param mask the mask to apply
     */
    private static void initBools(final int mask) {
        Bools.bool0 ^= mask;
    }

    /**
     * initialize ids of declared dimen resources
     *
     * @param mask the mask to apply
     */
    private static void initDimens(final int mask) {
        // This class declares dimen0 to dimen6, seven fields, so all seven need a line here.
        Dimens.dimen0 ^= mask;
        Dimens.dimen1 ^= mask;
        Dimens.dimen2 ^= mask;
        Dimens.dimen3 ^= mask;
        Dimens.dimen4 ^= mask;
        Dimens.dimen5 ^= mask;
        Dimens.dimen6 ^= mask;
    }

    /**
     * initialize ids of declared drawable resources
     *
     * @param mask the mask to apply
     */
    private static void initDrawables(final int mask) {
        Drawables.drawable0 ^= mask;
        Drawables.drawable1 ^= mask;
        Drawables.drawable2 ^= mask;
        Drawables.drawable3 ^= mask;
        Drawables.drawable4 ^= mask;
        Drawables.drawable5 ^= mask;
        Drawables.drawable6 ^= mask;
        Drawables.drawable7 ^= mask;
        Drawables.drawable8 ^= mask;
        Drawables.drawable9 ^= mask;
        Drawables.drawable10 ^= mask;
        Drawables.drawable11 ^= mask;
        Drawables.drawable12 ^= mask;
        Drawables.drawable13 ^= mask;
        Drawables.drawable14 ^= mask;
        Drawables.drawable15 ^= mask;
        Drawables.drawable16 ^= mask;
        Drawables.drawable17 ^= mask;
        Drawables.drawable18 ^= mask;
        Drawables.drawable19 ^= mask;
    }

    /**
     * initialize ids of declared color resources
     *
     * @param mask the mask to apply
     */
    private static void initColors(final int mask) {
        Colors.color0 ^= mask;
        Colors.color1 ^= mask;
        Colors.color2 ^= mask;
        Colors.color3 ^= mask;
        Colors.color4 ^= mask;
        Colors.color5 ^= mask;
        Colors.color6 ^= mask;
        Colors.color7 ^= mask;
        Colors.color8 ^= mask;
        Colors.color9 ^= mask;
        Colors.color10 ^= mask;
        Colors.color11 ^= mask;
    }

    /**
     * initialize ids of declared layout resources
     *
     * @param mask the mask to apply
     */
    private static void initLayouts(final int mask) {
        // The lines must cover layout0 to layout30, 31 fields, with none missing and none
        // repeated. A missing field keeps its 0x7f id, and a repeated one ends up back at 0x7f.
        Layouts.layout0 ^= mask;
        Layouts.layout1 ^= mask;
        Layouts.layout2 ^= mask;
        Layouts.layout3 ^= mask;
        Layouts.layout4 ^= mask;
        Layouts.layout5 ^= mask;
        Layouts.layout6 ^= mask;
        Layouts.layout7 ^= mask;
        Layouts.layout8 ^= mask;
        Layouts.layout9 ^= mask;
        Layouts.layout10 ^= mask;
        Layouts.layout11 ^= mask;
        Layouts.layout12 ^= mask;
        Layouts.layout13 ^= mask;
        Layouts.layout14 ^= mask;
        Layouts.layout15 ^= mask;
        Layouts.layout16 ^= mask;
        Layouts.layout17 ^= mask;
        Layouts.layout18 ^= mask;
        Layouts.layout19 ^= mask;
        Layouts.layout20 ^= mask;
        Layouts.layout21 ^= mask;
        Layouts.layout22 ^= mask;
        Layouts.layout23 ^= mask;
        Layouts.layout24 ^= mask;
        Layouts.layout25 ^= mask;
        Layouts.layout26 ^= mask;
        Layouts.layout27 ^= mask;
        Layouts.layout28 ^= mask;
        Layouts.layout29 ^= mask;
        Layouts.layout30 ^= mask;
    }

    /**
     * initialize ids of declared menu resources
     *
     * @param mask the mask to apply
     */
    private static void initMenus(final int mask) {
        // Both menu fields are listed here. A new menu field also needs a line, or it stays
        // unmoved.
        Menus.menu0 ^= mask;
        Menus.menu1 ^= mask;
    }

    /**
     * initialize ids of declared string resources
     *
     * @param mask the mask to apply
     */
    private static void initStrings(final int mask) {
        // There are fifteen fields, string0 to string14, each XORed once. This list grows together
        // with the Strings class.
        Strings.string0 ^= mask;
        Strings.string1 ^= mask;
        Strings.string2 ^= mask;
        Strings.string3 ^= mask;
        Strings.string4 ^= mask;
        Strings.string5 ^= mask;
        Strings.string6 ^= mask;
        Strings.string7 ^= mask;
        Strings.string8 ^= mask;
        Strings.string9 ^= mask;
        Strings.string10 ^= mask;
        Strings.string11 ^= mask;
        Strings.string12 ^= mask;
        Strings.string13 ^= mask;
        Strings.string14 ^= mask;

    }

    /**
     * initialize ids of declared theme resources
     *
     * @param mask the mask to apply
     */
    private static void initThemes(final int mask) {
        Themes.theme0 ^= mask;
    }

    /**
     * initialize ids of declared style resources
     *
     * @param mask the mask to apply
     */
    private static void initStyles(final int mask) {
        // This covers style0 to style11. Any style added to Styles needs a matching line here.
        Styles.style0 ^= mask;
        Styles.style1 ^= mask;
        Styles.style2 ^= mask;
        Styles.style3 ^= mask;
        Styles.style4 ^= mask;
        Styles.style5 ^= mask;
        Styles.style6 ^= mask;
        Styles.style7 ^= mask;
        Styles.style8 ^= mask;
        Styles.style9 ^= mask;
        Styles.style10 ^= mask;
        Styles.style11 ^= mask;
    }

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveB(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveC(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveD(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveJ(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveK(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveN(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveP(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveQ(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveR(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveS(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveV(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveW(final int mask) {}

    /**
     * nothing to initialize
     *
     * @param mask the mask to apply
     */
    private static void reserveX(final int mask) {}

    // resources start here

    public static class ReservedA {}

    public static class ReservedB {}

    public static class ReservedC {}

    /**
     * The fields are non-final so that initialize can rewrite them in place. A value copied before
     * initialize runs still carries top byte 0x7f.
     */
    public static class Attrs {
        public static int attr0 = 0x7f040001;
        public static int attr1 = 0x7f040002;
        public static int attr2 = 0x7f040003;
        public static int attr3 = 0x7f040004;
        public static int attr4 = 0x7f040005;
        public static int attr5 = 0x7f040006;
        public static int attr6 = 0x7f040007;
        public static int attr7 = 0x7f040008;
        public static int attr8 = 0x7f040009;
    }

    public static class Bools {
        public static int bool0 = 0x7f050001;
    }

    public static class Dimens {
        public static int dimen0 = 0x7f060001;
        public static int dimen1 = 0x7f060002;
        public static int dimen2 = 0x7f060003;
        public static int dimen3 = 0x7f060004;
        public static int dimen4 = 0x7f060005;
        public static int dimen5 = 0x7f060006;
        public static int dimen6 = 0x7f060007;
    }

    public static class Drawables {
        public static int drawable0 = 0x7f080001;
        public static int drawable1 = 0x7f080002;
        public static int drawable2 = 0x7f080003;
        public static int drawable3 = 0x7f080004;
        public static int drawable4 = 0x7f080005;
        public static int drawable5 = 0x7f080006;
        public static int drawable6 = 0x7f080007;
        public static int drawable7 = 0x7f080008;
        public static int drawable8 = 0x7f080009;
        public static int drawable9 = 0x7f08000a;
        public static int drawable10 = 0x7f08000b;
        public static int drawable11 = 0x7f08000c;
        public static int drawable12 = 0x7f08000d;
        public static int drawable13 = 0x7f08000e;
        public static int drawable14 = 0x7f08000f;
        public static int drawable15 = 0x7f080010;
        public static int drawable16 = 0x7f080011;
        public static int drawable17 = 0x7f080012;
        public static int drawable18 = 0x7f080013;
        public static int drawable19 = 0x7f080014;
    }

    public static class Colors {
        public static int color0 = 0x7f090001;
        public static int color1 = 0x7f090002;
        public static int color2 = 0x7f090003;
        public static int color3 = 0x7f090004;
        public static int color4 = 0x7f090005;
        public static int color5 = 0x7f090006;
        public static int color6 = 0x7f090007;
        public static int color7 = 0x7f090008;
        public static int color8 = 0x7f090009;
        public static int color9 = 0x7f09000a;
        public static int color10 = 0x7f09000b;
        public static int color11 = 0x7f09000c;
    }

    public static class ReservedI {}

    public static class ReservedJ {}

    public static class Layouts {
        public static int layout0 = 0x7f0c0001;
        public static int layout1 = 0x7f0c0002;
        public static int layout2 = 0x7f0c0003;
        public static int layout3 = 0x7f0c0004;
        public static int layout4 = 0x7f0c0005;
        public static int layout5 = 0x7f0c0006;
        public static int layout6 = 0x7f0c0007;
        public static int layout7 = 0x7f0c0008;
        public static int layout8 = 0x7f0c0009;
        public static int layout9 = 0x7f0c000a;
        public static int layout10 = 0x7f0c000b;
        public static int layout11 = 0x7f0c000c;
        public static int layout12 = 0x7f0c000d;
        public static int layout13 = 0x7f0c000e;
        public static int layout14 = 0x7f0c000f;
        public static int layout15 = 0x7f0c0010;
        public static int layout16 = 0x7f0c0011;
        public static int layout17 = 0x7f0c0012;
        public static int layout18 = 0x7f0c0013;
        public static int layout19 = 0x7f0c0014;
        public static int layout20 = 0x7f0c0015;
        public static int layout21 = 0x7f0c0016;
        public static int layout22 = 0x7f0c0017;
        public static int layout23 = 0x7f0c0018;
        public static int layout24 = 0x7f0c0019;
        public static int layout25 = 0x7f0c001a;
        public static int layout26 = 0x7f0c001b;
        public static int layout27 = 0x7f0c001c;
        public static int layout28 = 0x7f0c001d;
        public static int layout29 = 0x7f0c001e;
        public static int layout30 = 0x7f0c001f;
    }

    public static class ReservedM {}

    public static class Menus {
        public static int menu0 = 0x7f0d0001;
        public static int menu1 = 0x7f0d0002;
    }

    public static class ReservedO {}

    public static class ReservedP {}

    public static class ReservedQ {}

    public static class ReservedR {}

    public static class Strings {
        public static int string0 = 0x7f0f0001;
        public static int string1 = 0x7f0f0002;
        public static int string2 = 0x7f0f0003;
        public static int string3 = 0x7f0f0004;
        public static int string4 = 0x7f0f0005;
        public static int string5 = 0x7f0f0006;
        public static int string6 = 0x7f0f0007;
        public static int string7 = 0x7f0f0008;
        public static int string8 = 0x7f0f0009;
        public static int string9 = 0x7f0f000a;
        public static int string10 = 0x7f0f000b;
        public static int string11 = 0x7f0f000c;
        public static int string12 = 0x7f0f000d;
        public static int string13 = 0x7f0f000e;
        public static int string14 = 0x7f0f000f;
    }

    public static class Themes {
        public static int theme0 = 0x7f150001;
    }

    public static class Styles {
        public static int style0 = 0x7f160001;
        public static int style1 = 0x7f160002;
        public static int style2 = 0x7f160003;
        public static int style3 = 0x7f160004;
        public static int style4 = 0x7f160005;
        public static int style5 = 0x7f160006;
        public static int style6 = 0x7f160007;
        public static int style7 = 0x7f160008;
        public static int style8 = 0x7f160009;
        public static int style9 = 0x7f16000a;
        public static int style10 = 0x7f16000b;
        public static int style11 = 0x7f16000c;
    }

    public static class ReservedV {}

    public static class ReservedW {}

    public static class Styleable {
        /**
         * The entries equal attr1 to attr6 and get the same mask as Attrs, so after initialize
         * they still match. This is a separate array from the one in the primary table, and it is
         * masked only by this class's initialize.
         */
        public static int[] attrIds = {
                0x7f040002,
                0x7f040003,
                0x7f040004,
                0x7f040005,
                0x7f040006,
                0x7f040007
        };

        /**
         * These are positions into attrIds, from 1 to 5. If the array is reordered or an entry is
         * put before them, these indexes have to shift along with it.
         */
        public static int index0 = 1;
        public static int index1 = 2;
        public static int index2 = 3;
        public static int index3 = 4;
        public static int index4 = 5;

        /**
         * Positions 3 to 5 equal attr0, attr7 and attr8 and get moved. Positions 0 to 2 keep their
         * 0x01 top byte, so new package entries go after them.
         */
        public static int[] attrIds2 = {
                0x01010532,
                0x0101053f,
                0x01010533,
                0x7f040001,
                0x7f040008,
                0x7f040009
        };

        /**
         * This field has no initializer and stays 0, because initialize never assigns it.
         */
        public static int styleable0 ;
        /**
         * index5 and index6 point into the unmoved first three entries. index7 to index9 point at
         * the moved entries at positions 3 to 5.
         */
        public static int index5 = 1;
        public static int index6 = 2;
        public static int index7 = 3;
        public static int index8 = 4;
        public static int index9 = 5;

        public static int styleable1;
    }
}
