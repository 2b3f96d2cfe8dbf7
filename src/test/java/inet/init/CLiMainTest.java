package inet.init;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cli.CLITool;
import inet.cli.Cli;
import inet.sync.BasTool;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The self-updating client in its install folder */
public class CLiMainTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void updatesThenOpens() throws Exception {
		final Inst in = new Inst(tmp.getRoot(), "myjar=myuser.jar");
		// a user jar: unpacked into the install folder; an entry naming a parent folder is skipped
		JarOutputStream jo = new JarOutputStream(new FileOutputStream(new File(in.site, "myuser.jar")));
		// "../up.dat" would land outside the install folder; it must not be written there.
		for (String e : new String[]{"../up.dat", "my.dat"}) {
			jo.putNextEntry(new JarEntry(e));
			jo.write('1');
		}
		jo.close();
		File old = new File(in.dir, "old.class");
		// An old class file in the install folder must be gone after the update.
		old.createNewFile();
		// first start: the tool and the modules are new, so they are fetched and unpacked, then the restart flag ends it
		Process p = in.run("clitool.jar:.", "inet.init.CLiMain", "autoy", in.url);
		assertTrue(Inst.ends(p, 20));
		assertEquals(0, p.exitValue());
		assertTrue(new File(in.dir, "stubs/LoginPage.class").isFile());
		assertTrue(new File(in.dir, "epas1kndjni/CePass.class").isFile());
		assertFalse(old.exists());
		assertTrue(new File(in.dir, "my.dat").isFile());
		assertFalse(new File(in.tmp, "up.dat").exists());
		Hashtable ini = Inet.readHashtable(in.dir + "/inetsync.ini", false);
		// REBOOT holds the URL; this is the restart flag.
		assertEquals(in.url, ini.get("REBOOT"));
		assertEquals("1", ini.get(in.flag + ".TOL"));

		// the next start finds the flag and opens the workspace without asking the server's versions
		Inet.ROOTDIR = in.dir.getPath() + "/";
		// From here the client runs in this JVM, so exits are blocked.
		Cli.guard();
		File cached = new File(in.dir, "work/" + in.flag + "/inet/bk/cached.jpg");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		// resver=2 is not seen on this start, since the flag skips asking the server; the cache
		// survives.
		in.versions("resver=2");
		CLiMain.main(new String[]{"autoy", in.url});
		assertTrue(CLITool.getMainFrame().isShowing());
		assertEquals("0", BasTool.getSyncItem("REBOOT"));
		assertTrue(cached.exists());

		// then: a new resource version empties the cache; nothing else changed, so the workspace opens at once
		Window w = CLITool.getMainFrame();
		// This start asks the versions, finds RES changed and empties the cache.
		CLiMain.main(new String[]{"autoy", in.url});
		assertNotSame(w, CLITool.getMainFrame());
		assertFalse(cached.exists());
		assertEquals("2", BasTool.getCurItem("RES"));

		// a wrong version string from the server: shown as a message
		in.versions("rmaddr=127.0.0.1*x");
		// Not automatic, so the login dialog shows and OK is pressed by hand.
		BasTool.bauto = false;
		// A thread of its own, as the login dialog is modal.
		new Thread() {
			public void run() {
				CLiMain.main(new String[]{in.url});
			}
		}.start();
		Cli.press(Cli.button(Cli.win("login..."), BasTool.OK));
		Cli.win("127.0.0.1*x");
	}
}
