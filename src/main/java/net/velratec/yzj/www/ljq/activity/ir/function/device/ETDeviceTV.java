/*
 * Fills an ETDevice with the TV remote's key set: 25 ordinary keys and one extended key, each
 * registered through SetKey or SetKeyEx. Constructors differ in how ordinary keys are filled:
 * blank with zeroed fields (state 1), by brand as row (state 3), or by brand index and position
 * (state 2), with values looked up from a TV instance.
 */
package net.velratec.yzj.www.ljq.activity.ir.function.device;

import et.song.remote.face.IR;
import et.song.remote.instance.TV;

public class ETDeviceTV extends ETDevice 
{
	private IR tv = null;
	
	public ETDeviceTV() 
	{
		tv = new TV();
		// Codes are odd numbers OR'd with 0x2000: i=0 gives 0x2001, i=24 gives 49|0x2000 = 0x2031.
		for(int i=0;i<25;i++) 
		{
			ETKey key = new ETKey();
			key.SetState(1);
			key.SetKey((i * 2 + 1) | 0x2000);
			key.SetDID(0);
			key.SetBrandIndex(0);
			key.SetBrandPos(0);
			key.SetName("");
			key.SetPos(0.0F, 0.0F);
			key.SetRes(0);
			key.SetRow(0);
			SetKey(key);
		}
		for(int i=0;i<1;i++) 
		{
			ETKeyEx keyEx = new ETKeyEx();
			// With one iteration this yields only code 0x12001, stored with a null value.
			keyEx.SetKey(0x12000|(i*2+1));
			try {
				keyEx.SetValue(null);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKeyEx(keyEx);
		}
	}
	
	public ETDeviceTV(int brand) 
	{
		tv = new TV();
		for(int i=0;i<25;i++)
		{
			ETKey key = new ETKey();
			key.SetState(3);
			key.SetKey((i * 2 + 1) | 0x2000);
			key.SetRow(brand);
			try {
				// If Search throws, the trace is printed and the key is still stored without that
				// value.
				key.SetValue(tv.Search(brand, key.GetKey()));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
		for(int i=0;i<1;i++) 
		{
			ETKeyEx keyEx = new ETKeyEx();
			keyEx.SetKey(0x12000|(i*2+1));
			try {
				keyEx.SetValue(null);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKeyEx(keyEx);
		}
	}
	
	public ETDeviceTV(int brand, int pos) 
	{
		tv = new TV();
		for(int i=0;i<25;i++)
		{
			ETKey key = new ETKey();
			key.SetState(2);
			key.SetKey((i * 2 + 1) | 0x2000);
			key.SetBrandIndex(brand);
			key.SetBrandPos(pos);
			try {
				// Same lookup, but keyed by brand index and position instead of the brand row
				// alone.
				key.SetValue(tv.Search(brand, pos, key.GetKey()));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
		for(int i=0;i<1;i++) 
		{
			ETKeyEx keyEx = new ETKeyEx();
			keyEx.SetKey(0x12000|(i*2+1));
			try {
				keyEx.SetValue(null);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKeyEx(keyEx);
		}
	}
}
