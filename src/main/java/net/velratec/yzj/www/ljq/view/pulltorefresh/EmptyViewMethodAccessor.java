/*
 * Exposes two ways to set a list's empty view, internal and public.
 */
package net.velratec.yzj.www.ljq.view.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyViewInternal(View emptyView);
    public void setEmptyView(View emptyView);
}
