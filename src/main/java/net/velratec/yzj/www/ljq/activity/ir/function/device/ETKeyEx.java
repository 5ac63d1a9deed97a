package net.velratec.yzj.www.ljq.activity.ir.function.device;

/**
 * An extended key of an IR device: its key code and code bytes.
 */
public class ETKeyEx 
{
	private int mKey;
	private byte[] mValue;
	
	public ETKeyEx() 
	{
	}
	
	public void SetKey(int key) 
	{
		mKey = key;
	}
	
	public void SetValue(byte[] value) 
	{
		mValue = value;
	}
}
