package net.velratec.yzj.www.ljq.activity.ir.function;

/**
 * One row of the add list: the shown name, its pinyin for sorting and sectioning, and its
 * position in the string array it came from.
 */
public class AdapterPYinItem {
    private String name;
    private String pyin;
    private int pos;

    public AdapterPYinItem(String name, String pyin, int pos) {
        this.name = name;
        this.pyin = pyin;
        this.pos = pos;
    }

    public String getName() {
        return name;
    }

    public String getPyin() {
        return pyin;
    }

    public int getPos() {
        return pos;
    }
}
