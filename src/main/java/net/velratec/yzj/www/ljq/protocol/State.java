/*
 * Integer status codes for an operation: default, start, current, succeeded, failed and error.
 */
package net.velratec.yzj.www.ljq.protocol;

public class State {
	
	public static final int STATE_DEFAULT=17971;
	public static final int STATE_SUCCEED=2000;
	public static final int STATE_FAILURE=2004;
	public static final int STATE_START=1999;
	public static final int STATE_ERROR=2044;
	public static final int STATE_CURRENT=2002;
}
