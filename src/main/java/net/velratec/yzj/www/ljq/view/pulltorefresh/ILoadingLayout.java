package net.velratec.yzj.www.ljq.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Define the behaviour of a Pull-to-Refresh header and footer. The Layout can change depending on state, or pull
 * progress.
 * 
 */
public interface ILoadingLayout {

	/**
	 * Set the label shown while the Layout is being pulled.
	 * 
	 * @param pullLabel
	 *            - String to display when the Layout is pulled
	 */
	public abstract void setPullLabel(CharSequence pullLabel);

	/**
	 * Set the label Shown when Refreshing
	 * 
	 * @param refreshingLabel
	 */
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Set the label Shown when the list is ready to be Refreshed
	 * 
	 * @param releaseLabel
	 */
	public abstract void setReleaseLabel(CharSequence releaseLabel);

	/**
	 * Set the last updated label
	 * 
	 * @param label
	 */
	public abstract void setLastUpdatedLabel(CharSequence label);

	/**
	 * setting loading drawable if you need
	 * 
	 * @param mDrawable
	 */
	public abstract void setLoadingDrawable(Drawable mDrawable);

	/**
	 * setting text typeface if you need
	 * 
	 * @param tf
	 */
	public abstract void setTextTypeface(Typeface tf);

}
