/*
 * Asks the server's ZTUFILEServ service for this client's database user. The key is the start
 * parameter jdpara or, failing that, the network physical address. Returns the reply text, or null
 * after logging the key.
 */
package inet.init;

import inet.cb.CPTOOL2;
import inet.cb.InetC;
import inet.cli.CLITool;
import inet.cli.IOIDUListener;

import java.net.URL;

/**
 * 数据库用户登录  -  由ZTUFILEServ提供实现
*/
public class CZTALUSR implements IOIDUListener
{
	public CZTALUSR()
	{
	}
	public String oiGetDBUser( )
	{
		String mac = CLITool.jdpara;
		// jdpara is used as the key only when it has at least 5 characters and a '/' after the
		// first one. "ab/cd" qualifies, while "/abcd" and "abcd" fall back to the address.
		boolean bnetMAC = mac == null
			|| mac.length() < 5
			|| mac.indexOf('/') < 1 ;		
		if( bnetMAC )
		{
			mac = CPTOOL2.getNetPhyAddr();
			if( mac == null
				|| mac.length() < 2 )
			{
				InetC.toLOGFile0("\r\nread network physical address error!");
				return null;
			}
		}

		String url = CLITool.urlInvokeServ("ztapp.serv.ZTUFILEServ", 100,
				bnetMAC ? CPTOOL2.filterch(mac, '-', null, false) : mac );
		byte[] scls = null;
		try
		{
			scls = InetC.loadURLIN(new URL(CLITool.WEBURL+url), true);
		}catch(Exception e)
		{
			InetC.toLOGFile0(new StringBuffer().append("\r\n").append(
				bnetMAC ? "netaddr:" : "JDPARA:").append(mac).toString());
			InetC.toLOGFile0(e);
		}
		// A reply shorter than 2 bytes counts as having no binding.
		if( scls == null || scls.length < 2 )
		{
			InetC.toLOGFile0(new StringBuffer().append("\r\n").append(
				bnetMAC ? "netaddr:" : "JDPARA:").append(mac).toString());
			InetC.toLOGFile0("\r\nnot found  sunlike client bind!");
			return null;
		}
		return new String(scls);
	}
}
