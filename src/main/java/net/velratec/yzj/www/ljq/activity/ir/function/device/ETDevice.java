package net.velratec.yzj.www.ljq.activity.ir.function.device;

import java.util.ArrayList;

/**
 * One IR device: its key list and its extended-key list, filled by the device subclasses.
 */
public class ETDevice 
{
	private ArrayList<ETKey> mKeys = new ArrayList<ETKey>();
	private ArrayList<ETKeyEx> mKeysEx = new ArrayList<ETKeyEx>();
	
	public ETDevice() 
	{
	}
	
	public void SetKey(ETKey key) 
	{
		mKeys.add(key);
	}
	
	public void SetKeyEx(ETKeyEx keyEx) 
	{
		mKeysEx.add(keyEx);
	}
}
