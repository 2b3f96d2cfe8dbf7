/*
 * Checks where module pages land in the workspace: named and special targets, a page that refuses
 * to close, exjar downloads, the HTML viewer, the page popup and scrolling. All tests share the
 * frame f from one login. They run in name order, and each starts from the page the previous one
 * left.
 */
package inet.cli;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cb.CScrollPane;
import inet.sync.BasTool;

import java.applet.AppletContext;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.KeepPage;
import stubs.ShowPage;

/** Module pages into their targets, a page that refuses to close, exjar, the HTML viewer; the page popup. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PagesTest {
	static Frame f;

	@BeforeClass
	public static void login() throws Exception {
		Cli.init();
		f = Cli.workspace("bob");
	}

	/**
	 * waitFor retries while no page shows yet, because the NullPointerException from Cli.page is
	 * caught until the 20 second limit.
	 */
	static void page(Frame w, String p0) throws Exception {
		Cli.waitFor(() -> p0.equals(Cli.page(w).getParameter("P0")));
	}

	/** a named frame, _self, _blank (in the Window menu), _parent, _top; a refusing page stays. */
	@Test
	public void a_targets() throws Exception {
		Cli.press(Cli.menu(f, "Home"));
		page(f, "user=bob");
		Cli.press(Cli.button(Cli.page(f), "Orders here"));
		page(f, "page=orders");
		Cli.press(Cli.button(Cli.page(f), "New order window"));
		Frame w = (Frame)Cli.win("Orders");
		assertNotSame(f, w);
		// The first item of the first menu is taken as the Window submenu, which lists windows
		// opened with _blank.
		Menu wm = (Menu)f.getMenuBar().getMenu(0).getItem(0);
		Cli.waitFor(() -> wm.getItemCount() == 1 && "Orders".equals(wm.getItem(0).getLabel()));
		Cli.press(Cli.button(w, "Home in the opener"));
		page(f, "user=");
		Cli.press(Cli.button(w, "Home on top"));
		// _top replaces the whole frameset, so the side-by-side panel is gone and only the home
		// page is left.
		Cli.waitFor(() -> Cli.find(f, CLILRPanel.class, null) == null && "user=".equals(Cli.page(f).getParameter("P0")));
		Cli.press(Cli.menu(f, "Refresh"));
		Cli.sync();
		// Refresh brings the frameset back and closes the window opened with _blank.
		Cli.waitFor(() -> Cli.find(f, CLILRPanel.class, null) != null && !w.isShowing());
		Cli.press(Cli.menu(f, "Open work (refuses to close)"));
		Cli.waitFor(() -> Cli.find(f, KeepPage.class, null) != null);
		Cli.press(Cli.menu(f, "Home"));
		// After the event is handled, the refusing page is still there, because Home did not
		// replace it.
		Cli.sync();
		KeepPage k = Cli.find(f, KeepPage.class, null);
		assertNotNull(k);
		// Once "may close" is ticked, the same Home press succeeds.
		Cli.find(k, Checkbox.class, "may close").setState(true);
		Cli.press(Cli.menu(f, "Home"));
		page(f, "user=bob");
	}

	/** exjar downloads the external jar into the client's folder once per version (EXT). */
	@Test
	public void b_extJar() throws Exception {
		File jar = new File(Cli.root, "drv.jar"), sync = new File(Cli.root, "inetsync.ini");
		// The sync item that records which version of drv.jar was downloaded.
		String key = BasTool.URLFLAG + ".DRV";
		Cli.press(Cli.menu(f, "Driver (external jar)"));
		// The jar made in Cli.init holds stubs/ShowPage.class, so its presence in the client
		// folder shows that the jar was unpacked there. Version "0" is recorded.
		Cli.waitFor(() -> new File(Cli.root, "stubs/ShowPage.class").exists() && "0".equals(Inet.readHashtable(sync.getPath(), false).get(key)));
		page(f, "exjar=drv.jar: downloaded into the client's folder once per version (sync item EXT)");
		jar.delete();
		ShowPage p = Cli.page(f);
		Cli.press(Cli.menu(f, "Driver (external jar)"));
		// The page reloads, but with the version unchanged the deleted jar is not fetched again.
		Cli.waitFor(() -> Cli.page(f) != p);
		assertFalse(jar.exists());
		// Raising EXT to 2 makes the next press download the jar again and record 2.
		BasTool.setSyncItem("EXT", "2");
		Cli.press(Cli.menu(f, "Driver (external jar)"));
		Cli.waitFor(() -> jar.exists() && "2".equals(Inet.readHashtable(sync.getPath(), false).get(key)));
	}

	/** a frame that is not an mservlet page opens in the HTML viewer. */
	@Test
	public void c_htmlViewer() throws Exception {
		Cli.press(Cli.menu(f, "Help window"));
		Cli.waitFor(() -> ((Frame)Cli.win("Help")).isShowing());
		JEditorPane ep = Cli.find((Window)Cli.win("html"), JEditorPane.class, null);
		Cli.waitFor(() -> ep.getPage().toString().equals(Cli.url + "help.html") && ep.getText().contains("More help"));
		// the same frameset in the main window's page frame: its index page there
		AppletContext ac = Cli.page(f).getAppletContext();
		URL u = new URL(Cli.url + "mservlet?msclass=demo.Help");
		// showDocument runs on the event thread and targets the frame named main in the workspace.
		EventQueue.invokeLater(() -> ac.showDocument(u, "main"));
		page(f, "view=Help");
	}

	/** right click on a page: its HTML source, and refresh. */
	@Test
	public void d_popup() throws Exception {
		ShowPage p = Cli.page(f);
		AppPanel ap = (AppPanel)p.getParent();
		// A right-button release at (5,5) with popupTrigger set, which the panel's listener turns
		// into the page popup.
		Cli.post(new MouseEvent(ap, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_MASK, 5, 5, 1, true));
		// The first mouse listener is taken to be the AppItem, whose ppm field is set once the
		// popup is built.
		AppItem ai = (AppItem)ap.getMouseListeners()[0];
		Cli.waitFor(() -> Cli.get(ai, "ppm") != null);
		PopupMenu pm = (PopupMenu)Cli.get(ai, "ppm");
		// Item 1 shows the HTML source and item 0 refreshes. A refresh is seen as a new page
		// instance with the same P0.
		Cli.press(pm.getItem(1));
		Dialog d = (Dialog)Cli.win("HTML");
		assertTrue(Cli.find(d, TextArea.class, null).getText().contains("<applet code=\"stubs.ShowPage\""));
		Cli.post(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		Cli.waitFor(() -> !d.isShowing());
		Cli.press(pm.getItem(0));
		Cli.waitFor(() -> Cli.page(f) != p && p.getParameter("P0").equals(Cli.page(f).getParameter("P0")));
	}

	/** a scrolled page keeps its place when the window is laid out again */
	@Test
	public void e_scroll() throws Exception {
		Cli.press(Cli.menu(f, "Orders"));
		page(f, "page=orders");
		AppPanel ap = (AppPanel)Cli.page(f).getParent();
		CScrollPane sp = (CScrollPane)ap.getParent();
		// The resize and validate run on the event thread, so the layout and scrollbar are settled
		// before they are read.
		EventQueue.invokeAndWait(() -> {
			f.setSize(500, 400);
			f.validate();
		});
		Scrollbar sb = (Scrollbar)Cli.get(sp, "sb_ver");
		// Scrollbar.setValue fires no AdjustmentEvent, so one is posted by hand to make the pane
		// move the page up by 50.
		sb.setValue(50);
		Cli.post(new AdjustmentEvent(sb, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 50));
		Cli.waitFor(() -> ap.getY() == -50);
		EventQueue.invokeAndWait(() -> {
			f.setSize(520, 420);
			f.validate();
		});
		// After a new layout, the page's y must still equal minus the scrollbar value, even if the
		// scrollbar has clamped it.
		assertEquals(-sb.getValue(), ap.getY());
	}
}
