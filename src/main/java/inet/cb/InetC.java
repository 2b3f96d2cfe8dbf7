/*
 * Static helpers for an AWT applet client built on Inet. They resolve the application and web base
 * URLs from the first applet, load image bytes from class resources or through a reflective client
 * tool, then decode, scale, tile and draw framed lines and rectangles. Shared static state
 * includes a reusable list of started threads keyed by id, a lock-guarded modal counter, a
 * per-file image byte cache, the active window and optional status and task-message listeners.
 * Commands and task messages go through reflective Method targets that do nothing until
 * initexeccmd and inittaskmsg register them.
 */
package inet.cb;

import inet.CBKGifListener;
import inet.CNextItem;
import inet.Inet;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.List;
import java.awt.MediaTracker;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.image.FilteredImageSource;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Calendar;
import java.util.Hashtable;

public class InetC extends Inet {
	/**
	 * Static target for execcmd, invoked with a boxed type, the command string and an extra
	 * object; while null, commands are dropped.
	 */
	private static Method _mapp;
	/**
	 * Static target called by showtaskmsg(int); it is cleared each time a new ITMListener is
	 * installed.
	 */
	private static Method _mtm;
	/**
	 * Monitor that guards ccmd in isModal and push_pop.
	 */
	private static Object locked = "0";
	/**
	 * Nesting depth kept by push_pop; isModal reports true while it is above zero.
	 */
	private static int ccmd = 0;
	/**
	 * Head of a singly linked list of threads started by threadStart; nodes whose value is null
	 * are free slots to reuse.
	 */
	private static CNextItem c_th;
	private static Dimension dscreen;
	/**
	 * Stays true until startTM first tries to start the task-message runner, so showtaskmsg
	 * attempts that start at most once.
	 */
	private static boolean b_tm = true;
	/**
	 * Server time minus local time in milliseconds; -1 means getServTime has not fetched it yet.
	 */
	protected static long dt_ce = -1;
	protected static Hashtable pGBVars;
	public static int iFontH = 14;
	public static int iFontEx = 202;
	public static int iScrollW = 16;
	public static String fontname = "Dialog";
	public static String DBUSER;
	/**
	 * Border sizes that calcwh012 adds to a width or height when useborder is set.
	 */
	public static int win_rw, win_rh; //window border
	public static int mnu_wid = 0;
	public static boolean drawbug = false;
	public static Applet appFirst;
	public static URL app_url, web_url;

	public static Color CLR2DL = Color.black;
	public static Color CLRCUR = new Color(128);//blue
	public static String DIALOGTITLE = "FRAME";
	public static String outexec;
	public static String infotree;
	public static String infomenu;
	public static String myflag;
	private static IStateListener oSL;
	private static ITMListener oTM;
	/**
	 * Head of a cache keyed by file name whose values are raw image bytes, or the marker "0" for a
	 * read that failed.
	 */
	private static CNextItem _imgpool;
	private static Window _awin;
	private static Font mnufnt = null;
	/**
	 * Cached results of calcconver for "cn" and "tw"; -1 means not computed yet.
	 */
	private static int iCNConv = -1;
	private static int iTWConv = -1;
	public static Color clrAppRect = new Color(0xb7cbcc);
	public static Color stateLine = new Color(0xb7cbcb);
	public static Color clrSYSBK = new Color(0xbfe2eb);
	public static Color clrFORMBK = Color.white;
	public static Color clrIMGRect = Color.black;
	public static Color CLRFDWIN = Color.yellow;

	/** Inserts sub right before the last path separator, e.g. a/b.png becomes a{sub}/b.png */
	public static String addToLDir(String sfile, char sub) {
		// Below 'A' the path is returned unchanged. A separator at index 0 adds nothing either, so
		// "/a.png" stays as it is.
		if (sub < 65 || sfile == null)
			return sfile;
		int idx = sfile.lastIndexOf('/');
		if (idx < 0)
			idx = sfile.lastIndexOf('\\');
		if (idx > 0) {
			sfile = sfile.substring(0, idx) + sub +
				sfile.substring(idx);
		}
		return sfile;
	}

	public static URL appURL() {
		// Needs appFirst to be set on the first call; after that the cached URL is returned.
		if (app_url == null)
			appURL(appFirst);
		return app_url;
	}

	public static URL appURL(Applet applet) {
		if (app_url == null) {
			String surl = applet.getParameter("appurlroot");
			if (surl == null || surl.length() < 1)
				surl = "cpims";
			if (surl.charAt(surl.length() -1) != '/') {
				surl += "/";
			}
			try {
				app_url = new URL(applet.getCodeBase(), surl);
			} catch(Exception e) {
				toLOGFile0(e);
			}
		}
		return app_url;
	}

	public static CBKGif calcBKGif(Component comp) {
		if (USEBROWSER)
			return null;
		Container cp = comp.getParent();
		Point pt = comp.getLocation();
		// Offsets are summed from the component up to the first ancestor that is a CBKGifListener
		// with bk_used; negative locations count as 0. That ancestor's own location is not added,
		// so a component at (5,10) in a panel at (20,0) inside the listener gives
		// CBKGif(gif,-25,-10).
		int x = (pt.x < 0) ? 0 : pt.x;
		int y = (pt.y < 0) ? 0 : pt.y;
		while (cp != null) {
			if (cp instanceof CBKGifListener) {
				CBKGifListener gif = (CBKGifListener)cp;
				if (gif.bk_used()) {
					return new CBKGif(gif, -x, -y);
				}
			}
			pt = cp.getLocation();
			if (pt.x > 0)
				x += pt.x;
			if (pt.y > 0)
				y += pt.y;
			cp = cp.getParent();
		}
		return null;
	}

	public static int calcconver(String code) {
		if ("cn".equals(code)) {//os->cn
			int os = iCNConv;
			// The result is computed from cwLANG only on the first call, so later changes to
			// cwLANG are not seen; any code other than "cn" or "tw" gives 0.
			if (os < 0) {
				iCNConv = os = "tw".equals(cwLANG) ? 2 : 0;
			}
			return os;
		} else if ("tw".equals(code)) {//os->tw
			int os = iTWConv;
			if (os < 0) {
				iTWConv = os = "cn".equals(cwLANG) ? 1 : 0;
			}
			return os;
		}
		return 0;
	}

	public static int calcScroll(Dimension winr, Dimension pane, int iScrollW) {
		// A null window size gives 0; pane must then be non-null.
		return (winr == null) ? 0 : calcScroll(winr.width, winr.height, pane.width, pane.height, iScrollW);
	}

	/**
	 * Returns 1 or 2 when only one dimension is short, and 3 when one is short and the scrollbar
	 * width eats enough of the other to make it short too. Example: cw=300, ch=200, w=250, h=210,
	 * iscrollw=16; w<cw and 210-16=194<200, so 3.
	 */
	public static int calcScroll(int cw, int ch, int w, int h, int iscrollw) {
		if (w < cw)
			return (h - iscrollw >= ch) ? 1 : 3;
		if (h < ch)
			return (w - iscrollw >= cw) ? 2 : 3;
		return 0;
	}

	public static int calcwh012(int v0, int v1, int v2, boolean useborder, int expand, boolean isWidth) {
		// A positive v2 below v0 is replaced by v1. With useborder, v0 gets the border plus expand
		// and is floored at 200. Example: v0=150, v1=800, v2=0, expand=10, win_rw=8 gives v0=200
		// and a result of 200.
		if (v2 > 0 && v2 < v0)
			v2 = v1;
		if (useborder) { //最合適的視窗
			int ext = expand + (isWidth ? win_rw : win_rh);
			if ((v0 += ext) < 200)
				v0 = 200;
			if (v2 > 0)
				v2 += ext;
		}
		if (v1 >= v0 && v1 >= v2)
			return (v2 > v0) ? v2 : v0;
		return v1; //因為無法超過opts大小
	}

	public static String cliGBVar(String key) {
		// Null when no variables were loaded; values are cast to String.
		return (pGBVars == null) ? null : (String)pGBVars.get(key);
	}

	public static String converapp(String s) {
		int os = cli_app;
		if (os == 0) {
			return s;
		}
		// With conversion active, a null or empty input returns null, and only text holding a
		// character above 0xff is passed to converto.
		int slen = (s == null) ? 0 : s.length();
		if (slen < 1) {
			return null;
		}
		char[] chs = s.toCharArray();
		for (int i = 0; i < slen; i++) {
			if (chs[i] > 0xff) {
				return converto(s, os == 2);
			}
		}
		return s;
	}

	public static String converloc(String s, int so) {
		// No conversion when the source code is 0 or already equals os_cli.
		if (so == 0)
			return s;
		int os = os_cli;
		if (os == 0 || so == os)
			return s;
		int slen = (s == null) ? 0 : s.length();
		if (slen < 1) {
			return null;
		}
		char[] chs = s.toCharArray();
		for (int i = 0; i < slen; i++) {
			if (chs[i] > 0xff) {
				return converto(s, os == 2);
			}
		}
		return s;
	}

	public static String converloc(String s, String code, boolean head) {
		int slen = (s == null) ? 0 : s.length();
		if (slen < 1)
			return s;
		// In head mode a leading "<!-code-!>" marker overrides code; the marker must close before
		// index 12. Example: "<!-cn-!>abc" finds "-!>" at 5, so code becomes "cn" and s becomes
		// "abc".
		if (head && slen > 5 && s.startsWith("<!-")) {
			int idx = s.indexOf("-!>");
			if (idx > 0 && idx < 12) {
				code = s.substring(3, idx);
				s = s.substring(idx + 3);
				if (s.length() < 1)
					return s;
			}
		}
		int os = calcconver(code);
		if (os == 0)
			return s;
		return convertochk(s, os == 2);
	}

	public static Button createBTN(String title, ActionListener l) {
		Button btn = new Button(title);
		if (l != null)
			btn.addActionListener(l);
		return btn;
	}

	public static Image createDisabled(Image source) {
		if (source == null) {
			return null;
		}
		// The source image is left as is; a new image is produced through a CImageFilter.
		FilteredImageSource ip = new FilteredImageSource(source.getSource(), new CImageFilter(50));
		return Toolkit.getDefaultToolkit().createImage(ip);
	}

	public static Image createImage(Component com, int iw, int ih) {
		try {
			return com.createImage(iw, ih);
		} catch(Throwable t) {
			showError(t, com);
			return null;
		}
	}

	public static MenuItem createMI(String cmd, String label, ActionListener l) {
		MenuItem mnu = new MenuItem(label);
		mnu.setFont(menuFont());
		mnu.setActionCommand(cmd);
		mnu.addActionListener(l);
		return mnu;
	}

	public static Choice crlangchoice() {
		// Each item keeps its code prefix, such as "cn:CHINESE", so listIndex with ':' can find an
		// entry by its code alone. The loop ends after the segment that has no following ';'.
		String s = "cn:CHINESE;tw:TAIWAN;en:ENGLISH;ja:JAPANESE;it:ITALY;de:GERMANY;fr:FRANCE";
		Choice c = new Choice();
		int idx1 = -1, idx2;
		do {
			idx2 = idx1 + 1;
			idx1 = s.indexOf(';', idx2);
			c.addItem((idx1 < 0) ? s.substring(idx2) : s.substring(idx2, idx1));
		} while (idx1 > 0);
		return c;
	}

	public static void draw2DLine(Graphics g, int x1, int y1, int x2, int y2, Color cl) {
		if (cl == null)
			cl = g.getColor();
		else
			g.setColor(cl);
		g.drawLine(x1, y1, x2, y2);
		// The second line uses the RGB inverse of the first, so black gets a white shadow. It sits
		// one pixel below a mostly horizontal line and one pixel right of a mostly vertical one,
		// and the Graphics is left in that inverse color.
		int icl = (cl.getRGB() ^ 0x00ffffff) & 0x00ffffff;
		g.setColor(new Color(icl));
		if (Math.abs(x2 - x1) >= Math.abs(y2 - y1))
			g.drawLine(x1, y1 + 1, x2, y2 + 1);
		else
			g.drawLine(x1 + 1, y1, x2 + 1, y2);
	}

	public static void draw2DRect(Graphics g, String sTitle, int x, int y, int w, int h, Color cl) {
		int slen = (sTitle == null) ? 0 : sTitle.length();
		int i = 2, x2 = x + w - i, y2 = y + h - i;
		// A one-character title of '-' or '.' draws no text; a null title takes the 0x30 default,
		// which matches neither case.
		int ich = (slen == 1) ? sTitle.charAt(0) : 0x30;
		if (ich == '-' || ich == '.') //清點-輸入底畫線 / 輸入底虛線
				slen = 0;
		if (cl == null)
			cl = CLR2DL;
		Font fn = g.getFont();
		i = fn.getSize();
		if (slen > 0) {
			FontMetrics fm = g.getFontMetrics(fn);
			// The title is drawn at one font size from the left, and the top border is split
			// around it at half a font height.
			y += i;
			g.setColor(Color.black);
			g.drawString(sTitle, x + i, y - fm.getLeading() + 1);
			y -= i / 2; //slen > 0
			draw2DLine(g, x, y, x + i - 2, y, cl);
			draw2DLine(g, x + i + fm.stringWidth(sTitle), y, x2, y, cl);
		} else {
			if (ich == '.')
				y += i / 2;
			draw2DLine(g, x, y, x2, y, cl);
		}
		draw2DLine(g, x, y + 1, x, y2, cl);
		draw2DLine(g, x2, y, x2, y2, cl);
		draw2DLine(g, x, y2, x2, y2, cl);
	}

	public static boolean drawExtend(Component comp, Graphics g, int x, int y, int w, int h, Image img, int m) {
		if (img == null)
			return false;
		int iw = img.getWidth(comp), ih = img.getHeight(comp);
		if (iw < 1 || ih < 1)
			return false;
		boolean nox = false, noy = false, bew = false, beh = false;
		int x2 = w, y2 = h;
		if (m > -1) {
			// With m at 0 or above, clear bit 0 or bit 1 stops horizontal or vertical repeats, and
			// bit 2 or bit 3 stretches the image to w or h.
			nox = (m & 1) == 0;
			noy = (m & 2) == 0;
			bew = (m & 4) != 0;
			beh = (m & 8) != 0;
		} else { //自動計算最小扇形
			// For a negative m, a dimension is stretched when the image covers more than half of
			// it. Example: iw=60 and w=100 gives 120>100, so the width becomes 100.
			bew = iw * 2 > w;
			beh = ih * 2 > h;
		}
		if (bew || beh) {
			if (bew)
				iw = x2;
			if (beh)
				ih = y2;
			//scale image
			img = img.getScaledInstance(iw, ih, Image.SCALE_DEFAULT);
			img = waitImage(img, comp);
		}
		Rectangle rB = g.getClipBounds();
		try {
			g.setClip(x, y, w, h);
			// When repeats are off, the end lies inside the first tile, so only one copy is drawn
			// in that direction.
			int ia = nox ? iw : x2, ib = noy ? ih : y2;
			ia += x - 1;
			ib += y - 1;
			int x0, y0 = y;
			while (y0 < ib) {
				x0 = x;
				while (x0 < ia) {
					g.drawImage(img, x0, y0, comp);
					x0 += iw;
				}
				y0 += ih;
			}
		} finally {
			// The caller's clip is restored even if drawing throws.
			if (rB != null)
				g.setClip(rB.x, rB.y, rB.width, rB.height);
			else
				g.setClip(null);
		}
		return true;
	}

	public static void execcmd(String scmd, int itype) {
		execcmd(scmd, itype, null);
	}

	public static void execcmd(String scmd, int itype, Object o) {
		if (_mapp != null) {
			try {
				// Invocation errors are logged and never reach the caller.
				_mapp.invoke(null, new Object[]{new Integer(itype), scmd, o});
			} catch(Exception e) {
				toLOGFile0(e);
			}
		}
	}

	public static void execcmds(String scmds, int itype) {
		int slen = (scmds == null) ? 0 : scmds.length();
		if (slen < 1)
			return;
		int ich2;
		// The separator is chosen once: ';' if present, else ','. Empty middle parts are skipped,
		// but the last part is always sent. Example: "a;;b" runs "a" then "b", while "a;" ends
		// with an empty command.
		int idx = scmds.indexOf((ich2 = ';'));
		if (idx < 0)
			idx = scmds.indexOf((ich2 = ','));
		while (idx >= 0) {
			if (idx > 0)
				execcmd(scmds.substring(0, idx), itype, null);
			scmds = scmds.substring(idx + 1);
			idx = scmds.indexOf(ich2);
		}
		execcmd(scmds, itype, null);
	}

	public static void exit() {
		// Closes the log stream flog.
		closeOutputStream(flog);
	}

	public static Insets get2DRect(int ih) {
		// The top inset includes ih to leave room for a title line.
		return new Insets(4 + ih, 4, 4, 4);
	}

	public static Window getActive() {
		return _awin;
	}

	public static Frame getFrame(Component comp) {
		if (comp instanceof Frame)
			return (Frame)comp;
		Container cp = comp.getParent();
		while (cp != null && !(cp instanceof Frame))
			cp = cp.getParent();
		// When no Frame ancestor exists, a new Frame titled DIALOGTITLE is created on each call.
		return (cp != null) ? (Frame)cp : new Frame(DIALOGTITLE);
	}

	public static IStateListener getIStateListener() {
		return oSL;
	}

	public static Dimension getScreenSize() {
		Dimension di = dscreen;
		if (di == null)
			dscreen = di = Toolkit.getDefaultToolkit().getScreenSize();
		// Returns a copy so callers can change it without touching the cache.
		return new Dimension(di.width, di.height);
	}

	public static long getServTime() {
		long dltime = dt_ce;
		long time = getDateTime(true);
		// The first call fetches the server time as hex milliseconds and returns it directly,
		// storing the offset. A failure stores 0 so the fetch is not retried. An offset of exactly
		// -1 is stored as 0 because -1 marks "not fetched".
		if (dltime == -1) {
			try {
				URL urlb = new URL(appURL(), "mservlet?msclass=$TIME");
				byte[] b = loadURLIN(urlb, true);
				if (b != null && b.length > 0) {
					long ltime = Long.parseLong(new String(b), 16);
					long dt = ltime - time;
					dt_ce = (dt == -1) ? 0 : dt;
					return ltime;
				}
			} catch(Exception e) {}
			dt_ce = 0;
			return time;
		}
		return time + dltime;
	}

	public static Window getWindow(Component comp) {
		if (comp instanceof Window)
			return (Window)comp;
		Container cp = comp.getParent();
		while (cp != null && !(cp instanceof Window))
			cp = cp.getParent();
		// Same fallback as getFrame: a fresh Frame when no Window ancestor exists.
		return (cp != null) ? (Window)cp : new Frame(DIALOGTITLE);
	}

	public static Image imageScaled(Component comp, Image img, int owid, int ohig, float rfz) { //1024x768 -> 640x480=0.625
		if (img == null || (owid <= 0 && ohig <= 0 && rfz <= 0.01f))
			return img;
		int wd = img.getWidth(comp), hd = img.getHeight(comp);
		// A ratio above 0.01 replaces owid and ohig with rounded products. Example: 1024x768 at
		// 0.625 gives 640x480.
		if (rfz > 0.01f) {
			owid = (int)(rfz * ((float)wd) + 0.5f);
			ohig = (int)(rfz * ((float)hd) + 0.5f);
		}
		if (wd < 1 || hd < 1 || (owid < 1 && ohig < 1))
			return img;
		int dw = wd - owid, dh = hd - ohig;
		// Scaling is skipped when both sizes are within one pixel, and a target below 1 keeps the
		// original size in that dimension.
		if (dw < -1 || dw > 1 || dh < -1 || dh > 1) {
			if (owid < 1)
				owid = wd;
			if (ohig < 1)
				ohig = hd;
			img = img.getScaledInstance(owid, ohig, Image.SCALE_DEFAULT);
			img = waitImage(img, comp);
		}
		return img;
	}

	public static void initConver(String scode, boolean isdb) {
		int os = calcconver(scode);
		// Database text sets only cli_db; application text also sets os_app.
		if (isdb) {
			cli_db = os;
		} else {
			cli_app = os;
			os_app = calcOS(scode);
		}
	}

	public static void initexeccmd(Method mtd) {
		_mapp = mtd;
	}

	public static void initIStateListener(IStateListener tl0) {
		oSL = tl0;
	}

	public static void initITMListener(ITMListener tl0) {
		// The previous listener's thread is stopped, and the new listener starts with no
		// task-message method until inittaskmsg is called again.
		if (oTM != null)
			oTM.threadStop();
		oTM = tl0;
		_mtm = null;
	}

	public static void inittaskmsg(Method mtd) {
		_mtm = mtd;
	}

	public static Object invokeOut(String sname, Class<?>[] pars, Object[] args) throws Exception {
		// Returns null in browser mode; otherwise reflection errors reach the caller.
		if (USEBROWSER)
			return null;
		return Class.forName("inet.cli.CLITool")
  			.getMethod(sname, pars).invoke(null, args);
	}

	public static boolean isModal() {
		boolean b;
		synchronized(locked) {
			b = ccmd > 0;
		}
		return b;
	}

	public static int listIndex(Choice ch, String sitem, char cSplit) {
		int iCnt = ch.getItemCount();
		// With a split character of 2 or more other than '*', only the text before the first split
		// character is compared on both sides. Example: "tw" with ':' on crlangchoice finds index
		// 1. sitem must be non-null.
		if (cSplit != '*' && cSplit >= 2) {
			int idx = sitem.indexOf(cSplit);
			if (idx > 0)
				sitem = sitem.substring(0, idx);
			for (int i = 0; i < iCnt; i++) {
				String sc = ch.getItem(i);
				idx = sc.indexOf(cSplit);
				if (sitem.equals((idx < 0) ? sc : sc.substring(0, idx)))
					return i;
			}
		} else {
			for (int i = 0; i < iCnt; i++) {
				if (sitem.equals(ch.getItem(i)))
					return i;
			}
		}
		return -1;
	}

	public static int listIndex(List lt, String sitem, char cSplit) {
		int iCnt = lt.getItemCount();
		// Same matching as the Choice version, for a List; -1 means no match.
		if (cSplit != '*' && cSplit >= 2) {
			int idx = sitem.indexOf(cSplit);
			if (idx > 0)
				sitem = sitem.substring(0, idx);
			for (int i = 0; i < iCnt; i++) {
				String sc = lt.getItem(i);
				idx = sc.indexOf(cSplit);
				if (sitem.equals((idx < 0) ? sc : sc.substring(0, idx)))
					return i;
			}
		} else {
			for (int i = 0; i < iCnt; i++) {
				if (sitem.equals(lt.getItem(i)))
					return i;
			}
		}
		return -1;
	}

	public static Dialog makeDialog(Window win) {
		// The owner must be a Frame or a Dialog; any other Window fails the cast.
		if (win instanceof Frame)
			return new Dialog((Frame)win);
		return new Dialog((Dialog)win);
	}

	public static Dialog makeDialog(Window win, boolean modal) {
		if (win instanceof Frame)
			return new Dialog((Frame)win, modal);
		return new Dialog((Dialog)win, "", modal);
	}

	public static Dialog makeDialog(Window win, String title) {
		return makeDialog(win, title, false);
	}

	public static Dialog makeDialog(Window win, String title, boolean modal) {
		if (win instanceof Frame)
			return new Dialog((Frame)win, title, modal);
		return new Dialog((Dialog)win, title, modal);
	}

	public static FileDialog makeFileDialog(Window win) {
		return makeFileDialog(win, "");
	}

	public static FileDialog makeFileDialog(Window win, String title) {
		if (win instanceof Frame)
			return new FileDialog((Frame)win, title);
		//java 1.5+: a FileDialog can be owned by a Dialog
	    if ("1.5".compareTo(javaversion) <= 0) {
	    	try {
				return (FileDialog)Class.forName("inet.javaver15.InetC15").getMethod(
					"makeFileDialog", new Class[]{Dialog.class, String.class}).
					invoke(null, new Object[]{win, title});
	    	} catch (Exception e) { }
	    }
		return new FileDialog(getFrame((Component)win), title);
	}

	public static Font menuFont() {
		// Built once, so later changes to fontname or iFontH do not affect menus.
		if (mnufnt == null) {
			mnufnt = new Font(fontname, Font.PLAIN, iFontH);
		}
		return mnufnt;
	}

	public static void push_pop(boolean bpush) {
		synchronized(locked) {
			// Pops never take the count below zero.
			if (bpush)
				ccmd++;
			else if (ccmd > 0)
				ccmd--;
		}
	}

	public static Image readImage(Component comp, String sfile) {
		return readImage(comp, sfile, 0, 0, 0f);
	}

	public static Image readImage(Component comp, String sfile, float rfz) {
		return readImage(comp, sfile, 0, 0, rfz);
	}

	public static Image readImage(Component comp, String sfile, int owid, int ohig) {
		return readImage(comp, sfile, owid, ohig, 0f);
	}

	/** 1.read image, 2.resize image */
	private static Image readImage(Component comp, String sfile, int owid, int ohig, float rfz) {
		Image img = null;
		try {
			// A leading '/' or a drive letter at index 1 is read through the toolkit as a path;
			// other names go through readWebFile. An empty name throws inside the try and yields
			// null.
			if (sfile.charAt(0) == '/' || (sfile.length() > 2 && sfile.charAt(1) == ':'))
				img = comp.getToolkit().getImage(sfile);
			else {
				byte[] bs = readWebFile(sfile, true);
				// Fewer than 3 bytes is treated as no image.
				if (bs != null && bs.length > 2)
					img = comp.getToolkit().createImage(bs);
			}
			if (img == null)
				return null;
   			img = waitImage(img, comp);
   			if (owid <= 0 && ohig <= 0 && rfz <= 0.01f)
   				return img;
			return imageScaled(comp, img, owid, ohig, rfz);
		} catch(Exception e) {
			showError(e, comp);
			return null;
		}
	}

	public static Image readPoolImage(Component comp, String sfile, int owid, int ohig, float rfz) {
		// Only raw bytes are cached, so each call decodes and scales again; the "0" marker means a
		// failed file is not read again.
		CNextItem cni0 = nextadd(_imgpool, sfile, null, true);
		if (_imgpool == null) {
			_imgpool = cni0;
		}
		Object o = cni0.value;
		if (o == null) {
			o = readWebFile(sfile, true);
			if (o == null) {
				o = "0";
			}
			cni0.value = o;
		}
		if (o instanceof String) {
			return null;
		}
		byte[] bs = (byte[])o;
		if (bs.length < 3) { //無效的影像格式
			return null;
		}
		Image img = Toolkit.getDefaultToolkit().createImage(bs);
   		if (img == null) {
   			return null;
   		}
   		img = waitImage(img, comp);
		return imageScaled(comp, img, owid, ohig, rfz);
	}

	public static byte[] readWebFile(String sfile, boolean isres) {
		// The "inet/" prefix is removed for the resource lookup, which without a leading '/'
		// resolves against Inet's package. Outside the browser, the client tool is then asked with
		// the prefix present.
		boolean redir = sfile.startsWith("inet/");
		URL url = null;
		try {
			url = Inet.class.getResource(redir ? sfile.substring(5) : sfile);
		} catch(Exception e) {
		}
		if (url != null) {
			try {
				return readFull(url.openStream(), -1);
			} catch(Exception e) {
				return null;
			}
		}
		if (!USEBROWSER) {
			if (!redir)
				sfile = "inet/" + sfile;
			try {
				return (byte[])invokeOut("readWebFile", new Class[]{
				  String.class, boolean.class}, new Object[]{sfile, new Boolean(isres)});
			} catch(Exception e) {
				return null;
			}
		}
		return null;
	}

	public static void setActive(Window win) {
		// A null window leaves the current one unchanged.
		if (win != null) {
			if (win != _awin)
				_awin = win;
		}
	}

	public static void setAlwaysOnTop(Window win, boolean newv) {
		// Does nothing before Java 1.5 or if the reflective call fails.
		if ("1.5".compareTo(javaversion) <= 0) {
			try {
				Class.forName("inet.javaver15.InetC15").getMethod(
				  "setAlwaysOnTop", new Class[]{
					Window.class,
					 boolean.class}).invoke(null, new Object[]{win, new Boolean(newv)});
			} catch(Exception e) { }
		}
	}

	public static void setScreenSize(Dimension di) {
		dscreen = di;
	}

	public static void setSize(Window win, Dimension subdi) {
		Dimension dswin = getScreenSize();
		win.setSize(subdi);
		// Centers the window; a window larger than the screen gets negative coordinates.
		win.setLocation((dswin.width - subdi.width) >> 1,
			(dswin.height - subdi.height) >> 1);
	}

	public static void setTitle(Window win, String sTitle) {
		if (win == null || sTitle == null || sTitle.length() < 1)
			return;
		if (win instanceof Dialog) {
			((Dialog)win).setTitle(sTitle);
		} else if (win instanceof Frame) {
			((Frame)win).setTitle(sTitle);
		}
	}

	public static void showError(Throwable t, Component comp) {
		// Only Errors such as running out of memory are reported, with free memory in KB. The
		// status listener takes the message first; otherwise it becomes the title of the enclosing
		// window. Exceptions are ignored.
		if (t instanceof Error) {
 			String smsg = t.getClass() + ":" + t.getMessage() + "[" + (Runtime.getRuntime().freeMemory() / 1024) + "K]";
			if (state_message(smsg))
				return;
			while (comp != null && !(comp instanceof Window)) {
				comp = comp.getParent();
			}
			setTitle((Window)comp, smsg);
		}
	}

	public static void showtaskmsg(int itime) {
		if (USEBROWSER)
			return;
		Method mtd = _mtm;
		// The runner is started at most once, after which _mtm is read again.
		if (mtd == null && b_tm) {
			startTM(true);
			mtd = _mtm;
		}
		if (mtd == null)
			return;
		try {
			mtd.invoke(null, new Object[]{new Integer(itime)});
		} catch(Exception e) {
			toLOGFile0(e);
		}
	}

	public static void showtaskmsg(int x, int y, boolean vsb) {
		if (oTM != null)
			oTM.task_msg(x, y, vsb);
	}

	public static void startTM(boolean start) {
		// A start request while b_tm is set, or a stop request while a listener exists, launches a
		// new CUTASKMSG thread. Failures are ignored and b_tm is cleared either way.
		if ((start && b_tm) || (!start && oTM != null)) {
			try {
				threadStart(getGID(), (Runnable)Class.forName("inetbas.cli.exi.CUTASKMSG").newInstance());
			} catch(Exception e) { }
			b_tm = false;
		}
	}

	public static boolean state_fixed(String msg) {
		if (oSL == null)
			return false;
		// A null message becomes the user name, then the zero-padded month-day and hour:minute
		// taken from server time.
		if (msg == null) {
			String user = cliGBVar("USR.USRNAME");
			Calendar cd = Calendar.getInstance();
			cd.setTimeInMillis(getServTime());
			int iMonth = cd.get(Calendar.MONTH) + 1;
			int iDate = cd.get(Calendar.DATE);
			int iHour = cd.get(Calendar.HOUR_OF_DAY);
			int iMin = cd.get(Calendar.MINUTE);
			msg = user + ((iMonth < 10) ? " 0" : " ") + iMonth +
				((iDate < 10) ? "-0" : "-") + iDate;
			msg += ((iHour < 10) ? " 0" : " ") + iHour +
				((iMin < 10) ? ":0" : ":") + iMin;
		}
		oSL.state_fixed(msg);
		return true;
	}

	public static boolean state_message(String msg) {
		if (oSL != null) {
			oSL.state_message(msg);
			return true;
		}
		return false;
	}

	/** starts a thread and records it under the given id */
	public static Thread threadStart(int iid, Runnable runner) {
		return threadStart(iid, runner, 1);
	}

	/** starts a thread and records it under the given id, iCpu: thread priority (0 keeps the default) */
	public static Thread threadStart(int iid, Runnable runner, int iCpu) {
		// Walks to the first node with a null value so finished slots are reused before the list
		// grows.
		CNextItem cn = c_th, cn0 = null;
		while (cn != null && cn.value != null) {
			cn0 = cn;
			cn = cn.next;
		}
		Thread th = new Thread(runner);
		// Priority must lie in Thread's range of 1 to 10 or setPriority throws; the two-argument
		// overload passes 1, the minimum.
		if (iCpu > 0) {
			th.setPriority(iCpu);
		}
		if (cn == null) {
			cn = new CNextItem(iid, th);
			if (cn0 == null)
				c_th = cn;
			else
				cn0.next = cn;
		} else {
			cn.iid = iid;
			cn.value = th;
		}
		th.start();
		return th;
	}

	public static void threadStop(int iid) {
		CNextItem cn = c_th;
		while (cn != null) {
			// A negative id interrupts every thread and drops the list; otherwise only matching
			// slots are interrupted and freed. Interrupt only asks the thread to stop.
			if (iid < 0 || cn.iid == iid) {
				Object o = cn.value;
				if (o != null) {
					try {
						((Thread)o).interrupt();
					} catch(Exception le) {}
					cn.value = null;
				}
			}
			cn = cn.next;
		}
		if (iid < 0) {
			c_th = null;
		}
	}

	public static Image waitImage(Image img, Component comp) {
		MediaTracker mdt = new MediaTracker(comp);
		mdt.addImage(img, 0);
		try {
			// Blocks until the image finishes loading or fails; an interrupt goes to showError,
			// which ignores non-Error throwables.
			mdt.waitForAll();
		} catch(Throwable t) {
			showError(t, comp);
		}
		return img;
	}

	public static URL webURL() {
		if (web_url == null) {
			webURL(appFirst);
		}
		return web_url;
	}

	public static URL webURL(Applet applet) {
		if (applet != null && web_url == null) {
			URL url = applet.getCodeBase();
			String surl = url.toString();
			// Adds a trailing slash to the code base; if the new URL cannot be built, the code
			// base is used as is.
			if (surl.charAt(surl.length() -1) != '/') {
				try {
					url = new URL(surl + "/");
				} catch(Exception e0) { }
			}
			web_url = url;
		}
		return web_url;
	}
}
