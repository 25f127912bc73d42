/*
 * Holds public int arrays of attribute ids, each paired with index constants that name positions
 * in it, so code reading attribute values by position can use a named constant instead of a bare
 * number. Each array lists its values in ascending order. Nothing here is computed; every value is
 * fixed at compile time.
 */
package unnamed;

/**
 * Attribute id arrays and the indexes of their entries.
 */
public final class StyleableIds {

    /**
     * An index constant must equal its value's position in the array. Inserting or removing an
     * entry shifts every later position, so the constants after it must change too.
     */
    public static final int[] firstAttrs = {
            16843247, 16843248, 16843249, 2130837622, 2130837801, 2130837802
    };
    /**
     * firstAttrsIndex0 to firstAttrsIndex5 cover all six positions of firstAttrs.
     */
    public static final int firstAttrsIndex0 = 0;
    public static final int firstAttrsIndex1 = 1;
    public static final int firstAttrsIndex2 = 2;
    public static final int firstAttrsIndex3 = 3;
    public static final int firstAttrsIndex4 = 4;
    public static final int firstAttrsIndex5 = 5;

    /**
     * Twelve entries, each with an index constant from 0 to 11.
     */
    public static final int[] secondAttrs = {
            16843250, 16843251, 16843252, 16843253, 16843254, 16843255, 2130837615, 2130837616, 2130837617,
            2130837621, 2130837725, 2130837741
    };
    public static final int secondAttrsIndex0 = 0;
    public static final int secondAttrsIndex1 = 1;
    public static final int secondAttrsIndex2 = 2;
    public static final int secondAttrsIndex3 = 3;
    public static final int secondAttrsIndex4 = 4;
    public static final int secondAttrsIndex5 = 5;
    public static final int secondAttrsIndex6 = 6;
    public static final int secondAttrsIndex7 = 7;
    public static final int secondAttrsIndex8 = 8;
    public static final int secondAttrsIndex9 = 9;
    public static final int secondAttrsIndex10 = 10;
    public static final int secondAttrsIndex11 = 11;

    /**
     * Four entries, indexed 0 to 3.
     */
    public static final int[] thirdAttrs = {
            16842930, 16843256, 2130837647, 2130837648
    };
    public static final int thirdAttrsIndex0 = 0;
    public static final int thirdAttrsIndex1 = 1;
    public static final int thirdAttrsIndex2 = 2;
    public static final int thirdAttrsIndex3 = 3;

    /**
     * Holds the same four values as thirdAttrs in the same order, so the two sets of index
     * constants give the same positions.
     */
    public static final int[] fourthAttrs = {
            16842930, 16843256, 2130837647, 2130837648
    };
    public static final int fourthAttrsIndex0 = 0;
    public static final int fourthAttrsIndex1 = 1;
    public static final int fourthAttrsIndex2 = 2;
    public static final int fourthAttrsIndex3 = 3;

    /**
     * The largest array, with 35 entries indexed 0 to 34.
     */
    public static final int[] fifthAttrs = {
            16842754, 16842765, 16842766, 16842994, 16843233, 16843238, 16843240, 16843241, 16843242,
            16843243, 16843244, 16843245, 16843246, 16843491, 16844124, 16844129, 2130837543, 2130837545,
            2130837612, 2130837613, 2130837646, 2130837667, 2130837674, 2130837675, 2130837684, 2130837686,
            2130837689, 2130837727, 2130837737, 2130837773, 2130837776, 2130837783, 2130837800, 2130837833,
            2130837854
    };
    public static final int fifthAttrsIndex0 = 0;
    public static final int fifthAttrsIndex1 = 1;
    public static final int fifthAttrsIndex2 = 2;
    public static final int fifthAttrsIndex3 = 3;
    public static final int fifthAttrsIndex4 = 4;
    public static final int fifthAttrsIndex5 = 5;
    public static final int fifthAttrsIndex6 = 6;
    public static final int fifthAttrsIndex7 = 7;
    public static final int fifthAttrsIndex8 = 8;
    public static final int fifthAttrsIndex9 = 9;
    public static final int fifthAttrsIndex10 = 10;
    public static final int fifthAttrsIndex11 = 11;
    public static final int fifthAttrsIndex12 = 12;
    public static final int fifthAttrsIndex13 = 13;
    public static final int fifthAttrsIndex14 = 14;
    public static final int fifthAttrsIndex15 = 15;
    public static final int fifthAttrsIndex16 = 16;
    public static final int fifthAttrsIndex17 = 17;
    public static final int fifthAttrsIndex18 = 18;
    public static final int fifthAttrsIndex19 = 19;
    public static final int fifthAttrsIndex20 = 20;
    public static final int fifthAttrsIndex21 = 21;
    public static final int fifthAttrsIndex22 = 22;
    public static final int fifthAttrsIndex23 = 23;
    public static final int fifthAttrsIndex24 = 24;
    public static final int fifthAttrsIndex25 = 25;
    public static final int fifthAttrsIndex26 = 26;
    public static final int fifthAttrsIndex27 = 27;
    public static final int fifthAttrsIndex28 = 28;
    public static final int fifthAttrsIndex29 = 29;
    public static final int fifthAttrsIndex30 = 30;
    public static final int fifthAttrsIndex31 = 31;
    public static final int fifthAttrsIndex32 = 32;
    public static final int fifthAttrsIndex33 = 33;
    public static final int fifthAttrsIndex34 = 34;

    public static final int[] sixthAttrs = {
            16843239, 2130837682, 2130837728
    };
    /**
     * Constants exist only for positions 1 and 2 of this three-entry array.
     */
    public static final int sixthAttrsIndex1 = 1;
    public static final int sixthAttrsIndex2 = 2;

    public static final int[] seventhAttrs = {
            16843039, 16843040, 2130837716, 2130837717
    };
    /**
     * Constants exist only for positions 2 and 3 of this four-entry array.
     */
    public static final int seventhAttrsIndex2 = 2;
    public static final int seventhAttrsIndex3 = 3;

    public static final int[] eighthAttrs = {
            16842994, 16843062, 2130837538, 2130837720, 2130837770, 2130837779
    };
    /**
     * Constants cover positions 1 to 5 of the six entries; position 0 has none.
     */
    public static final int eighthAttrsIndex1 = 1;
    public static final int eighthAttrsIndex2 = 2;
    public static final int eighthAttrsIndex3 = 3;
    public static final int eighthAttrsIndex4 = 4;
    public static final int eighthAttrsIndex5 = 5;

    /**
     * Starts with the three values that open firstAttrs, but the positions differ after that, so
     * firstAttrs constants must not be used to read this array.
     */
    public static final int[] ninthAttrs = {
            16843247, 16843248, 16843249, 16843627, 16843628, 2130837622, 2130837801, 2130837802, 2130837809,
            2130837810
    };
    public static final int ninthAttrsIndex0 = 0;
    public static final int ninthAttrsIndex1 = 1;
    public static final int ninthAttrsIndex2 = 2;
    public static final int ninthAttrsIndex3 = 3;
    public static final int ninthAttrsIndex4 = 4;
    public static final int ninthAttrsIndex5 = 5;
    public static final int ninthAttrsIndex6 = 6;
    public static final int ninthAttrsIndex7 = 7;
    public static final int ninthAttrsIndex8 = 8;
    public static final int ninthAttrsIndex9 = 9;

    /**
     * Identical to ninthAttrs value for value, so both sets of index constants match.
     */
    public static final int[] tenthAttrs = {
            16843247, 16843248, 16843249, 16843627, 16843628, 2130837622, 2130837801, 2130837802, 2130837809,
            2130837810
    };
    public static final int tenthAttrsIndex0 = 0;
    public static final int tenthAttrsIndex1 = 1;
    public static final int tenthAttrsIndex2 = 2;
    public static final int tenthAttrsIndex3 = 3;
    public static final int tenthAttrsIndex4 = 4;
    public static final int tenthAttrsIndex5 = 5;
    public static final int tenthAttrsIndex6 = 6;
    public static final int tenthAttrsIndex7 = 7;
    public static final int tenthAttrsIndex8 = 8;
    public static final int tenthAttrsIndex9 = 9;
}
