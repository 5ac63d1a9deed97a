/*
 * Fills an ETDevice with the IPTV remote's key set: 23 ordinary keys and one extended key, each
 * registered through SetKey or SetKeyEx. Constructors differ in how ordinary keys are filled:
 * blank with zeroed fields (state 1), by brand as row (state 3), or by brand index and position
 * (state 2), with values looked up from an IPTV instance.
 */
package net.velratec.yzj.www.ljq.activity.ir.function.device;

import et.song.remote.face.IR;
import et.song.remote.instance.IPTV;

public class ETDeviceIPTV extends ETDevice 
{
	private IR iptv = null;
	
	public ETDeviceIPTV() 
	{
		iptv = new IPTV();
		
		// Codes are odd numbers OR'd with 0x2100: i=0 gives 0x2101, i=22 gives 45|0x2100 = 0x212D.
		for(int i=0;i<23;i++) 
		{
			ETKey key = new ETKey();
			key.SetState(1);
			key.SetKey((i * 2 + 1) | 0x2100);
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
			// With one iteration this yields only code 0x12101, stored with a null value.
			keyEx.SetKey(0x12100|(i*2+1));
			try {
				keyEx.SetValue(null);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKeyEx(keyEx);
		}
	}
	
	public ETDeviceIPTV(int brand) 
	{
		iptv = new IPTV();
		for(int i=0;i<23;i++)
		{
			ETKey key = new ETKey();
			key.SetState(3);
			key.SetKey((i * 2 + 1) | 0x2100);
			key.SetRow(brand);
			try {
				// If Search throws, the trace is printed and the key is still stored without that
				// value.
				key.SetValue(iptv.Search(brand, key.GetKey()));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
		for(int i=0;i<1;i++) 
		{
			ETKeyEx keyEx = new ETKeyEx();
			keyEx.SetKey(0x12100|(i*2+1));
			try {
				keyEx.SetValue(null);
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKeyEx(keyEx);
		}
	}
	
	public ETDeviceIPTV(int brand, int pos) 
	{
		iptv = new IPTV();
		for(int i=0;i<23;i++)
		{
			ETKey key = new ETKey();
			key.SetState(2);
			key.SetKey((i * 2 + 1) | 0x2100);
			key.SetBrandIndex(brand);
			key.SetBrandPos(pos);
			try {
				// Same lookup, but keyed by brand index and position instead of the brand row
				// alone.
				key.SetValue(iptv.Search(brand, pos, key.GetKey()));
			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			SetKey(key);
		}
		for(int i=0;i<1;i++) 
		{
			ETKeyEx keyEx = new ETKeyEx();
			keyEx.SetKey(0x12100|(i*2+1));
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
