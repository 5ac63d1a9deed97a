package et.song.remote.face;

/**
 * The IR code table of one device type. Search returns the code of key _value for a brand row and
 * position in that row, or for a type row; a key outside the type's range gives null.
 */
public interface IR
{
    byte[] Search(int _brandIndex, int _pos, int _value) throws Exception;

    byte[] Search(int typeIndex, int _value) throws Exception;
}
