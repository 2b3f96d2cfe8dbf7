package inet.cli;

import static org.junit.Assert.*;

import inet.Inet;
import inet.sync.BasTool;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.TextField;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Start and login (CDevMain, CLogin) against the stand-in server. */
public class CLoginTest {
	@Test
	public void startAndLogin() throws Exception {
		// The saved URL points at port 1 on this machine, where the comment below expects no
		// server to answer, so autoy ends in the login dialog.
		Cli.init("URL=http://127.0.0.1:1/");
		// this server's page settings have a title bar (TOP...) and no status bar (BOT...)
		Files.write(new File(Cli.site, "inet/mulres/mpage" + Inet.cwLANG + ".txt").toPath(), "TOPURLS=inet/bk/ico1.jpg=`Orders&12".getBytes());
		Cli.start("autoy");
		// autoy with a saved server that does not answer: the dialog, the URL prefilled and counting down
		Dialog d = (Dialog)Cli.win("login...");
		TextField tu = Cli.find(d, TextField.class, "http://127.0.0.1:1/");
		TextField tj = (TextField)Cli.get(Cli.get(BasTool.ologin, "plogin"), "tfjs");
		// Go on only once the countdown in tfjs is at 12 or lower, so the restarts below hit a
		// dialog that is already counting.
		Cli.waitFor(() -> Integer.parseInt(tj.getText()) <= 12);
		// a restart, and another before the main window is made again: the login dialog stays
		CLITool.startsys();
		CLITool.startsys();
		assertTrue(d.isShowing());
		Cli.press(Cli.button(d, "Cancel"));
		// Cancel ends the client with System.exit(0), which the guard turns into exits == 0 so the
		// JVM goes on.
		Cli.waitFor(() -> Cli.exits == 0);
		// OK with it: a message, the dialog stays
		Cli.press(Cli.button(d, "OK"));
		Dialog m = (Dialog)Cli.win("System Dialog");
		assertTrue(d.isShowing());
		Cli.press(Cli.button(m, "OK"));
		tu.setText(Cli.url);
		Cli.press(Cli.button(d, "OK"));
		// the server's login module in the main window, the dialog closed, the URL saved
		Frame f = (Frame)Cli.win(Cli.url);
		Cli.waitFor(() -> !d.isShowing());
		assertEquals(Cli.url, Inet.readHashtable(Cli.root + "/inetsync.ini", false).get("URL"));
		// the workspace has the page settings of this server, not of the dead one
		TextField tf = Cli.find(f, TextField.class, null);
		tf.setText("ann");
		Cli.press(tf);
		Cli.waitFor(() -> Cli.find(f, AppTitle.class, null) != null);
		// No AppState because the page settings written above hold a TOP entry and no BOT entry.
		assertNull(Cli.find(f, AppState.class, null));
	}
}
