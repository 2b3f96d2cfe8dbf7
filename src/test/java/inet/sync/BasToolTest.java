/*
 * Runs BasTool against a local site that LocalSite serves from a temporary folder. It covers
 * client setup from a login URL, per-server sync items, a sync file that outlives a reload,
 * resource texts, tag-attribute splitting, downloads with progress, and how execURL passes a page
 * to IRunHtml. BasTool keeps its setup in static fields (WEBURL, URLFLAG, WORKDIR), so each test
 * first calls initcenv for the server it needs rather than relying on what an earlier test left
 * behind. The class-wide folder, root and u are shared by all tests.
 */
package inet.sync;

import static org.junit.Assert.*;

import inet.HVector;
import inet.Inet;
import inet.LocalSite;
import inet.UtilTest;
import inet.cb.InetC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BasToolTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * root is Inet.ROOTDIR as it stands after LocalSite.init; u is the site's URL, to which paths
	 * are appended directly.
	 */
	static String root, u;
	static LocalSite site;

	@BeforeClass
	public static void init() throws Exception {
		site = LocalSite.init(tmp);
		root = Inet.ROOTDIR;
		u = site.url();
	}

	/** the server's base URL is the login URL up to mservlet, or the URL with a closing '/' */
	@Test
	public void initcenv() {
		BasTool.initcenv(u + "erp/mservlet?msclass=Login&x=1", false);
		String flag = "http___127_0_0_1_" + site.hs.getAddress().getPort() + "_erp_";
		assertEquals(u + "erp/", BasTool.WEBURL);
		assertEquals(flag, BasTool.URLFLAG);
		assertEquals(root + "work/" + flag + "/", BasTool.WORKDIR);
		assertFalse(InetC.USEBROWSER);
		assertEquals(1, Inet.inClient);
		// A URL without mservlet only gets the closing '/'; passing true here leaves WEBURL and
		// URLFLAG as they were.
		BasTool.initcenv(u + "erp", true);
		assertEquals(u + "erp/", BasTool.WEBURL);
		assertEquals(flag, BasTool.URLFLAG);
	}

	/** per-server items live under URLFLAG+"."; an empty value removes the key */
	@Test
	public void curItems() {
		BasTool.initcenv(u + "one/mservlet?msclass=Login", false);
		String f1 = BasTool.URLFLAG;
		// Stored in the sync table under the current flag plus ".MMAIN", which the next line reads
		// directly.
		BasTool.setCurItem("MMAIN", "b2");
		assertEquals("b2", BasTool.getSyncItem(f1 + ".MMAIN"));
		BasTool.initcenv(u + "two/", false);
		// Server "two" has its own flag, so the value set for "one" is not visible here.
		assertNull(BasTool.getCurItem("MMAIN"));
		BasTool.setCurItem("MMAIN", "A");
		BasTool.initcenv(u + "one/", false);
		assertEquals("b2", BasTool.getCurItem("MMAIN"));
		// An empty value removes the key instead of storing "".
		BasTool.setCurItem("MMAIN", "");
		assertFalse(BasTool.getSync().containsKey(f1 + ".MMAIN"));
	}

	/** the sync file outlives the updater's clean-up and a new start (fresh classes), whose settings it applies */
	@Test
	public void syncSurvivesReload() throws Exception {
		BasTool.initcenv(u + "r/", false);
		BasTool.setCurItem("MMAIN", "C");
		BasTool.setSyncItem("ATTR", "0x41");
		BasTool.setSyncItem("MYLANG", "de");
		// Order matters: the sync file is saved first and must survive the clean-up of txt and
		// class files under root that follows.
		BasTool.savesync();
		Inet.clearFile(new File(root), "txt", "inet");
		Inet.clearFile(new File(root), "class", null);
		URL cls = BasTool.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, this loader loads Inet and BasTool again from the same code
		// location, so their static state starts fresh.
		ClassLoader cl = new URLClassLoader(new URL[]{cls}, null);
		Class in = Class.forName("inet.Inet", true, cl);
		// ROOTDIR is set in the new Inet before BasTool is loaded, since the new BasTool's values
		// asserted below come from the sync file under that root.
		in.getField("ROOTDIR").set(null, root);
		Class bt = Class.forName("inet.sync.BasTool", true, cl);
		assertNotSame(BasTool.class, bt);
		assertEquals("C", bt.getMethod("getSyncItem", String.class).invoke(null, BasTool.URLFLAG + ".MMAIN"));
		// The stored text "0x41" comes back as the int 65 (0x41).
		assertEquals(0x41, bt.getField("ATTR").getInt(null));
		assertEquals("de", in.getField("cwLANG").get(null));
	}

	/** texts from the server's inet/mulres/mres<lang>.txt, cached in WORKDIR until clearRes; defaults without it */
	@Test
	public void getRes() throws Exception {
		// The resource file for "en", the language whose texts this test expects.
		String rf = site.dir + "/res/inet/mulres/mresen.txt";
		Inet.writeFile(rf, "OK=确定\r\nERRNET=网络错误\r\n", "UTF-8");
		BasTool.initcenv(u + "res/mservlet?msclass=Login", false);
		assertEquals("确定", BasTool.OK);
		// CANCEL is absent from the file and keeps its default.
		assertEquals("Cancel", BasTool.CANCEL);
		// In "[%KEY;default]" the key is looked up first. With no such key, everything after the
		// first ';' is kept, so "[%NONE;d;e]" gives "d;e". Text without the brackets comes back
		// unchanged.
		assertEquals("网络错误", BasTool.getRes("[%ERRNET;Server error]"));
		assertEquals("网络错误", BasTool.getRes("ERRNET", "x"));
		assertEquals("d;e", BasTool.getRes("[%NONE;d;e]"));
		assertEquals("plain", BasTool.getRes("plain"));
		Inet.writeFile(rf, "OK=好\r\n", "UTF-8");
		// The cached texts in WORKDIR are still used, so OK keeps its old value; only
		// clearRes(true) makes the new file be read.
		BasTool.initLANG();
		assertEquals("确定", BasTool.OK);
		BasTool.clearRes(true);
		assertEquals("好", BasTool.OK);
		// A server without the file falls back to the built-in defaults.
		BasTool.initcenv(u + "nores/", false);
		assertEquals("OK", BasTool.OK);
		assertEquals("Server error", BasTool.getRes("[%ERRNET;Server error]"));
	}

	@Test
	public void divNameValue() {
		// Results alternate name, value. Single or double quotes are removed, spaces around '='
		// are allowed, a closing '/' is dropped, and a name with no value pairs with "".
		assertEquals("[src, mservlet?msclass=x, name, main]",
			UtilTest.str(BasTool.divNameValue(" src=\"mservlet?msclass=x\" name=main")));
		assertEquals("[src, a b.gif, align, left, alt, it's]",
			UtilTest.str(BasTool.divNameValue("src='a b.gif' align = left alt=\"it's\" /")));
		assertEquals("[width, 100%, checked, , x, y]", UtilTest.str(BasTool.divNameValue("width=100% checked x=\"y\"/")));
	}

	/**
	 * Records only the out_info messages, each followed by ';'.
	 */
	static class Out implements ISyncListener {
		StringBuffer sb = new StringBuffer();

		public void out_ctrl(boolean on) {
		}

		public void out_exec(boolean bi, boolean bs) {
		}

		public void out_msg(String s) {
		}

		public void out_info(String s) {
			sb.append(s).append(';');
		}
	}

	/** a download reports "name NN%" per block of Inet.blocksize; an HTTP error or an empty answer throws */
	@Test
	public void downLoadFile() throws Exception {
		byte[] data = new byte[2500];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)i;
		Inet.writeFile(site.dir + "/dl/f.bin", data);
		Inet.writeFile(site.dir + "/dl/empty.bin", new byte[0]);
		BasTool.initcenv(u + "dl/", false);
		// With 2500 bytes and 1024-byte blocks, progress is reported after 1024, 2048 and 2500
		// bytes. That is 40.96, 81.92 and 100 percent, truncated to 40, 81 and 100.
		Inet.blocksize = 1024;
		Out l = new Out();
		// The folders down/new do not exist beforehand; the download creates them.
		BasTool.downLoadFile(root + "down/new/f.bin", "f.bin", l);
		assertEquals("f.bin 40%;f.bin 81%;f.bin 100%;", l.sb.toString());
		assertArrayEquals(data, Inet.readFull(new FileInputStream(root + "down/new/f.bin"), -1));
		try {
			// The site has no missing.bin, so the HTTP error surfaces as an IOException.
			BasTool.downLoadFile(root + "down/m.bin", "missing.bin", l);
			fail();
		} catch (IOException e) {
		}
		try {
			BasTool.downLoadFile(root + "down/e.bin", "empty.bin", l);
			fail();
		} catch (IOException e) {
			assertEquals("empty.bin: empty", e.getMessage());
		}
	}

	/**
	 * Keeps the arguments of the last call so they can be checked by position: 6 from runFrame, 10
	 * from runApplet.
	 */
	static class Run implements IRunHtml {
		Object[] a;

		public void runFrame(int site, URL url, String cb, String filename, HVector vfrm, boolean bexec) {
			a = new Object[]{new Integer(site), url, cb, filename, vfrm, new Boolean(bexec)};
		}

		public void runApplet(int type, URL url, String cb, String classname, Hashtable vecIn, Hashtable vecOut,
			Hashtable vecXx, String root, boolean binfo, boolean border) {
			a = new Object[]{new Integer(type), url, cb, classname, vecIn, vecOut, vecXx, root, new Boolean(binfo), new Boolean(border)};
		}
	}

	static String page(String name, String text) throws Exception {
		Inet.writeFile(site.dir + "/" + name, text, "UTF-8");
		return text;
	}

	/** a frameset page goes to runFrame, an applet page to runApplet, anything else throws */
	@Test
	public void execURL() throws Exception {
		page("demo.Work", "<html><head><title>Workspace</title></head>\n<frameset cols=\"20%,80%\">"
			+ "<frame src=\"mservlet?msclass=demo.Menu\" name=\"left\"><FRAME src=\"mservlet?msclass=demo.Home\" name=main>"
			+ "</frameset></html>");
		URL url = new URL(u + "x/mservlet?msclass=demo.Work");
		Run r = new Run();
		// The call number and URL come back as given, then the title, the cols value, one entry
		// per frame tag holding the text after the tag name (FRAME in upper case counts too), and
		// the last argument.
		BasTool.execURL(5, url, r, false, true);
		assertEquals(6, r.a.length);
		assertEquals(new Integer(5), r.a[0]);
		assertEquals(url, r.a[1]);
		assertEquals("Workspace", r.a[2]);
		assertEquals("20%,80%", r.a[3]);
		assertEquals("[ src=\"mservlet?msclass=demo.Menu\" name=\"left\",  src=\"mservlet?msclass=demo.Home\" name=main]",
			UtilTest.str((HVector)r.a[4]));
		assertEquals(Boolean.TRUE, r.a[5]);
		page("demo.Rows", "<html><frameset rows=\"30,70\"><frame src=\"a\"><frame src=\"b\"></frameset></html>");
		// Without cols the rows value is used; without a title the title is "".
		BasTool.execURL(0, new URL(u + "x/mservlet?msclass=demo.Rows"), r, false, false);
		assertEquals("30,70", r.a[3]);
		assertEquals("", r.a[2]);

		// The "<!-UTF-8-!>" marker is 11 characters long; the page text after it is what reaches
		// runApplet as its root argument.
		String text = page("demo.Orders", "<!-UTF-8-!><html><head><title>订单</title></head><body background=\"inet/bk/bkgif.jpg\""
			+ " onLoad=\"size(800,560,1024,768)\">\n<applet code=\"stubs.DemoPage\" codebase=\".\" width=\"100%\" height=\"100%\""
			+ " name=\"orders\" target=\"LOGIN\">\n<param name=\"TITLE2\" value=\"Open orders\"><param name=\"exjar\" value=\"drv.jar\">"
			+ "</applet></body></html>");
		BasTool.execURL(1, new URL(u + "x/mservlet?msclass=demo.Orders"), r, false, false);
		assertEquals(10, r.a.length);
		assertEquals("LOGIN", r.a[2]);
		assertEquals("订单", r.a[3]);
		// The applet's attribute names come back in upper case; body and param names keep the case
		// they were written in.
		Hashtable body = (Hashtable)r.a[4], app = (Hashtable)r.a[5], par = (Hashtable)r.a[6];
		assertEquals("inet/bk/bkgif.jpg", body.get("background"));
		assertEquals("size(800,560,1024,768)", body.get("onLoad"));
		assertEquals("stubs.DemoPage", app.get("CODE"));
		assertEquals(".", app.get("CODEBASE"));
		assertEquals("100%", app.get("WIDTH"));
		assertEquals("100%", app.get("HEIGHT"));
		assertEquals("orders", app.get("NAME"));
		assertEquals("Open orders", par.get("TITLE2"));
		assertEquals("drv.jar", par.get("exjar"));
		assertEquals(text.substring(11), r.a[7]);
		assertEquals(Boolean.TRUE, r.a[8]);
		assertEquals(Boolean.FALSE, r.a[9]);
		// With no target, no title and no body attributes: target null, binfo false, and an empty
		// body table.
		page("demo.Bare", "<html><body><applet code=\"x.Y\"></applet></body></html>");
		BasTool.execURL(1, new URL(u + "x/mservlet?msclass=demo.Bare"), r, false, true);
		assertNull(r.a[2]);
		assertEquals(Boolean.FALSE, r.a[8]);
		assertTrue(((Hashtable)r.a[4]).isEmpty());

		// A page that is neither a frameset nor an applet page throws, with the page text as the
		// message.
		page("demo.Out", "Session timed out");
		try {
			BasTool.execURL(1, new URL(u + "x/mservlet?msclass=demo.Out"), r, false, true);
			fail();
		} catch (RuntimeException e) {
			assertEquals("Session timed out", e.getMessage());
		}
	}
}
