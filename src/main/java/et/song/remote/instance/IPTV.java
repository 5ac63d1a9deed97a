/*
 * Turns a key value into an IR code by looking up a code index in static tables and passing it to
 * the native ETIR.SearchCode with group 0x2100. A caller picks a code index either by a row and
 * column into mTables or by a type index into mTablesType, and the low byte of the key value
 * becomes the key number. Only values from 0x2101 to 0x212D reach the native call; any other value
 * yields null. The count methods report the sizes of mTables, so callers can tell which row and
 * column pairs are valid.
 */
package et.song.remote.instance;

import et.song.jni.ir.ETIR;
import et.song.remote.face.IR;

public final class IPTV implements IR
{
    public IPTV()
    {
        // Calling a static method of Index makes the JVM initialise that class, so the static
        // block fills mTables before any lookup, even though Init itself does nothing.
        Index.Init();
    }

    public byte[] Search(int _brandIndex, int _pos, int _value) throws Exception
    {
        byte[] bs = null;
        // The range test already implies the high-byte test, so key numbers run from 1 to 45. For
        // example, 0x2105 gives keyNo 5, and 0x2200 skips the lookup and returns null.
        if ((_value & 0xff00) == 0x2100 && (_value >= 0x2101 && _value <= 0x212D))
        {
            // A _brandIndex outside 0..79, or a _pos past that row's length, throws
            // ArrayIndexOutOfBoundsException. For example, brand 1 at position 5 gives code index
            // 1.
            int codeIndex = Index.GetIndex(_brandIndex, _pos);
            int keyNo = _value & 0xff;
            bs = ETIR.SearchCode(0x2100, codeIndex, keyNo);
        }
        return bs;
    }

    /**
     * Returns the number of rows in mTables, which is 80, not the number of entries within a row.
     */
    public int GetBrandCount() throws Exception
    {
        return Index.GetTotalCount();
    }

    /**
     * Sums the lengths of all 80 rows, which is the number of distinct row and column pairs Search
     * accepts.
     */
    public int GetBrandTotalCount() throws Exception
    {
        return Index.GetBrandTotalCount();
    }

    /**
     * Valid _pos values for the row-based Search run from 0 to this length minus one.
     */
    public int GetBrandCount(int _row) throws Exception
    {
        return Index.GetBrandCount(_row);
    }

    public byte[] Search(int typeIndex, int _value) throws Exception
    {
        byte[] bs = null;
        if ((_value & 0xff00) == 0x2100 && (_value >= 0x2101 && _value <= 0x212D))
        {
            // Reads mTablesType, not mTables, so typeIndex must lie in 0..25. For example,
            // typeIndex 3 gives code index 2, and typeIndex 18 gives 15.
            int codeIndex = Index.GetIndex(typeIndex);
            int keyNo = _value & 0xff;
            bs = ETIR.SearchCode(0x2100, codeIndex, keyNo);
        }
        return bs;
    }


    /**
     * Holds the lookup tables as static state shared by every IPTV instance.
     */
    private static final class Index
    {
        /**
         * Each row lists code indices for the native lookup, and the same index may appear in
         * several rows or twice in one row (row 13 has 28 twice).
         */
        private static int[][] mTables;
        /**
         * Each of the 26 rows has exactly one element, which GetIndex(int) reads, and neighbouring
         * rows may map to the same code index.
         */
        private static int[][] mTablesType = {
                {0},
                {1},
                {1},
                {2},
                {3},
                {4},
                {5},
                {6},
                {7},
                {8},
                {8},
                {9},
                {9},
                {10},
                {11},
                {12},
                {12},
                {13},
                {15},
                {17},
                {19},
                {20},
                {22},
                {23},
                {24},
                {25},
        };

        static
        {
            // Every slot from 0 to 79 is assigned below, so no row is left null and the count
            // methods can read every length.
            mTables = new int[80][];
            mTables[0]=new int[]{0,33,56,61,17};
            mTables[1]=new int[]{50,51,52,53,54,1,2,3,4,5,19,20};
            mTables[2]=new int[]{6,7};
            mTables[3]=new int[]{50,51,52,53,54,8,22,23};
            mTables[4]=new int[]{50,51,52,53,54,9,10,11,24,25};
            mTables[5]=new int[]{12,13,15};
            mTables[6]=new int[]{13,50,51,52,53,54};
            mTables[7]=new int[]{50,14,51,52,53,54};
            mTables[8]=new int[]{16,35,28,50,29};
            mTables[9]=new int[]{18,35,28,50,29};
            mTables[10]=new int[]{21,35,28,50,29};
            mTables[11]=new int[]{26,27,35,28,50,29};
            mTables[12]=new int[]{28,42,43,44,45,46,47,48};
            mTables[13]=new int[]{28,29,35,28,50,29};
            mTables[14]=new int[]{30,31,32,33,34,28,29};
            mTables[15]=new int[]{33,34,36,44};
            mTables[16]=new int[]{36,37,28,29};
            mTables[17]=new int[]{38,29};
            mTables[18]=new int[]{28,39};
            mTables[19]=new int[]{40,28,29};
            mTables[20]=new int[]{42,28,29};
            mTables[21]=new int[]{42,43,44,45,46,47,48,28,29};
            mTables[22]=new int[]{28,49};
            mTables[23]=new int[]{28,50,29};
            mTables[24]=new int[]{50,51,52,53,54,55,28,29};
            mTables[25]=new int[]{28,56,29};
            mTables[26]=new int[]{57,28,29};
            mTables[27]=new int[]{58,59};
            mTables[28]=new int[]{61,28,29};
            mTables[29]=new int[]{28,29,62};
            mTables[30]=new int[]{63,29};
            mTables[31]=new int[]{64,29};
            mTables[32]=new int[]{28,55,63,23,45,29};
            mTables[33]=new int[]{28,56,29};
            mTables[34]=new int[]{33,38,35,28,50,29};
            mTables[35]=new int[]{28,29,35,28,50,29};
            mTables[36]=new int[]{58,45,28,29};
            mTables[37]=new int[]{28,29};
            mTables[38]=new int[]{28,29,35,28,50,29};
            mTables[39]=new int[]{28,29,35,28,50,29};
            mTables[40]=new int[]{28,29};
            mTables[41]=new int[]{43,41,47};
            mTables[42]=new int[]{28,29,35,28,50,29};
            mTables[43]=new int[]{60,61,63,35,28,50,29};
            mTables[44]=new int[]{28,29};
            mTables[45]=new int[]{56,53};
            mTables[46]=new int[]{28,29,35,28,50,29};
            mTables[47]=new int[]{44,47,56,54,55,50,29};
            mTables[48]=new int[]{28,29};
            mTables[49]=new int[]{43,42};
            mTables[50]=new int[]{38,29,35,48,50,29};
            mTables[51]=new int[]{28,29,35,28,50,29};
            mTables[52]=new int[]{28,29};
            mTables[53]=new int[]{28,29};
            mTables[54]=new int[]{18,59,35,48,50,39};
            mTables[55]=new int[]{28,29,35,28,50,29};
            mTables[56]=new int[]{48,59};
            mTables[57]=new int[]{28,29};
            mTables[58]=new int[]{18,59,45,58,60,29};
            mTables[59]=new int[]{30,39,35,45,50,29};
            mTables[60]=new int[]{28,29};
            mTables[61]=new int[]{48,59};
            mTables[62]=new int[]{28,59,35,58,50,29};
            mTables[63]=new int[]{28,29,35,28,50,29};
            mTables[64]=new int[]{58,39};
            mTables[65]=new int[]{62,49};
            mTables[66]=new int[]{28,29,35,28,50,29};
            mTables[67]=new int[]{28,59,35,33,50,29};
            mTables[68]=new int[]{28,29};
            mTables[69]=new int[]{28,29};
            mTables[70]=new int[]{17,39,35,28,50,29};
            mTables[71]=new int[]{28,29,36,48,40,33};
            mTables[72]=new int[]{28,29};
            mTables[73]=new int[]{32,41};
            mTables[74]=new int[]{42,55,46,38,59,61};
            mTables[75]=new int[]{28,29,35,28,50,29};
            mTables[76]=new int[]{28,29};
            mTables[77]=new int[]{28,29};
            // Rows 78 and 79 list every code index from 64 down to 1, so each has 64 entries.
            mTables[78]=new int[]{64,63,62,61,60,59,58,57,56,55,54,53,52,51,50,49,48,47,46,45,44,43,
                    42,41,40,39,38,37,36,35,34,33,32,31,30,29,28,27,26,25,24,23,22,21,20,19,18,
                    17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1};
            mTables[79]=new int[]{64,63,62,61,60,59,58,57,56,55,54,53,52,51,50,49,48,47,46,45,44,43,
                    42,41,40,39,38,37,36,35,34,33,32,31,30,29,28,27,26,25,24,23,22,21,20,19,18,
                    17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1};
        }

        public static void Init()
        {

        }

        public static int GetTotalCount() throws Exception
        {
            return mTables.length;
        }

        public static int GetBrandTotalCount() throws Exception
        {
            int count = 0;
            for (int i = 0; i < mTables.length; i++)
            {
                // Goes through GetBrandCount, so a change to how one row is counted also changes
                // this total.
                count += Index.GetBrandCount(i);
            }
            return count;
        }

        public static int GetBrandCount(int _row) throws Exception
        {
            return mTables[_row].length;
        }

        public static int GetIndex(int _row, int _column) throws Exception
        {
            // Does no bounds check of its own; the array access throws on a bad row or column.
            return mTables[_row][_column];
        }

        public static int GetIndex(int _row) throws Exception
        {
            // Always reads column 0, the only element of each row.
            return mTablesType[_row][0];
        }

    }

}
