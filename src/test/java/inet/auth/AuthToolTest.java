/*
 * Tests AuthTool: finding a USB key once CePass.plug makes one present, writing, reading and
 * clearing its records, the reversible text encoding, padding and hex output, the packed log
 * entries and the packed date.
 */
package inet.auth;

import static org.junit.Assert.*;

import epas1kndjni.CePass;

import java.util.Calendar;

import org.junit.Test;

public class AuthToolTest {
	/** no token, then a plugged token found, records written, read, cleared; random numbers and key id */
	@Test
	public void usbKey() {
		// No key is plugged yet, so there is no listener.
		assertNull(AuthTool.initAuthL());
		CePass.plug("SN42");
		IAuthListener al = AuthTool.initAuthL();
		assertNotNull(al);
		// The serial's ASCII bytes 53 4E 34 32 are shown in hex and padded with zero bytes to
		// eight.
		assertEquals("534E343200000000", al.ampkid());
		String r = al.amrandom();
		assertTrue(r, r.matches("[0-9A-F]{16}"));
		assertNotEquals(r, al.amrandom());
		assertTrue(al.amwrite(IAuthListener.LOG, "first record"));
		assertTrue(al.amwrite(IAuthListener.AUTH, "second"));
		byte[] d = new byte[AuthTool.DATASIZE];
		int n = al.amread(IAuthListener.LOG, d);
		// The first byte holds the record type, followed by the text; n counts both.
		assertEquals(IAuthListener.LOG, d[0]);
		assertEquals("first record", new String(d, 1, n - 1));
		al.amclear();
		assertEquals(0, al.amread(IAuthListener.LOG, d));
		assertEquals(0, al.amread(IAuthListener.AUTH, d));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 600; i++)
			sb.append((char)('a' + i % 26));
		assertTrue(al.amwrite(IAuthListener.UKEY, sb.toString()));
		// A 600-char record is read back cut to 511 chars.
		assertEquals(sb.substring(0, 511), AuthTool.amread(IAuthListener.UKEY, al));
		// The static amread closes the key, so a later write fails.
		assertFalse("closed by amread", al.amwrite(IAuthListener.UKEY, "x"));
	}

	/** encode is random, decode restores the text; odd, even and one-character texts */
	@Test
	public void encodeDecode() {
		String[] ss = {"Secret-42", "ab", "x", "0123456789ABCDEFGHIJKL"};
		for (int k = 0; k < 20; k++)
			for (int i = 0; i < ss.length; i++) {
				String e = AuthTool.encode(ss[i], "K3Y9");
				assertEquals(ss[i].length() * 2, e.length());
				assertEquals(ss[i], AuthTool.decode(e));
			}
	}

	@Test
	public void extendAndHex() {
		assertEquals("ABC12", AuthTool.extend("12", 5));
		assertEquals("123456", AuthTool.extend("123456", 4));
		byte[] b = {1, (byte)0xAB, 0x7F};
		assertEquals("01AB", AuthTool.toString(b, 2));
		assertEquals("01AB7F", AuthTool.toString(b, 0));
	}

	/** toLOG appends 4-byte entries after the length header, six to a line in toString(byte[]); a full buffer restarts */
	@Test
	public void logFormat() {
		// The date is packed as year<<9 | month<<5 | day: 24, 3 and 15 give 12288 + 96 + 15 =
		// 12399.
		int day = (24 << 9) | (3 << 5) | 15;
		byte[] dst = new byte[AuthTool.DATASIZE];
		assertNull(AuthTool.toString(dst));
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 7; i++) {
			AuthTool.toLOG(dst, day, i, 200);
			// Each entry prints as 240315, a two-digit index and "xC8" for 200, with six entries
			// to a line.
			sb.append(i == 0 ? "" : i == 6 ? "\n" : " ").append("2403150" + i + "xC8");
		}
		assertEquals(sb.toString(), AuthTool.toString(dst));
		// Sixteen bytes fill up by the third entry, and toLOG restarts the buffer, so only the
		// day+1 entry remains.
		dst = new byte[16];
		AuthTool.toLOG(dst, day, 1, 1);
		AuthTool.toLOG(dst, day, 2, 2);
		AuthTool.toLOG(dst, day + 1, 3, 3);
		assertEquals("2403160303", AuthTool.toString(dst));
	}

	@Test
	public void yymmdd() {
		Calendar c = Calendar.getInstance();
		int d = AuthTool.getYYMMDD();
		assertEquals(c.get(Calendar.YEAR) % 100, d >> 9);
		assertEquals(c.get(Calendar.MONTH) + 1, (d >> 5) & 0xf);
		assertEquals(c.get(Calendar.DATE), d & 0x1f);
	}
}
