package inet.init;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cb.InetC;
import inet.cli.Cli;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The custom starts CZTAL and CZTU */
public class CZTALTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void customStarts() throws Exception {
		final Inst in = new Inst(tmp.getRoot(), "oneinst=3");
		// an updating start runs the customiser's batch instead of asking for a restart
		in.install("ztu");
		in.bat("cliztapp.bat");
		// The last argument names the custom start, CZTU.
		assertTrue(Inst.ends(in.run("clitool.jar:.", "inet.init.CLiMain", "autoy", in.url, "inet.init.CZTU"), 20));
		// Taken before install("zt"); the contents checked below show two bat.ran files, one per
		// batch.
		final File ztu = new File(in.dir, "bat.ran");
		in.install("zt");
		in.bat("cliztal.bat");
		// The NETADDR command prints a fixed network card address; the DB user is looked up from
		// it.
		in.ini("NETADDR=echo Physical Address: 00-11-22-33-44-55");
		assertTrue(Inst.ends(in.run("clitool.jar:.", "inet.init.CLiMain", in.url, "inet.init.CZTAL", "12", "15"), 20));
		final File zt = new File(in.dir, "bat.ran");
		// The batches write bat.ran in the background, so both are waited for.
		Cli.waitFor(() -> zt.length() > 0 && ztu.length() > 0);
		assertTrue(new String(Inet.readFull(new FileInputStream(ztu), -1)).endsWith("/ztu/cliztapp.bat\n"));
		assertTrue(new String(Inet.readFull(new FileInputStream(zt), -1)).endsWith("/zt/cliztal.bat\n"));

		// the start after it: SUNLIKE's files and ini entries go into the folder picked, the DB user is looked up
		// by the network card's address, logs in at once and the commands run in the workspace
		Inet.ROOTDIR = in.dir.getPath() + "/";
		Cli.guard();
		File sun = tmp.newFolder("sun");
		// Client.exe in the folder picked below marks the SUNLIKE folder.
		new File(sun, "Client.exe").createNewFile();
		new Thread() {
			public void run() {
				CLiMain.main(new String[]{in.url, "inet.init.CZTAL", "12", "15"});
			}
		}.start();
		Cli.pickDir(tmp.getRoot() + "/sun/");
		Cli.waitFor(() -> Inst.pages("page=orders") > 0 && Inst.pages("view=Help") > 0);
		// The pause lets a second run of the commands show up before counting.
		Thread.sleep(500);
		assertEquals("the commands run once, not again in the window they open", 1, Inst.pages("view=Help"));
		assertEquals("DB01/zhang", InetC.DBUSER);
		Cli.win("Workspace - DB01/zhang");
		assertTrue(new File(sun, "bin/ztlink.cfg").isFile());
		assertTrue(new File(in.dir, "inet/ztsp/sunupdate.txt").isFile());
		// ztlink.cfg goes only into the picked folder, not its parent.
		assertFalse(new File(tmp.getRoot(), "ztlink.cfg").exists());
		String ini = new String(Inet.readFull(new FileInputStream(new File(sun, "template/suntrl.ini")), -1));
		// The ini uses "\r\n" line ends and the batch path with backslashes.
		assertTrue(ini, ini.startsWith("[Tools]\r\nZTCLIENT=") && ini.contains("\\zt\\cliztal.bat"));
	}
}
