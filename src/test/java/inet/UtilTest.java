/*
 * Tests the Inet and PTool helpers against a temporary client folder and the LocalSite server,
 * both set up once in init. The areas covered are settings files, string splitting and matching,
 * page decoding, file copy, web service and servlet calls, class loaders, log files, line reading
 * and HVector.
 */
package inet;

import static org.junit.Assert.*;

import inet.cb.InetC;
import inet.cb.PTool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	/**
	 * One temporary folder is shared by every test and removed after the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	static String root;
	static LocalSite site;

	@BeforeClass
	public static void init() throws Exception {
		site = LocalSite.init(tmp);
		// root ends with '/', so paths are built by plain concatenation.
		root = Inet.ROOTDIR;
	}

	static String read(String f) throws Exception {
		return new String(Inet.readFull(new FileInputStream(f), -1), "UTF-8");
	}

	/** a settings table saved and read back (UTF-8); comment lines skipped, '=' kept in values */
	@Test
	public void hashtableRoundTrip() throws Exception {
		Hashtable ht = new Hashtable();
		ht.put("NAME", "名称");
		ht.put("URL", "http://h/a?b=c");
		Inet.saveHashtable(root + "s/t.ini", ht, "UTF-8");
		assertEquals(ht, Inet.readHashtable(root + "s/t.ini", false, "UTF-8"));
		// The ";-" and "//" lines are comments, and a line without '=' is skipped, so only C
		// remains.
		Inet.writeFile(root + "s/c.ini", ";-A=1\r\n//B=2\r\nC=3\r\nnoequal\r\n", null);
		ht = Inet.readHashtable(root + "s/c.ini", false);
		assertEquals(1, ht.size());
		assertEquals("3", ht.get("C"));
		assertNull(Inet.readHashtable(root + "s/none.ini", false));
	}

	@Test
	public void divide() {
		// Quotes and parentheses protect the commas inside them, and the backslash keeps "x\,y" as
		// one piece. The trailing comma leaves an empty last piece.
		HVector hv = PTool.divide("a,'b,c',f(d,e),x\\,y,", ',', true);
		assertEquals("[a, 'b,c', f(d,e), x\\,y, ]", str(hv));
		assertEquals(6, PTool.divide("a,'b,c',f(d,e),x\\,y,", ',').size());
		assertNull(PTool.divide("", ','));
	}

	public static String str(HVector hv) {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < hv.size(); i++)
			sb.append(i > 0 ? ", " : "").append(hv.elementAt(i));
		return sb.append(']').toString();
	}

	@Test
	public void divideURL() {
		Hashtable ht = new Hashtable();
		// "=z" has no name and "c" has no '=', so both are dropped. The quotes are stripped, and
		// the '&' inside them is kept.
		PTool.divideURL(ht, "a=1&b='x&y'&=z&c&d=\"q\"&e=");
		assertEquals("1", ht.get("a"));
		assertEquals("x&y", ht.get("b"));
		assertEquals("q", ht.get("d"));
		assertEquals("", ht.get("e"));
		assertEquals(4, ht.size());
		ht.clear();
		PTool.divideURL(ht, "d=\"q\"", false);
		assertEquals("\"q\"", ht.get("d"));
	}

	@Test
	public void strLike() {
		// '%' matches any run of chars, while '_' and '?' each match one. Matching is
		// case-sensitive, and an empty text fails even "%".
		assertTrue(PTool.isStrLike("hello.txt", "%.txt"));
		assertTrue(PTool.isStrLike("hello.txt", "h_llo.t?t"));
		assertTrue(PTool.isStrLike("hello.txt", "he%o%"));
		assertTrue(PTool.isStrLike("hello.txt", "hello.txt"));
		assertFalse(PTool.isStrLike("hello.txt", "hello"));
		assertFalse(PTool.isStrLike("hello.txt", "%.TXT"));
		assertFalse(PTool.isStrLike("hello.txt", "h_.txt"));
		assertFalse(PTool.isStrLike("", "%"));
	}

	@Test
	public void unionLF() {
		byte[] b = "a\r\n\r\nb\rc\n\n".getBytes();
		// CR LF and lone CR become LF, and blank lines collapse. b is rewritten in place and n is
		// its new length.
		int n = PTool.unionLF(b);
		assertEquals("a\nb\nc\n", new String(b, 0, n));
	}

	/** a leading <!-LANG-!> tag picks the decoding; the client's own language decodes as the platform does */
	@Test
	public void byteToStringTags() throws Exception {
		byte[] u = "中文".getBytes("UTF-8"), g = "中文".getBytes("GBK");
		assertEquals("中文", PTool.byteToString(cat("<!-UTF-8-!>", u), null, false, true));
		// With the third argument true, the tag and a 0x1f separator come before the text, and the
		// blanks after the tag are skipped.
		assertEquals("UTF-8\u001f中文", PTool.byteToString(cat("<!-UTF-8-!>\r\n ", u), null, true, true));
		assertEquals("中文", PTool.byteToString(cat("<!-cn-!>", g), null, false, true));
		assertEquals("en\u001fplain", PTool.byteToString("<!-en-!>\n plain".getBytes(), null, true, true));
		// An unclosed tag leaves the bytes as text, while a tag followed only by blanks gives
		// null.
		assertEquals("<!-x plain", PTool.byteToString("<!-x plain".getBytes(), null, false, true));
		assertNull(PTool.byteToString("<!-UTF-8-!>  ".getBytes(), null, false, true));
	}

	static byte[] cat(String tag, byte[] b) {
		byte[] t = tag.getBytes(), r = new byte[t.length + b.length];
		System.arraycopy(t, 0, r, 0, t.length);
		System.arraycopy(b, 0, r, t.length, b.length);
		return r;
	}

	@Test
	public void copyFile() throws Exception {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 1000; i++)
			sb.append("line ").append(i).append('\n');
		Inet.writeFile(root + "c/src.txt", sb.toString());
		// The missing folders new/dir are created for the target.
		PTool.copyFile(root + "c/src.txt", root + "c/new/dir/dst.txt");
		assertEquals(sb.toString(), read(root + "c/new/dir/dst.txt"));
	}

	@Test
	public void dbType() {
		// null and unknown names give 2, and a numeric string gives its own number.
		assertEquals(2, PTool.toDBType(null));
		assertEquals(1, PTool.toDBType("Oracle"));
		assertEquals(3, PTool.toDBType("DB2"));
		assertEquals(4, PTool.toDBType("mysql"));
		assertEquals(5, PTool.toDBType("sybase"));
		assertEquals(7, PTool.toDBType("7"));
		assertEquals(2, PTool.toDBType("h2"));
	}

	@Test
	public void webservice() throws Exception {
		byte[] r = PTool.webservice(site.url() + "ws", "<q>值</q>");
		// LocalSite answers a POST with the SOAPAction header followed by the body, so this shows
		// both as PTool sent them.
		assertEquals("\"http://tempuri.org/ReadKeyValidate\"<q>值</q>", new String(r, "UTF-8"));
		assertNull(PTool.webservice(site.url() + "ws", "x"));
	}

	/** loadWork asks mservlet?msclass=CLASS&FILE (INNLOAD by default): true when the answer starts with 1 or T */
	@Test
	public void loadWork() throws Exception {
		URL u = new URL(site.url() + "app/");
		// Each file is named after a msclass, because LocalSite serves mservlet?msclass=X from the
		// file X.
		Inet.writeFile(site.dir + "/x.Chk", "T...");
		Inet.writeFile(site.dir + "/x.No", "0");
		Inet.writeFile(site.dir + "/inetbas.web.webpage.INNLOAD", "1");
		assertTrue(Inet.loadWork(u, "x.Chk", "a=1"));
		assertEquals("app/mservlet?msclass=x.Chk&a=1", site.last);
		assertFalse(Inet.loadWork(u, "x.No", null));
		// A null class falls back to inetbas.web.webpage.INNLOAD.
		assertTrue(Inet.loadWork(u, null, "f=2"));
		assertEquals("app/mservlet?msclass=inetbas.web.webpage.INNLOAD&f=2", site.last);
		try {
			// A missing file gives 404, which HTTP URL connections report as
			// FileNotFoundException.
			Inet.loadWork(u, "x.Missing", null);
			fail();
		} catch (FileNotFoundException e) {
		}
	}

	@Test
	public void classLoader() throws Exception {
		File d = tmp.newFolder("cl");
		Inet.writeFile(d + "/top.txt", "0");
		Inet.writeFile(d + "/lib/r2.txt", "2");
		JarOutputStream jo = new JarOutputStream(new FileOutputStream(d + "/a.jar"));
		jo.putNextEntry(new JarEntry("r3.txt"));
		jo.write('3');
		jo.close();
		// The ';' separates a folder and a jar, both relative to d, so top.txt in d itself is not
		// on the path.
		URLClassLoader cl = Inet.toClassLoader(d.getPath(), "lib/;a.jar");
		assertEquals(2, cl.getURLs().length);
		assertEquals('2', cl.getResourceAsStream("r2.txt").read());
		assertEquals('3', cl.getResourceAsStream("r3.txt").read());
		assertNull(cl.getResource("top.txt"));
	}

	/** client mode: logs go to the first missing ROOTDIR/cerror<n>.log */
	@Test
	public void logFile() throws Exception {
		// An existing cerror0.log makes the log go to cerror1.log. USEBROWSER is static, so it is
		// restored in finally.
		Inet.writeFile(root + "cerror0.log", "old");
		InetC.USEBROWSER = false;
		try {
			InetC.toLOGFile0("first message\n");
			InetC.toLOGFile0(new IllegalStateException("boom"));
		} finally {
			InetC.USEBROWSER = true;
		}
		String s = read(root + "cerror1.log");
		assertTrue(s, s.startsWith("first message\njava.lang.IllegalStateException: boom"));
		assertEquals("old", read(root + "cerror0.log"));
	}

	/** whole lines: comments outside quotes removed; a first-line <!-LANG-!> tag sets the encoding; '\' and '+' join lines;
	 * a range of bytes read to its end; a read up to a length gives what the stream holds */
	@Test
	public void readLine() throws Exception {
		byte[] g = "<!-cn-!>A=\"http://x\" // note\n/* c\n */B=中文\nC=1+\n2\\\n3\n".getBytes("GBK");
		ReadLine r = new ReadLine(new ByteArrayInputStream(g));
		assertEquals("A=\"http://x\" ", r.readLine(true));
		assertEquals("cn", r.getlanguage());
		assertEquals("B=中文", r.readLine(true));
		// readLineEx joins the '+' and '\' continuation lines with '\n'.
		assertEquals("C=1\n2\n3", r.readLineEx(true));
		assertNull(r.readLine(true));
		r.init("--A=1\n".getBytes(), 2, 4);
		assertEquals("A=1", r.readLine(false));
		// Asking for 10 bytes from a 2-byte stream returns 2 bytes.
		assertArrayEquals("ab".getBytes(), Inet.readFull(new ByteArrayInputStream("ab".getBytes()), 10));
	}

	@Test
	public void hvector() {
		// A capacity of 2 makes the vector grow while six elements are added.
		HVector hv = new HVector(2);
		for (int i = 0; i < 6; i++)
			hv.addElement("e" + i);
		hv.insertElementAt("x", 1);
		// An index past the end appends the element.
		hv.insertElementAt("y", 99);
		assertEquals("[e0, x, e1, e2, e3, e4, e5, y]", str(hv));
		// The end index is exclusive, so e1, e2 and e3 go.
		hv.removeRange(2, 5);
		assertEquals("[e0, x, e4, e5, y]", str(hv));
		assertEquals(1, hv.lastIndexOf("x"));
		assertTrue(hv.removeElement("e4"));
		assertEquals("[e0, x, e5, y]", str(hv));
	}
}
