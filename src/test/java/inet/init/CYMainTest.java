package inet.init;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cli.Cli;
import inet.sync.BasTool;

import java.awt.Dialog;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The shop client */
public class CYMainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void updatesThenAsksShopId() throws Exception {
		final Inst in = new Inst(tmp.getRoot(), "");
		// first start: the jars are copied, not unpacked, and the restart flag ends it
		Process p = in.run("clitool.jar:cycli.jar:.", "inet.init.CYMain", "autoy", in.url);
		assertTrue(Inst.ends(p, 20));
		assertTrue(new File(in.dir, "cycli.jar").isFile());
		assertTrue(new File(in.dir, "clirtout.jar").isFile());
		// No stubs folder: the jars were copied, not unpacked.
		assertFalse(new File(in.dir, "stubs").exists());
		assertEquals(in.url, Inet.readHashtable(in.dir + "/inetsync.ini", false).get("REBOOT"));

		// the next start asks the shop ID once (an empty one leaves the dialog open) and sends it
		Inet.ROOTDIR = in.dir.getPath() + "/";
		Cli.guard();
		new Thread() {
			public void run() {
				CYMain.main(new String[]{"autoy", in.url});
			}
		}.start();
		Dialog d = (Dialog)Cli.win("SHOP ID");
		TextField tf = Cli.find(d, TextField.class, null);
		// The listener is called on this thread, so the dialog's state can be checked at once
		// without waiting.
		KeyListener kl = tf.getKeyListeners()[0];
		KeyEvent enter = new KeyEvent(tf, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n');
		kl.keyReleased(enter);
		// An empty ID leaves the dialog open.
		assertTrue(d.isShowing());
		tf.setText("S07");
		kl.keyReleased(enter);
		assertFalse(d.isShowing());
		// Waits until exactly one page has carried CFDID=S07.
		Cli.waitFor(() -> Inst.pages("CFDID=S07") == 1);
		assertEquals("S07", BasTool.getSyncItem("CFDID"));
		assertEquals("S07", Inet.readHashtable(in.dir + "/inetsync.ini", false).get("CFDID"));
	}
}
