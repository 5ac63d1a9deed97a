package net.velratec.yzj.www.ljq.activity.ir.function.device;

/**
 * One key of an IR device: its key code, how its code was found (state 1 blank, 2 by brand and
 * position, 3 by brand row), where it sits, and the code bytes.
 */
public class ETKey 
{
	private int mState;
	private int mKey;
	private int mDID;
	private int mBrandIndex;
	private int mBrandPos;
	private String mName;
	private float mX;
	private float mY;
	private int mRes;
	private int mRow;
	private byte[] mValue;
	
	public ETKey() 
	{
	}
	
	public void SetState(int state) 
	{
		mState = state;
	}
	
	public void SetKey(int key) 
	{
		mKey = key;
	}
	
	public int GetKey() 
	{
		return mKey;
	}
	
	public void SetDID(int did) 
	{
		mDID = did;
	}
	
	public void SetBrandIndex(int brandIndex) 
	{
		mBrandIndex = brandIndex;
	}
	
	public void SetBrandPos(int brandPos) 
	{
		mBrandPos = brandPos;
	}
	
	public void SetName(String name) 
	{
		mName = name;
	}
	
	public void SetPos(float x, float y) 
	{
		mX = x;
		mY = y;
	}
	
	public void SetRes(int res) 
	{
		mRes = res;
	}
	
	public void SetRow(int row) 
	{
		mRow = row;
	}
	
	public void SetValue(byte[] value) 
	{
		mValue = value;
	}
}
