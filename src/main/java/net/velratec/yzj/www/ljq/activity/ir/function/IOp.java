/*
 * Read-only indexed access: a count plus the item at each position.
 */
package net.velratec.yzj.www.ljq.activity.ir.function;

public interface IOp {
    int GetCount();
    Object GetItem(int iPos);
}
