/*
 * Drives the login dialog through Cli in the name order a, b, c, since each test builds on what
 * the previous one left. It measures the network rate against the local server, saves the
 * properties dialog's choices to inetsync.ini, and shows the style dialog before the workspace.
 */
package inet.cli;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cb.InetC;
import inet.sync.BasTool;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The login dialog: network rate, properties, style at the first start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CLoginPropsTest {
	static Dialog d;
	static Object login;

	@BeforeClass
	public static void open() throws Exception {
		// The settings begin with BLOCKSIZE=8 and MYFONT=Serif, which the BasTool static block
		// applies.
		Cli.init("BLOCKSIZE=8", "MYFONT=Serif");
		Cli.start();
		d = (Dialog)Cli.win("login...");
		// This is the dialog's inner object, whose text fields the tests fill in.
		login = Cli.get(BasTool.ologin, "plogin");
	}

	/** 10 KB up and down against fileupdown, the K/s figures shown (first start: no saved URL). */
	@Test
	public void a_netRate() throws Exception {
		((TextField)Cli.get(login, "tfurl")).setText(Cli.url);
		Cli.press(Cli.button(d, "NetRate"));
		TextField tj = (TextField)Cli.get(login, "tfjs");
		// Each rate shows as a K figure, or as >1M.
		Cli.waitFor(() -> tj.getText().matches("(>1M|[0-9.]+K):(>1M|[0-9.]+K)"));
	}

	/** saved settings applied at start; the dialog's choices saved and applied. */
	@Test
	public void b_properties() throws Exception {
		// 8 KB from the starting settings becomes 8 * 1024 bytes.
		assertEquals(8192, Inet.blocksize);
		assertEquals("Serif", InetC.fontname);
		Cli.press(Cli.button(d, "Proterty"));
		Dialog p = (Dialog)Cli.win("Proterty");
		Cli.find(p, Checkbox.class, "MULPAGE").setState(true);
		Cli.find(p, Checkbox.class, "STYTLE").setState(true);
		Cli.find(p, Choice.class, null).select("cn:CHINESE");
		((TextField)Cli.get(login, "tfmcc")).setText("4");
		((TextField)Cli.get(login, "tfbs")).setText("30");
		((TextField)Cli.get(login, "tfuser")).setText("u");
		((TextField)Cli.get(login, "tfnd")).setText("echo 00-11");
		Cli.press(Cli.button(p, "OK"));
		Cli.waitFor(() -> !p.isShowing());
		// The values are read from the file, so they were written to disk, not only held in
		// memory.
		Hashtable h = Inet.readHashtable(Cli.root + "/inetsync.ini", false);
		assertEquals("1", h.get("ATTR"));
		assertEquals("cn", h.get("MYLANG"));
		assertEquals("4", h.get("MULCC"));
		assertEquals("30", h.get("BLOCKSIZE"));
		assertEquals("u", h.get("http.proxyUser"));
		assertEquals("echo 00-11", h.get("NETADDR"));
		assertEquals("Serif", h.get("MYFONT"));
		assertEquals(1, BasTool.ATTR);
		// Choosing cn:CHINESE switched the client language.
		assertEquals("cn", InetC.cwLANG);
	}

	/** with STYTLE the style dialog comes before the workspace: choices, preview, saved per server. */
	@Test
	public void c_style() throws Exception {
		Cli.press(Cli.button(d, "OK"));
		Dialog s = (Dialog)Cli.win("SET STYLE");
		Choice ch = Cli.find(s, Choice.class, null);
		// The items now come from the Chinese resources.
		assertEquals("b:蓝色", ch.getItem(1));
		ch.select(1);
		// Choice.select fires no ItemEvent, so the event is posted so the dialog reacts.
		Cli.post(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, ch.getItem(1), ItemEvent.SELECTED));
		Cli.press(Cli.button(s, "VIEW"));
		CView v = Cli.find(s, CView.class, null);
		Cli.waitFor(() -> "inet/bkb/bkgif.jpg".equals(Cli.get(v, "s_gif")));
		Cli.press(Cli.button(s, "确定"));	// the server's resources in the chosen language
		Cli.win(Cli.url);
		Hashtable h = Inet.readHashtable(Cli.root + "/inetsync.ini", false);
		// The keys carry the URLFLAG prefix, as setCurItem writes them, so the style is kept per
		// server. MMAIN "b" pairs with CLRBKB, as in initSysCL.
		assertEquals("b", h.get(BasTool.URLFLAG + ".MMAIN"));
		assertEquals("#c8d8f0", h.get(BasTool.URLFLAG + ".CLRBKB"));
		assertEquals('b', CLITool.cBK);
		// getRGB includes alpha, so only the low 24 bits are compared.
		assertEquals(0xc8d8f0, InetC.clrSYSBK.getRGB() & 0xffffff);
	}
}
