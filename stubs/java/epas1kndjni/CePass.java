/*
 * Stand-in for the ePass USB token's JNI wrapper (epas1kndjni): an in-memory token.
 * No token is plugged in until a caller (a test) calls plug(serial); OpenDevice throws until then.
 */
package epas1kndjni;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Vector;

public class CePass implements IePass
{
	private static String serial;
	private static Hashtable files = new Hashtable();
	/** the directory's entries by index, a deleted file's entry left empty (null) so that indexes stay */
	private static Vector slots = new Vector();
	private static SecureRandom rnd = new SecureRandom();
	private boolean open;
	private byte[] cur;

	public static void plug(String sn)
	{
		serial = sn;
		files.clear();
		slots.clear();
	}

	private void check()
	{
		if (!open)
			throw new RTException("device not open");
	}

	public void CreateContext(int flags, int ver) { }
	public void DeleteContext() { }

	public void OpenDevice(int flags, String param)
	{
		if (serial == null)
			throw new RTException("no token");
		open = true;
	}

	public void CloseDevice()
	{
		open = false;
		cur = null;
	}

	public void GetProperty(int flags, byte[] ref, byte[] data, int len)
	{
		check();
		byte[] b = serial.getBytes();
		for (int i = 0; i < len; i++)
			data[i] = (i < b.length) ? b[i] : 0;
	}

	public void GetSysInfo(WSysInfo si)
	{
		check();
	}

	public void ChangeDir(int flags, int id, String name)
	{
		check();
	}

	public void Directory(int flags, int index, WFileInfo fi)
	{
		check();
		if (index >= slots.size())
			throw new RTException("no more files");
		Integer k = (Integer)slots.elementAt(index);
		fi.lID = (k == null) ? 0 : k.intValue();
		fi.lFileSize = (k == null) ? 0 : ((byte[])files.get(k)).length;
		fi.chFileType = (byte)((k == null) ? 0 : 2);
	}

	public void DeleteDir(int flags, int id, String name)
	{
		check();
	}

	public void CreateFile(int flags, WFileInfo fi)
	{
		check();
		Integer k = new Integer(fi.lID);
		if (files.containsKey(k))
			throw new RTException("file exists");
		files.put(k, cur = new byte[fi.lFileSize]);
		int i = slots.indexOf(null);
		if (i < 0)
			slots.addElement(k);
		else
			slots.setElementAt(k, i);
	}

	public void OpenFile(int flags, int id, WFileInfo fi)
	{
		check();
		byte[] b = (byte[])files.get(new Integer(id));
		if (b == null)
			throw new RTException("file not found");
		cur = b;
		fi.lID = id;
		fi.lFileSize = b.length;
	}

	public void DeleteFile(int flags, int id)
	{
		check();
		Integer k = new Integer(id);
		if (files.remove(k) == null)
			throw new RTException("file not found");
		slots.setElementAt(null, slots.indexOf(k));
	}

	public void Read(int flags, int offset, byte[] data, int len, int[] done)
	{
		check();
		int n = Math.max(0, Math.min(len, cur.length - offset));
		System.arraycopy(cur, offset, data, 0, n);
		done[0] = n;
	}

	public void Write(int flags, int offset, byte[] data, int len, int[] done)
	{
		check();
		int n = Math.max(0, Math.min(len, cur.length - offset));
		System.arraycopy(data, 0, cur, offset, n);
		done[0] = n;
	}

	public void GenRandom(int flags, byte[] seed, byte[] data, int len)
	{
		check();
		byte[] b = new byte[len];
		rnd.nextBytes(b);
		System.arraycopy(b, 0, data, 0, len);
	}
}
