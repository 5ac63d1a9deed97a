/*
 * Mutable pair of a brand position and a key index, set through the constructor or setters with no
 * range checks.
 */
package net.velratec.yzj.www.ljq.bean;

public class SearchKeyValueBean {
    private int brandPos;
    private int keyIndex;
    public SearchKeyValueBean(int brandPos, int keyIndex) {
        this.brandPos = brandPos;
        this.keyIndex = keyIndex;
    }

    public int getBrandPos() {
        return brandPos;
    }

    public void setBrandPos(int brandPos) {
        this.brandPos = brandPos;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

}
