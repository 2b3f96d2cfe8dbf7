/*
 * Drives the logged-in workspace's main-window menu through the Cli helpers. Both tests share the
 * frame f from one login and the command rec, which writes its argument into ROOTDIR/opened. They
 * run in name order, and b_showFile runs after a_commands has ended with an exit, which the guard
 * from Cli.init records in Cli.exits.
 */
package inet.cli;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cb.InetC;
import inet.sync.BasTool;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import stubs.ShowPage;

/** The main window's commands; files and URLs opened with their associations. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {
	static Frame f;
	static String rec;

	@BeforeClass
	public static void login() throws Exception {
		Cli.init();
		// Cli.rec writes its script under Cli.root, so it needs Cli.init to have run first.
		rec = Cli.rec();
		f = Cli.workspace("bob");
	}

	/** module menus and M-commands, refresh, associations, clear cache, restart, exit with confirmation. */
	@Test
	public void a_commands() throws Exception {
		Cli.press(Cli.menu(f, "Home"));
		Cli.waitFor(() -> Cli.menu(f, "Orders window") != null);
		Cli.press(Cli.menu(f, "Orders window"));
		Cli.win("Orders");
		ShowPage p = Cli.page(f);
		Cli.press(Cli.menu(f, "Refresh"));
		// Lets the event thread handle the Refresh press before the page is compared, so an old
		// page is not mistaken for the new one.
		Cli.sync();
		Cli.waitFor(() -> Cli.page(f) != p);
		// The page-settings file cached in the workspace folder; Clear cache is expected to delete
		// it.
		File img = new File(BasTool.WORKDIR + "inet/mulres/mpage" + InetC.cwLANG + ".txt");
		assertTrue(img.exists());
		Cli.press(Cli.menu(f, "Clear cache"));
		Cli.waitFor(() -> !img.exists());
		Cli.press(Cli.menu(f, "File associations"));
		Dialog a = (Dialog)Cli.win("associate");
		// The command field is taken as the second component of the extension field's parent, so
		// this depends on the dialog's layout.
		TextField ext = Cli.find(a, TextField.class, null), cmd = (TextField)ext.getParent().getComponent(1);
		ext.setText("lst");
		cmd.setText(rec);
		Cli.press(cmd);
		Cli.post(new WindowEvent(a, WindowEvent.WINDOW_CLOSING));
		Cli.waitFor(() -> rec.equals(Inet.readHashtable(Cli.root + "/inetsync.ini", false).get("cmd.lst")));
		// "..." cancelled keeps the command; DEL removes the association for good
		Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] err = new Throwable[1];
		// Exceptions thrown on any thread during the "..." and DEL steps land in err; the old
		// handler is put back before err is checked.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> err[0] = e);
		Cli.press(Cli.menu(f, "File associations"));
		Cli.win("associate");
		Cli.press(Cli.button(a, "..."));
		// pickDir sets the folder and hides the chooser as its Cancel does, which must leave the
		// command in place.
		Cli.pickDir(Cli.root.getPath());
		java.awt.List ls = Cli.find(a, java.awt.List.class, null);
		ls.select(Arrays.asList(ls.getItems()).indexOf("*.lst"));
		Cli.press(Cli.button(a, "DEL"));
		Cli.post(new WindowEvent(a, WindowEvent.WINDOW_CLOSING));
		Cli.waitFor(() -> !a.isShowing());
		Thread.setDefaultUncaughtExceptionHandler(h);
		assertNull(err[0]);
		assertNull(Inet.readHashtable(Cli.root + "/inetsync.ini", false).get("cmd.lst"));
		Cli.press(Cli.menu(f, "Restart"));
		// Restart builds a new main frame titled with the server URL, which shows the login module
		// again.
		Cli.waitFor(() -> CLITool.getMainFrame() != f && Cli.url.equals(CLITool.getMainFrame().getTitle()));
		assertFalse(f.isShowing());
		TextField tf = Cli.find(CLITool.getMainFrame(), TextField.class, null);
		tf.setText("bob");
		Cli.press(tf);
		Cli.waitFor(() -> Cli.menu(CLITool.getMainFrame(), "Exit") != null);
		Cli.press(Cli.menu(CLITool.getMainFrame(), "Exit"));
		Cli.press(Cli.button(Cli.win("Application Exit?"), "Cancel"));
		Cli.sync();
		// Cancel must not reach System.exit, so exits keeps its starting value of -1.
		assertEquals(-1, Cli.exits);
		Cli.press(Cli.menu(CLITool.getMainFrame(), "Exit"));
		Cli.press(Cli.button(Cli.win("Application Exit?"), "OK"));
		Cli.waitFor(() -> Cli.exits == 0);
	}

	/** a URL opened with the command of its extension. */
	@Test
	public void b_showFile() throws Exception {
		File o = new File(Cli.root, "opened");
		BasTool.setSyncItem("cmd.html", rec);
		// The relative name is expected to be resolved against the server URL and handed to the
		// cmd.html command.
		CLITool.showFile(null, "help.html", false);
		Cli.waitFor(() -> new String(Files.readAllBytes(o.toPath())).trim().equals(Cli.url + "help.html"));
	}
}
