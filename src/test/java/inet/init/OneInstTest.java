package inet.init;

import static org.junit.Assert.*;

import inet.Inet;
import inet.cli.CLITool;
import inet.cli.Cli;

import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One instance, as the server's versions ask */
public class OneInstTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String read(File f) throws Exception {
		// A missing file reads as "", so the wait below keeps polling until the file appears.
		return f.exists() ? new String(Inet.readFull(new FileInputStream(f), -1)) : "";
	}

	@Test
	public void secondStart() throws Exception {
		final Inst in = new Inst(tmp.getRoot(), "oneinst=3");
		in.synced();
		// Paths are appended to ROOTDIR, so it needs the closing '/'.
		Inet.ROOTDIR = in.dir.getPath() + "/";
		Cli.guard();
		final File dat = new File(in.dir, "CJKINST1.DAT");
		// 2-9: a second start of the same DB user hands its commands to the running client over the local socket
		CLiMain.main(new String[]{in.url, "jdpara=DB02/wang", "inet.init.CZTAL", "11"});
		// The file holds the instance port in decimal digits; the pattern excludes "0000".
		Cli.waitFor(() -> Inst.pages("user=DB02/wang") > 0 && read(dat).matches("[1-9][0-9]*"));
		try {
			new Socket("127.0.0.2", Integer.parseInt(read(dat))).close();
			fail("the instance port answers on other addresses than 127.0.0.1");
		} catch (ConnectException e) {
		}
		Process p = in.run(Inst.cls.getPath(), "inet.init.CLiMain", in.url, "jdpara=DB02/wang", "inet.init.CZTAL", "12");
		assertTrue(Inst.ends(p, 15));
		// The second start hands its commands over and ends normally, and its page then shows in
		// this JVM.
		assertEquals(0, p.exitValue());
		Cli.waitFor(() -> Inst.pages("page=orders") > 0);

		// 1: the lock file held by the running client refuses a second start
		in.versions("oneinst=1");
		CLITool.setSyncItem("oneinst", "1");
		CLITool.restart();
		Cli.waitFor(() -> dat.length() == 4); // "0000", not read here: closing a file in this JVM drops its lock
		p = in.run(Inst.cls.getPath(), "inet.init.CLiMain", "autoy", in.url);
		assertTrue(Inst.ends(p, 15));
		assertEquals(0, p.exitValue());
		// The running client keeps its lock file.
		assertTrue(dat.exists());
	}
}
