package inet.cli;

import static org.junit.Assert.*;

import inet.cb.CIconLabel;
import inet.cb.CardItem;
import inet.cb.CardListener;
import inet.cb.CardPanel;
import inet.sync.BasTool;

import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.MenuPage;

/** The workspace, the task notice, the title and status bar icons. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorkspaceTest {
	static Frame f;

	@BeforeClass
	public static void init() throws Exception {
		Cli.init();
		// cmd.ini is set before any start; c_icons relies on it to open inetsync.ini.
		BasTool.setSyncItem("cmd.ini", Cli.rec());
	}

	/** autoy, the login module, then the frameset: menu and page side by side, bars, AUTOEXEC, tabs. */
	@Test
	public void a_workspace() throws Exception {
		Cli.start("autoy", Cli.url);
		f = (Frame)Cli.win(Cli.url);
		TextField tf = Cli.find(f, TextField.class, null);
		tf.setText("bob");
		Cli.press(tf);
		// AUTOEXEC (12) puts the orders page into the page frame
		Cli.waitFor(() -> "Workspace - bob".equals(f.getTitle()) && "page=orders".equals(Cli.page(f).getParameter("P0")));
		assertTrue(Cli.find(f, MenuPage.class, null).getLocationOnScreen().x < Cli.page(f).getLocationOnScreen().x);
		assertNotNull(Cli.find(f, AppTitle.class, null));
		AppState st = Cli.find(f, AppState.class, null);
		assertNotNull(Cli.menu(f, "Restart"));
		Cli.waitFor(() -> ((String)Cli.get(st, "s_fix")).startsWith("bob "));
		// tabbed pages with MULPAGE: home and orders
		BasTool.ATTR = 1;
		Cli.press(Cli.menu(f, "Refresh"));
		Cli.waitFor(() -> Cli.find(f, GifCardPanel.class, null).count() == 2);
	}

	/** a page raises the task notice: counts in the status bar and the popup; a click opens the task view. */
	@Test
	public void b_taskNotice() throws Exception {
		Cli.press(Cli.button(Cli.page(f), "Notice"));
		Window w = Cli.win("Tasks:1, Msgs:1");
		Cli.waitFor(() -> "Tasks:1, Msgs:1".equals(Cli.get(Cli.find(f, AppState.class, null), "s_tm")));
		// A click on the notice label opens the task view.
		Cli.post(new MouseEvent(Cli.find(w, Label.class, null), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		Cli.waitFor(() -> "view=Tasks".equals(Cli.page(f).getParameter("P0")));
	}

	/** icons of the title bar follow the menu id; hover shows their text, a click runs the command or opens the file. */
	@Test
	public void c_icons() throws Exception {
		AppTitle t = Cli.find(f, AppTitle.class, null);
		Cli.press(Cli.menu(f, "Home"));
		// Entry 1 of the title bar icons ends in "&" and its command, which follows the menu id:
		// help.html for Home, A1 for Orders.
		Cli.waitFor(() -> ((String[])Cli.get(t, "url_ss"))[1].endsWith("&help.html"));
		Cli.press(Cli.menu(f, "Orders"));
		Cli.waitFor(() -> ((String[])Cli.get(t, "url_ss"))[1].endsWith("&A1"));
		Cli.press(Cli.menu(f, "Home"));
		Cli.waitFor(() -> ((String[])Cli.get(t, "url_ss"))[1].endsWith("&help.html"));
		// 10 px into the icon area, which begins at url_x.
		int x = (Integer)Cli.get(t, "url_x") + 10;
		Cli.post(new MouseEvent(t, MouseEvent.MOUSE_MOVED, 0, 0, x, 10, 0, false));
		// Hovering shows a floating CIconLabel window with the icon's text.
		Cli.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && Cli.find(w, CIconLabel.class, null) != null)
					return "Orders".equals(Cli.find(w, CIconLabel.class, null).getLabel());
			return false;
		});
		// A release at the same point runs that icon's command.
		Cli.post(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, 0, 0, x, 10, 1, false));
		Cli.waitFor(() -> "page=orders".equals(Cli.page(f).getParameter("P0")));
		AppState st = Cli.find(f, AppState.class, null);
		Cli.post(new MouseEvent(st, MouseEvent.MOUSE_RELEASED, 0, 0, (Integer)Cli.get(st, "url_x") + 10, 5, 1, false));
		File o = new File(Cli.root, "opened");
		// The status bar icon opens inetsync.ini through cmd.ini, so rec writes its name.
		Cli.waitFor(() -> new String(Files.readAllBytes(o.toPath())).trim().equals("inetsync.ini"));
		// an icon with only its text (no '&' and command) opens nothing, not even with a default command
		o.delete();
		BasTool.setSyncItem("cmd.default", Cli.rec());
		((String[])Cli.get(st, "url_ss"))[0] = "'Settings file";
		Cli.post(new MouseEvent(st, MouseEvent.MOUSE_RELEASED, 0, 0, (Integer)Cli.get(st, "url_x") + 10, 5, 1, false));
		Cli.sync();
		// Nothing shows that the click was handled, so the file's absence is checked after a fixed
		// pause.
		Thread.sleep(1000);
		assertFalse(o.exists());
	}

	/** a text for another window while the floating text shows moves it to that window */
	@Test
	public void d_textOtherWindow() throws Exception {
		Cli.press(Cli.menu(f, "Help window"));
		Frame h = (Frame)Cli.win("Help");
		CLITool.fdShowMsg(null, "Orders", f, 0);
		// The second message, for h, takes over the floating text shown for f.
		CLITool.fdShowMsg(null, "Help", h, 0);
		assertNull(text(f));
		CIconLabel lb = text(h);
		assertEquals("Help", lb.getLabel());
		lb.setResLabel(null, "Help window", false);
		assertEquals("Help window", lb.getLabel());
		h.dispose();
	}

	/** The label of the floating text showing over w, or null. */
	static CIconLabel text(Window w) {
		// The floating text is a window owned by w.
		for (Window x : w.getOwnedWindows())
			if (x.isShowing() && Cli.find(x, CIconLabel.class, null) != null)
				return Cli.find(x, CIconLabel.class, null);
		return null;
	}

	/** tabs with none selected select the first once; dropping the oldest over the limit keeps the selected one */
	@Test
	public void e_tabs() throws Exception {
		// A CardPanel of its own in a frame of its own, apart from the workspace.
		CardPanel cp = new CardPanel();
		AtomicInteger n = new AtomicInteger();
		cp.addCardListener(new CardListener() {
			public void card_select(CardItem ci) {
				n.incrementAndGet();
			}

			public void card_close(CardItem ci) {
			}

			public void card_click2() {
			}

			public void card_right(CardItem ci, int x, int y) {
			}
		});
		cp.addItem("a", "A", null, null);
		cp.addItem("b", "B", null, null);
		Frame w = new Frame();
		w.add(cp);
		w.setSize(300, 100);
		w.setVisible(true);
		// With no tab selected, the first show selects tab 0 once.
		Cli.waitFor(() -> n.get() == 1);
		// A repaint must not select again; after the pause the count is still 1.
		cp.repaint(2);
		Cli.sync();
		Thread.sleep(200);
		assertEquals(1, n.get());
		assertEquals(0, cp.currentIndex());
		cp.setMaxCount(2);
		cp.select(1, true);
		// With a limit of 2, adding c drops the oldest tab, a, and b stays selected.
		cp.addItem("c", "C", null, null);
		assertEquals("b", cp.currentName());
		w.dispose();
	}
}
