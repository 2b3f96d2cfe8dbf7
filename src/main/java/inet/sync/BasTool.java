/*
 * Holds the client's static state: the server base address, a flag derived from it, the working
 * folder, the settings table kept in ROOTDIR/inetsync.ini and the current language's strings. On
 * first use the static block reads ATTR, MYLANG, MYFONT and BLOCKSIZE from the settings, then
 * loads the language resources. initcenv sets WEBURL, URLFLAG and WORKDIR, which getCurItem,
 * setCurItem, readWebFile and downLoadFile build on. Setting changes stay in memory until savesync
 * writes the table back to disk. execURL fetches a page and hands its frameset or applet parts to
 * an IRunHtml.
 */
package inet.sync;

import inet.HVector;
import inet.cb.InetC;
import inet.cb.PTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * 客户端基本工具: 服务器地址、同步配置、语言资源、下载与页面解析
 */
public class BasTool extends InetC {
	public static final int CLOSE = 1, CLOSESUB = 2;
	/** 同步配置文件名, 不能以 txt/class/gif/jpg 结尾(同步时会被删除) */
	private static final String SYNCFILE = "inetsync.ini";
	/**
	 * WEBURL, URLFLAG and WORKDIR are set by initcenv and stay null until then.
	 */
	public static String WEBURL, URLFLAG, WORKDIR, OUTURL, out_ld;
	public static String OK, CANCEL, CLOSEWIN, RESTARTAPP;
	public static int ATTR;
	public static boolean bauto;
	public static CLoginListener ologin;
	public static ISYSListener _osys;
	/**
	 * getSync loads htsync lazily, and every setting read or write shares that one table. htres is
	 * null when no resource file could be read.
	 */
	private static Hashtable htsync, htres;
	private static CMsgBox pmsg;

	static {
		ATTR = objToInt(getSyncItem("ATTR"), 0);
		String s = getSyncItem("MYLANG");
		if (s != null && s.length() > 0)
			initwork(s);
		s = getSyncItem("MYFONT");
		if (s != null && s.length() > 0)
			fontname = s;
		int n = objToInt(getSyncItem("BLOCKSIZE"), 0);
		// BLOCKSIZE is kept in kilobytes, so 8 gives 8192 bytes. A value that objToInt turns into
		// 0 or less leaves blocksize as it is.
		if (n > 0)
			blocksize = n * 1024;
		initLANG();
	}

	public static void checkISYS(Window w, int x) {
		if (_osys == null)
			return;
		// INVOKED goes to afterInvoke, and every other x goes to afterLead together with the
		// window.
		if (x == ISYSListener.INVOKED)
			_osys.afterInvoke();
		else
			_osys.afterLead(w, x);
	}

	public static void clearRes(boolean b) {
		// Clears the cached server files under WORKDIR, then reloads the strings so they are
		// fetched anew.
		if (WORKDIR != null)
			clearFile(new File(WORKDIR), null, null);
		initLANG();
	}

	public static void disposeURLDLG() {
		if (ologin != null)
			ologin.login_close();
	}

	/** 属性串分解为 名称,值,名称,值...; 去掉引号, 忽略结尾的 '/' */
	public static HVector divNameValue(String attrs) {
		HVector hv = new HVector();
		char[] cs = attrs.toCharArray();
		int n = cs.length, i = 0, k;
		// Each pass skips blanks and reads a name up to a blank or '=', then takes an optional
		// value after '='. A quoted value runs to the same quote, or to the end if it is unclosed.
		// An unquoted value runs to the next blank. Example: "a=1 b = 'x y' c /" gives a, 1, b, x
		// y, c and "".
		while (i < n) {
			while (i < n && cs[i] <= ' ')
				i++;
			k = i;
			while (i < n && cs[i] > ' ' && cs[i] != '=')
				i++;
			String name = attrs.substring(k, i);
			while (i < n && cs[i] <= ' ')
				i++;
			String value = "";
			if (i < n && cs[i] == '=') {
				i++;
				while (i < n && cs[i] <= ' ')
					i++;
				if (i < n && (cs[i] == '"' || cs[i] == '\'')) {
					k = attrs.indexOf(cs[i], i + 1);
					if (k < 0)
						k = n;
					value = attrs.substring(i + 1, k);
					// With an unclosed quote k is n, so i becomes n+1 and the loop still ends.
					i = k + 1;
				} else {
					k = i;
					while (i < n && cs[i] > ' ')
						i++;
					value = attrs.substring(k, i);
				}
			}
			// A pair with an empty name, such as "=v", is dropped, and so is a lone '/', so hv
			// always holds whole pairs.
			if (name.length() > 0 && !"/".equals(name)) {
				hv.addElement(name);
				hv.addElement(value);
			}
		}
		return hv;
	}

	/** 下载服务器文件 WEBURL+name 到 target, 每块报告进度 */
	public static void downLoadFile(String target, String name, ISyncListener l) throws Exception {
		checkWrite(target);
		URLConnection uc = makeloadURL(new URL(WEBURL + name), true);
		// getContentLength gives -1 when the length is unknown, and each report then shows 100%.
		int total = uc.getContentLength(), pos = 0, n = 0;
		InputStream is = uc.getInputStream();
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(target);
			byte[] bs = new byte[blocksize];
			while (n >= 0) {
				int len = 0;
				// The inner loop fills the whole block before it is written, so every report but
				// the last covers a full block. A read of -1 ends the outer loop after the final
				// partial block.
				while (len < bs.length && (n = is.read(bs, len, bs.length - len)) >= 0)
					len += n;
				if (len < 1)
					break;
				fos.write(bs, 0, len);
				pos += len;
				// The 100L keeps the product in long, so large files do not overflow. Example: pos
				// 8192 of total 20000 reports 40%.
				l.out_info(name + " " + (total > 0 ? (int)(pos * 100L / total) : 100) + "%");
			}
		} finally {
			closeInputStream(is);
			closeOutputStream(fos);
		}
		// The empty check runs only after both streams are closed in finally.
		if (pos < 1)
			throw new IOException(name + ": empty");
	}

	/** 读取页面并按 frameset 或 applet 交给 item 执行 */
	public static void execURL(int attr, URL url, IRunHtml item, boolean block, boolean bsrc) throws Exception {
		String page = PTool.byteToString(loadURLIN(url, true), null, false, true);
		String low = (page == null) ? "" : page.toLowerCase();
		String title = tagText(page, low, "title");
		String tag = tagAttrs(page, low, "frameset", 0);
		// A frameset takes precedence over an applet. The frame tags are gathered in page order,
		// and cols is used before rows.
		if (tag != null) {
			Hashtable fs = toTable(tag, false);
			String cols = (String)fs.get("cols");
			HVector hv = new HVector();
			// The trailing space keeps "<frameset" from matching as a frame.
			int i = low.indexOf("<frame ");
			while (i >= 0) {
				hv.addElement(tagAttrs(page, low, "frame", i));
				i = low.indexOf("<frame ", i + 1);
			}
			item.runFrame(attr, url, title, (cols == null) ? (String)fs.get("rows") : cols, hv, bsrc);
			return;
		}
		tag = tagAttrs(page, low, "applet", 0);
		// Without an applet tag the page text becomes the exception message.
		if (tag == null)
			throw new RuntimeException(page);
		// Applet attribute names are upper-cased, so TARGET is found in any case. Param and body
		// names keep their case, so only lower-case name and value are matched.
		Hashtable app = toTable(tag, true);
		String body = tagAttrs(page, low, "body", 0);
		Hashtable params = new Hashtable();
		int i = low.indexOf("<param ");
		while (i >= 0) {
			Hashtable p = toTable(tagAttrs(page, low, "param", i), false);
			Object k = p.get("name"), v = p.get("value");
			if (k != null && v != null)
				params.put(k, v);
			i = low.indexOf("<param ", i + 1);
		}
		item.runApplet(attr, url, (String)app.get("TARGET"), title,
			toTable(body == null ? "" : body, false), app, params, page, title.length() > 0, bsrc);
	}

	public static void exit(int n) {
		InetC.exit();
		System.exit(n);
	}

	public static String getCurItem(String k) {
		return getSyncItem(URLFLAG + "." + k);
	}

	/** 取语言资源, 形如 [%KEY;默认值] */
	public static String getRes(String s) {
		// Example: "[%OK;Fine]" looks up key OK with default Fine. Null and any other shape are
		// returned unchanged.
		int i = (s != null && s.startsWith("[%") && s.endsWith("]")) ? s.indexOf(';') : -1;
		return (i < 0) ? s : getRes(s.substring(2, i), s.substring(i + 1, s.length() - 1));
	}

	public static String getRes(String key, String def) {
		String s = (htres == null) ? null : (String)htres.get(key);
		// An empty resource counts as missing and gives def.
		return (s == null || s.length() < 1) ? def : s;
	}

	public static Hashtable getSync() {
		if (htsync == null) {
			htsync = readHashtable(ROOTDIR + SYNCFILE, false);
			// A missing file gives an empty table, so callers never get null.
			if (htsync == null)
				htsync = new Hashtable();
		}
		return htsync;
	}

	public static String getSyncItem(String k) {
		return (String)getSync().get(k);
	}

	/** 客户端环境: 服务器地址、标志、工作目录 */
	public static void initcenv(String url, boolean bsync) {
		USEBROWSER = false;
		inClient = 1;
		int i = url.indexOf("mservlet");
		String s = (i > 0) ? url.substring(0, i) : url;
		if (!s.endsWith("/"))
			s += "/";
		WEBURL = s;
		char[] cs = s.toCharArray();
		for (i = 0; i < cs.length; i++) {
			char c = cs[i];
			if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')))
				cs[i] = '_';
		}
		URLFLAG = new String(cs);
		WORKDIR = ROOTDIR + "work/" + URLFLAG + "/";
		initLANG();
	}

	public static void initFont(Window w) {
		w.setFont(new Font(fontname, Font.PLAIN, iFontH));
	}

	/** 读取当前语言的资源 inet/mulres/mres<lang>.txt */
	public static void initLANG() {
		byte[] bs = InetC.readWebFile("inet/mulres/mres" + cwLANG + ".txt", true);
		// If no resource file is read, htres is null and each getRes call returns its default.
		htres = (bs == null) ? null : readHashtable(new ByteArrayInputStream(bs), false, "UTF-8");
		OK = getRes("OK", "OK");
		CANCEL = getRes("CANCEL", "Cancel");
		CLOSEWIN = getRes("CLOSEWIN", "Close the window?");
		RESTARTAPP = getRes("RESTARTAPP", "Updated: please start the application again");
	}

	/** 系统背景色: 主风格 MMAIN 对应的 CLRBK */
	public static void initSysCL() {
		String m = getCurItem("MMAIN");
		String k = "CLRBK";
		// A MMAIN value starting at 'A' or above adds its upper-cased first char, so "b" reads the
		// key CLRBKB.
		if (m != null && m.length() > 0 && m.charAt(0) >= 'A')
			k += Character.toUpperCase(m.charAt(0));
		m = getCurItem(k);
		if (m != null && m.length() > 0)
			clrSYSBK = new Color(objToInt(m, 0));
	}

	/** 服务器文件: 先取工作目录中的缓存, 再从 WEBURL 读取 */
	public static byte[] readWebFile(String sfile, boolean isres) {
		if (WEBURL == null)
			return null;
		try {
			File f = new File(WORKDIR + sfile);
			// A cached copy in WORKDIR is returned without asking the server, until clearRes
			// removes it.
			if (f.exists())
				return readFull(new FileInputStream(f), -1);
			byte[] bs = loadURLIN(new URL(WEBURL + sfile), true);
			// Only resource files with some content are cached.
			if (isres && bs != null && bs.length > 0)
				writeFile(WORKDIR + sfile, bs);
			return bs;
		} catch (Exception e) {
			// Any failure, including an unreachable server, yields null.
			return null;
		}
	}

	public static void savesync() {
		try {
			saveHashtable(ROOTDIR + SYNCFILE, getSync(), null);
		} catch (Exception e) {
			// A failed save is logged, not thrown.
			toLOGFile0(e);
		}
	}

	public static void savesync(boolean b) {
		if (b)
			savesync();
	}

	public static void setCurItem(String k, String v) {
		setSyncItem(URLFLAG + "." + k, v);
	}

	public static void setSyncItem(String k, String v) {
		// A null or empty value removes the key, so the saved file has no empty entries.
		if (v == null || v.length() < 1)
			getSync().remove(k);
		else
			getSync().put(k, v);
	}

	public static void showMessage(Object msg, Component c) {
		String s;
		if (msg instanceof Throwable) {
			Throwable t = (Throwable)msg;
			toLOGFile0(t);
			s = t.getMessage();
			// A Throwable without a message is shown by its class name.
			if (s == null || s.length() < 1)
				s = t.getClass().getName();
		} else
			s = String.valueOf(msg);
		// One message box is made on first use and then reused.
		if (pmsg == null)
			pmsg = new CMsgBox(false);
		pmsg.show(c, s);
	}

	/** <name ...> 标记的属性串, 不存在时为 null */
	private static String tagAttrs(String page, String low, String name, int from) {
		int i = low.indexOf("<" + name, from);
		int n = name.length() + 1;
		// The name must be followed by a blank or '>'. Only the first match from 'from' is
		// checked. The result runs to the next '>', or to the end of the page. For example,
		// "<applet code=A>" gives " code=A".
		if (i < 0 || low.length() <= i + n || low.charAt(i + n) > ' ' && low.charAt(i + n) != '>')
			return null;
		int k = low.indexOf('>', i);
		return page.substring(i + n, (k < 0) ? page.length() : k);
	}

	private static String tagText(String page, String low, String name) {
		int i = low.indexOf("<" + name + ">");
		int k = (i < 0) ? -1 : low.indexOf("</" + name, i);
		// Needs an exact "<title>" without attributes. It gives "" when either tag is missing.
		return (k < 0) ? "" : page.substring(i + name.length() + 2, k).trim();
	}

	private static Hashtable toTable(String attrs, boolean upper) {
		HVector hv = divNameValue(attrs);
		Hashtable ht = new Hashtable();
		// hv alternates names and values, and a repeated name keeps its last value.
		for (int i = 0; i < hv.size(); i += 2) {
			String k = (String)hv.elementAt(i);
			ht.put(upper ? k.toUpperCase() : k, hv.elementAt(i + 1));
		}
		return ht;
	}

	public static void updateProxy(String host, String port, String user, String pass) {
		setSyncItem("http.proxyHost", host);
		setSyncItem("http.proxyPort", port);
		setSyncItem("http.proxyUser", user);
		setSyncItem("http.proxyPass", pass);
	}

	/** 服务调用的相对地址 */
	public static String urlInvokeServ(String msclass, int type, String para) {
		// Only para is URL-encoded, and msclass is inserted as it stands.
		return "mservlet?msclass=" + msclass + "&type=" + type + "&para=" + encodeurl(para);
	}
}
