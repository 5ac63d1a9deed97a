package net.velratec.yzj.www.ljq.activity.ir.function;

import java.util.Comparator;

/**
 * Orders items by pinyin, ignoring case and leading spaces, so items with the same initial
 * letter lie next to each other.
 */
public class PinyinComparator implements Comparator<AdapterPYinItem> {

    @Override
    public int compare(AdapterPYinItem o1, AdapterPYinItem o2) {
        return o1.getPyin().trim().compareToIgnoreCase(o2.getPyin().trim());
    }
}
