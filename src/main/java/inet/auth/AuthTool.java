/*
 * Builds and encodes the data exchanged with an IAuthListener, and formats or appends log records
 * in a byte buffer. initAuthL loads and probes the listener. amread and amTrim read and trim its
 * byte data. encode and decode scramble and restore strings. toLOG writes 4-byte records that
 * toString(byte[]) later prints. Both log methods share one layout: bytes 1 and 2 hold the
 * big-endian end offset, and records start at offset 4.
 */
package inet.auth;

import inet.cb.InetC;

import java.util.Calendar;

public class AuthTool
{
static public final String KEYIMPL = "DrvEPass";
static public final int DATASIZE = 512;

/**
 * Prefixes the name with inet.dog. when it has no dot, then instantiates it by reflection. The
 * instance is kept only if amcheck(true) returns true. Any Throwable is logged through InetC with
 * the class name and the result stays null.
 */
public static IAuthListener initAuthL () {
	IAuthListener al = null;
	int pos;
	String nm;
	String cn = KEYIMPL;

	for (pos = 0; cn != null;) {
		pos = cn.indexOf(';');
		if (pos < 1) {
			nm = cn;
			cn = null;
		} else {
			nm = cn.substring(0, pos);
			cn = cn.substring(pos);
		}
		if (nm.indexOf('.') < 0) {
			nm = "inet.dog." + nm;
		}
		try {
			if (((al = ((IAuthListener)Class.forName(nm).newInstance())) != null)
					&& al.amcheck(true)) {
				break;
			}
		} catch (Throwable e) {
			InetC.toLOGFile0(nm + "/" + e.getMessage());
		}
		al = null;
	}
	return al;
}

/**
 * Output has twice the input length and takes a rotated copy of s, with the last character first.
 * Even steps put a key character in the first half and the text character in the second half; odd
 * steps swap them. Key characters come from keystr or 'A', with digits mapped to letters and a
 * random shift of 0 to 9.
 */
public static String encode (String s, String keystr) {
	int len = s.length();
	int klen = keystr.length();
	int sn = 0;
	int ch, k, mz;
	char[] cs = new char[len * 2];
	char v1, v2;

	for (int n0 = 0, index = len; n0 < len; n0 ++) {
		ch = s.charAt(((n0 == 0) ? len : n0) - 1);
		k = (n0 < klen) ? keystr.charAt(n0) : 'A';
		mz = (int)(Math.random() * 10);
		v1 = (char)ch;
		if (k >= '0' && k <= '9') {
			k = k + 'A' - '0';
		}
		k += (k < 'N') ? mz : -mz;
		v2 = (char)k;
		if (sn == 0) {
			v1 = v2;
			v2 = (char)ch;
		}
		cs[n0] = v1;
		cs[index ++] = v2;
		sn = (sn == 0) ? 1 : 0;
	}
	return new String(cs);
}

/**
 * Example: encode("ab", "") gives K,'a','b',K with random Ks; here len becomes 1, cs[1]='b' from
 * index 2, then cs[0]='a' from index 1, giving "ab".
 */
public static String decode (String s) {
	int n0, n1, len = s.length() / 2;
	char cs[] = new char[len];
	boolean odd = true;

	len --;
	// the last character is kept at the start of the second half
	cs[len] = s.charAt(len + 1);
	for (n0 = 0, n1 = len + 2; n0 < len; n0 ++, n1 ++) {
		cs[n0] = s.charAt(odd ? n0 + 1 : n1);
		odd = !odd;
	}
	return new String(cs);
}

/**
 * A length below 1 means the whole array; each byte becomes two characters from its high and low
 * four bits.
 */
public static String toString (byte[] bs, int length) {
	if (length < 1) {
		length = bs.length;
	}
	StringBuffer buf = new StringBuffer(length * 2);
	int nb;

	for (int n0 = 0; n0 < length; n0 ++) {
		nb = bs[n0];
		buf.append(InetC.intToChar((nb >> 4) & 0xf)); // high nibble
		buf.append(InetC.intToChar(nb & 0xf));     // low nibble
	}
	return buf.toString();
}

/**
 * Pads on the left with 'A', 'B', 'C' and onward up to len characters, so extend("xy", 5) gives
 * "ABCxy".
 */
public static String extend (String s, int len) {
	if (s != null) {
		len -= s.length();
		if (len < 1) {
			return s;
		}
	}
	char[] cs = new char[len];

	for (char nb = 'A', n0 = 0; n0 < len; nb ++, n0 ++) {
		cs[n0] = nb;
	}
	return new String(cs) + s;
}

/**
 * Little-endian: ns[3] is the most significant byte, so {1,0,0,0} gives 1.
 */
public static int toB2Int (byte[] ns) {
	int rct = 0;

	for (int n0 = 3; n0 >= 0; n0 --) {
		rct = (rct << 8) + (ns[n0] & 0xff);
	}
	return rct;
}

/**
 * The first byte read is skipped, and a length below 2 counts as no data; amclose runs even when
 * amread throws.
 */
public static String amread (int index, IAuthListener al) {
	byte[] dst = new byte[DATASIZE];
	int len;

	try {
		len = al.amread(index, dst);
		if (len < 2) {
			return null; // NO DATA
		}
		return new String(dst, 1, len - 1);
	} finally {
		al.amclose();
	}
}

/**
 * Returns the length after dropping trailing bytes that are 0 or -1, so {5,0,-1} with index 3
 * gives 1.
 */
public static int amTrim (byte[] dst, int index) {
	int n0, nb;

	for (n0 = index - 1; n0 >= 0; n0 --) {
		nb = dst[n0];
		if (nb < -1 || nb > 0) {
				return n0 + 1;
		}
	}
	return 0; // empty
}

/**
 * Bits 9 and up hold the year modulo 100, bits 5 to 8 the month 1 to 12, and bits 0 to 4 the day.
 */
public static int getYYMMDD () {
	Calendar cl = Calendar.getInstance();

	return ((cl.get(Calendar.YEAR) % 100) << 9)
															// 7-bit year + 4-bits month(1-12) + 5-bits day(1-31)
			| (((cl.get(Calendar.MONTH) + 1) << 5))
			| cl.get(Calendar.DATE);
}

public static String toString (byte[] src) {
	int len = (src[1] & 0xff) << 8 | (src[2] & 0xff);

	if (len < 8) {
		return null;  // no data
	}
	// Each 4-byte record holds a 2-byte packed date in getYYMMDD form and then two single bytes.
	// The output puts six records on a line, separated by spaces.
	StringBuffer buf = new StringBuffer(DATASIZE);
	int pos = 4, columnn = 0, rt;

	while (pos < len) {
		if (columnn >= 6) {
			buf.append("\n");
			columnn = 1;
		} else {
			if (columnn > 0) {
				buf.append(' ');
			}
			columnn ++;
		}
		rt = ((src[pos ++] & 0xff) << 8) | (src[pos ++] & 0xff);
		append(buf, (rt >> 9) & 0xff); // year
		append(buf, (rt >> 5) & 0xf); // month
		append(buf, (rt) & 0x1f); // day
		append(buf, src[pos ++] & 0xff);
		append(buf, src[pos ++] & 0xff);
	}
	return buf.toString();
}

private static void append (StringBuffer buf, int n0) {
	// Values from 0 to 99 print as two decimal digits; larger ones print as 'x' plus two
	// characters from their bits.
	if (n0 < 100) {
		buf.append((char)('0' + n0/10) );
		buf.append((char)('0' + n0%10));
	} else {
		buf.append("x");
		buf.append(InetC.intToChar((n0 >> 4) & 0xf)); // high nibble
		buf.append(InetC.intToChar(n0 & 0xf));     // low nibble
	}
}

public static void toLOG (byte[] dst, int datock, int outt, int intt) {
	int n0 = (dst[1] & 0xff) << 8;

	n0 = n0 | (dst[2] & 0xff);
	// An unset offset, or one leaving fewer than 6 bytes, wraps writing back to offset 4. With a
	// 512-byte buffer, offset 507 wraps.
	if (n0 < 1 || n0 >= (dst.length - 5)) {
		n0 = 4;
	}
	dst[n0 ++] = (byte)((datock >> 8) & 0xff);
	dst[n0 ++] = (byte)(datock & 0xff);
	dst[n0 ++] = (byte)outt;
	dst[n0 ++] = (byte)intt;
	// Stores the new end offset, which the next call and toString(byte[]) read back.
	dst[1] = (byte)((n0 >> 8) & 0xff);
	dst[2] = (byte)(n0 & 0xff);
}

// end of class
}
