/*
 * Wraps an ePass hardware key behind IAuthListener. amcheck(true) opens the device, records its id
 * and keeps the handle open. The read, write, random and clear methods work on that kept handle. A
 * later amcheck(false) opens a fresh handle, closes it again and checks that the key still carries
 * the same id. amclose releases the kept handle.
 */
package inet.dog;

import epas1kndjni.CePass;
import epas1kndjni.IePass;
import epas1kndjni.RTException;
import epas1kndjni.WFileInfo;
import epas1kndjni.WSysInfo;

import inet.auth.AuthTool;
import inet.auth.IAuthListener;

/**
 * 加密锁操作类 - 见IAuthListener接口
*/
public class DrvEPass implements IAuthListener
{
	/**
	 * Holds the key id recorded by the last amcheck(true); it is null before that, so
	 * amcheck(false) returns false until then.
	 */
	public String pk_id;
	private IePass o_ep;

	public DrvEPass( )
	{
	}

	/**
	 * Errors during closing are ignored, so cleanup never throws.
	 */
	private void close( IePass ep )
	{
		try
		{
			ep.CloseDevice();
			ep.DeleteContext();
		}catch( Throwable e ){ }
	}

	public boolean amcheck(boolean nofree)
	{
		String sid;
		IePass ep = new CePass();
		try
		{
			ep.CreateContext(0, 256);
			ep.OpenDevice(1, null);
			byte[] bkey = new byte[8];
			ep.GetProperty(7, null, bkey, 8);
			// The id is built from 8 bytes read from the device.
			sid = AuthTool.extend(AuthTool.toString(bkey, 8), 8);
			WSysInfo si = new WSysInfo();
			ep.GetSysInfo(si);

			ep.ChangeDir(32, 0, null);
			if( nofree )
			{
				o_ep = ep;
				pk_id = sid;
				return true;
			}
			close(ep);
			// Returns false when a different key is present or when no id has been recorded yet.
			return sid.equals(pk_id)? true : false;
		}catch( Throwable t )
		{			
			// Any device error, including having no key attached, counts as a failed check.
			return false;
		}
	}

	public int amread(int fid, byte[] data)
	{
		// Returns 0 without reading when the file had to be recreated (checkFile returns 1) or
		// cannot be used (-1).
		if( checkFile(fid) != 0 )
			return 0;
		int[] retry = { 0 };
		o_ep.Read(0, 0, data, 512, retry);
		// retry receives the byte count that was actually read, and amTrim uses it to cut the
		// data.
		return AuthTool.amTrim(data, retry[0]);
	}
	public boolean amwrite(int fid, String wtxt)
	{
		if( checkFile(fid) < 0 )
			return false;
		int len = wtxt.length();
		// The first byte holds the file id, so at most 511 characters of text fit; a 600-character
		// string keeps its first 511.
		if( len > 511 )
			len = 511;
		byte[] ibuf = new byte[512];
		ibuf[0] = (byte )fid;
		System.arraycopy(wtxt.getBytes(), 0, ibuf, 1, len);
		int[] retry = { 0 };
		o_ep.Write(0, 0, ibuf, 512, retry);
		// Counts as success only when all 512 bytes were written.
		return retry[0] == 512;
	}
	public String ampkid()
	{
		return pk_id;
	}
	public String amrandom()
	{
		return genRandom(o_ep);
	}
	public void amclose()
	{
		if( o_ep == null )
			return;
		close(o_ep);		
		o_ep = null;
	}
	public void amclear()
	{
		IePass ep = o_ep;
		if( ep == null )
			return;
		WFileInfo fi = new WFileInfo();
		try
		{
			int ftype, fid;
			for( int i=0; i<100; i++ )
			{
				ep.Directory(0, i, fi);
				ftype = fi.chFileType;
				fid = fi.lID;
				// Type 1 entries are removed as directories; types 2 and 4 are deleted only when
				// their id is below 65280, and other entries are kept. The first device error ends
				// the whole scan.
				if( ftype == 1 )
				{
					ep.DeleteDir(0, fid, null);
				}else if( (ftype == 2
					|| ftype == 4) && fid < 65280 )
				{
					ep.DeleteFile(0, fid);
				}
			}
		}catch(RTException mt ){}
	}

	public static String genRandom(IePass ep)
	{
		byte[] rs = new byte[8];
		ep.GenRandom(0, rs, rs, 8);
		return AuthTool.toString(rs, 8);
	}
	/**
	 * Returns 0 when the file opens with a size of 512 bytes, 1 after creating a fresh 512-byte
	 * file, and -1 when there is no open device or creation fails.
	 */
	private int checkFile(int fid)
	{
		IePass ep = o_ep;
		if( ep == null )
			return -1;
		WFileInfo fi = new WFileInfo();
		fi.lFileSize = 0;
		fi.lID = 0;
		try
		{
			ep.OpenFile(48, fid, fi);
			if( fi.lFileSize == 512 )
				return 0;
		}catch( Throwable tx ){  }
		try
		{
			// lID is still 0 unless OpenFile filled it in, so an existing file of the wrong size
			// is deleted before it is recreated.
			if( fi.lID == fid )
				ep.DeleteFile(0, fid);
			fi.lID = fid;
			fi.lFileSize = 512;
			fi.chFileType = 2;
			fi.chReadAccess = 0;
			fi.chWriteAccess = 0;
			fi.chCryptAccess = 0;
			ep.CreateFile(0, fi);
			return 1;
		}catch( Exception e ) {  }
		return -1;
	}
}
