/*
 * Tests the transfer string, Base64 and byte scrambling calls made through PTool.
 */
package inet.cb;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PToolCodecTest {
	/** a text for transfer, compressed and encrypted, comes back; another key does not give it back */
	@Test
	public void tranRoundTrip() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 40; i++)
			sb.append("订单 order ").append(i % 4).append(';');
		// The text repeats four patterns, so deflate makes it shorter.
		String s = sb.toString(), t = PTool.toTran(s, true, 3, 7, 1);
		assertTrue(t.matches("[A-Za-z0-9+/=]+"));
		assertTrue("deflated", t.length() < PTool.toTran(s, true, 3, 7, 0).length());
		assertEquals(s, PTool.toTran(t, false, 3, 7, 1));
		// The wrong key may give other text or fail while inflating, and either outcome is
		// accepted.
		try {
			assertNotEquals(s, PTool.toTran(t, false, 4, 7, 1));
		} catch (RuntimeException e) {
		}
		assertEquals(PTool.toTran(s, true, 0, 0, 1), PTool.toTran(s, 1));
		assertEquals(s, PTool.toTran(PTool.toTran(s, 0), false, 0, 0, 0));
	}

	@Test
	public void base64() throws Exception {
		assertEquals("TWFu", new String(PTool.encode64("Man".getBytes())));
		byte[] b = new byte[256];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte)i;
		assertArrayEquals(b, PTool.decode64(PTool.encode64(b)));
		byte[] u = {(byte)0xfb, (byte)0xff};
		// The bytes 0xfb and 0xff show where the two alphabets differ: "+/" against "-_".
		assertEquals("+/8=", new String(PTool.encode64(u)));
		assertEquals("-_8=", new String(PTool.encodebas64(u)));
		assertArrayEquals(u, PTool.decodebas64("-_8=".getBytes()));
		assertArrayEquals(b, PTool.decodebas64(PTool.encodebas64(b)));
	}

	/** encrypt scrambles a String as its UTF-8 bytes, leaves its input alone; another key does not decrypt it */
	@Test
	public void encryptDecrypt() throws Exception {
		byte[] p = "账号 account".getBytes("UTF-8"), keep = p.clone();
		byte[] e = PTool.encrypt(5, 9, 16, p);
		assertArrayEquals(keep, p);
		assertFalse(Arrays.equals(p, e));
		// A String is scrambled as its UTF-8 bytes, so both inputs give the same result.
		assertArrayEquals(e, PTool.encrypt(5, 9, 16, "账号 account"));
		assertArrayEquals(p, PTool.decrypt(5, 9, 16, e));
		assertFalse(Arrays.equals(p, PTool.decrypt(6, 9, 16, e)));
	}
}
