package et.song.remote.instance;

import et.song.jni.ir.ETIR;
import et.song.remote.face.IR;

/**
 * The TV code table, after the pattern of IPTV: keys 0x2001 to 0x2031, code type 0x2000.
 */
public final class TV implements IR
{
    public TV()
    {
        // As in IPTV, calling Init builds the Index tables when the object is constructed.
        Index.Init();
    }

    public byte[] Search(int _brandIndex, int _pos, int _value) throws Exception
    {
        byte[] bs = null;
        // Only 0x2001 to 0x2031 get through; anything else returns null without a lookup.
        if ((_value & 0xff00) == 0x2000 && (_value >= 0x2001 && _value <= 0x2031))
        {
            // A row or column outside the table throws ArrayIndexOutOfBoundsException.
            int codeIndex = Index.GetIndex(_brandIndex, _pos);
            // The low byte is the key number, 1 to 49.
            int keyNo = _value & 0xff;
            bs = ETIR.SearchCode(0x2000, codeIndex, keyNo);
        }
        return bs;
    }

    /**
     * The key check is the same as in Search(int, int, int); the code set comes from
     * mTablesType.
     */
    public byte[] Search(int typeIndex, int _value) throws Exception
    {
        byte[] bs = null;
        if ((_value & 0xff00) == 0x2000 && (_value >= 0x2001 && _value <= 0x2031))
        {
            int codeIndex = Index.GetIndex(typeIndex);
            int keyNo = _value & 0xff;
            bs = ETIR.SearchCode(0x2000, codeIndex, keyNo);
        }
        return bs;
    }


    private static final class Index
    {
        private static int[][] mTables;
        /**
         * One code set per type row; GetIndex(int) reads element 0.
         */
        private static int[][] mTablesType = {
                {0},
                {3},
                {6},
                {9},
                {12},
                {15},
                {18},
                {21},
                {24},
                {27},
                {30},
                {33},
                {36},
                {39},
                {42},
                {45},
        };

        static
        {
            // TV code sets are numbered 0 to 47. Rows 0 to 23 hold two sets each; row 24 lists
            // all of them, 47 down to 0.
            mTables = new int[25][];
            mTables[0]=new int[]{0,1};
            mTables[1]=new int[]{2,3};
            mTables[2]=new int[]{4,5};
            mTables[3]=new int[]{6,7};
            mTables[4]=new int[]{8,9};
            mTables[5]=new int[]{10,11};
            mTables[6]=new int[]{12,13};
            mTables[7]=new int[]{14,15};
            mTables[8]=new int[]{16,17};
            mTables[9]=new int[]{18,19};
            mTables[10]=new int[]{20,21};
            mTables[11]=new int[]{22,23};
            mTables[12]=new int[]{24,25};
            mTables[13]=new int[]{26,27};
            mTables[14]=new int[]{28,29};
            mTables[15]=new int[]{30,31};
            mTables[16]=new int[]{32,33};
            mTables[17]=new int[]{34,35};
            mTables[18]=new int[]{36,37};
            mTables[19]=new int[]{38,39};
            mTables[20]=new int[]{40,41};
            mTables[21]=new int[]{42,43};
            mTables[22]=new int[]{44,45};
            mTables[23]=new int[]{46,47};
            mTables[24]=new int[]{47,46,45,44,43,42,41,40,39,38,37,36,35,34,33,32,31,30,29,28,27,
                    26,25,24,23,22,21,20,19,18,17,16,15,14,13,12,11,10,9,8,7,6,5,4,3,2,1,0};
        }

        public static void Init()
        {

        }

        public static int GetIndex(int _row, int _column) throws Exception
        {
            return mTables[_row][_column];
        }

        public static int GetIndex(int _row) throws Exception
        {
            return mTablesType[_row][0];
        }

    }

}
