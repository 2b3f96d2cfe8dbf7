package inet.init;

import inet.cli.Cli;
import inet.sync.CSync;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** An install folder and the server that updates it: the demo site (stubs/site) copied with the test's
 * versions and the jars the README builds, made here from target/classes with the JDK's jar tool, served
 * by the server stand-in; the programs run in the folder as child JVMs or in this one. */
class Inst {
	/**
	 * Base versions every test starts from; versions() appends the test's own lines after these,
	 * so a key the test repeats comes later in the file.
	 */
	static final String VER = "clitool=1\nclirtall=1\ncycli=1\nclirtout=1\nresver=1\nextver=1\nrmaddr=127.0.0.1\noneinst=0\nmyjar=\n";
	/**
	 * Paths under target/classes given to jar -C. They are split on single spaces, so none may
	 * hold a space. No shell runs the jar tool, so the '$' of the nested class needs no quoting.
	 */
	static final String MODS = "stubs/LoginPage.class stubs/LoginPage$G.class stubs/MenuPage.class stubs/ShowPage.class stubs/KeepPage.class";
	static File cls;
	File tmp, site, dir;
	String url, flag;

	Inst(File tmp, String ver) throws Exception {
		this.tmp = tmp;
		// Static so tests can build a child JVM's class path from it. Each new Inst sets it again.
		cls = new File(CSync.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// Must come first: versions() and jar() write into this copied site.
		site = Cli.copySite(new File(tmp, "site"));
		versions(ver);
		// "cf" writes a default manifest; "cfM" leaves the manifest out.
		jar("cf", "clitool.jar", "inet");
		jar("cfM", "clirtall.jar", MODS);
		jar("cfM", "clirtout.jar", "epas1kndjni");
		jar("cf", "cycli.jar", MODS);
		// Port 0 lets the system pick a free port, which is read back from the bound address. The
		// server starts only after the jars and versions.txt exist.
		url = "http://127.0.0.1:" + stubs.InetServer.start(0, site.getPath()).getAddress().getPort() + "/";
		flag = url.replaceAll("[^0-9A-Za-z]", "_");
		// Sets dir, which ini, synced, bat and run all act on.
		install("inst");
	}

	void jar(String op, String name, String paths) throws Exception {
		List<String> a = new ArrayList<String>();
		a.add(System.getProperty("java.home") + "/bin/jar");
		a.add(op);
		a.add(new File(site, name).getPath());
		for (String p : paths.split(" ")) {
			a.add("-C");
			a.add(cls.getPath());
			a.add(p);
		}
		// Waits so each jar is complete before the next one or the server.
		new ProcessBuilder(a).inheritIO().start().waitFor();
	}

	/** a new install folder holding the client's jar */
	File install(String name) throws Exception {
		// The newest install becomes the folder that the other methods use.
		dir = new File(tmp, name);
		dir.mkdirs();
		// Files.copy without REPLACE_EXISTING throws if the jar is already there, so the same name
		// cannot be installed twice.
		Files.copy(new File(site, "clitool.jar").toPath(), new File(dir, "clitool.jar").toPath());
		return dir;
	}

	void versions(String ver) throws Exception {
		write(new File(site, "versions.txt"), VER + ver);
	}

	/** lines added to the client's sync file */
	void ini(String lines) throws Exception {
		// Append mode: each call adds to the file. The leading newline keeps the new lines off a
		// last line that has no line break.
		FileWriter w = new FileWriter(new File(dir, "inetsync.ini"), true);
		w.write("\n" + lines + "\n");
		w.close();
	}

	/** the sync file of a client already up to date with the server */
	void synced() throws Exception {
		ini("FLAG=" + flag + "\nURL=" + url + "\n" + flag + ".TOL=1\n" + flag + ".VER=1\n" + flag + ".OUT=1\n" + flag + ".RES=1");
	}

	/** a start batch in the install folder: writes its name to bat.ran */
	void bat(String name) throws Exception {
		File f = new File(dir, name);
		// $0 is the script's path as it was invoked. The executable bit lets the script be started
		// directly.
		write(f, "#!/bin/sh\necho $0 > bat.ran\n");
		f.setExecutable(true);
	}

	Process run(String cp, String... args) throws Exception {
		List<String> a = new ArrayList<String>();
		a.add(System.getProperty("java.home") + "/bin/java");
		a.add("-cp");
		a.add(cp);
		for (String s : args)
			a.add(s);
		// Runs in the install folder. Output and errors go together to <tmp>/<folder name>.log.
		return new ProcessBuilder(a).directory(dir).redirectErrorStream(true)
			.redirectOutput(new File(tmp, dir.getName() + ".log")).start();
	}

	/** whether the child ended within s seconds (else it is stopped) */
	static boolean ends(Process p, int s) throws Exception {
		if (p.waitFor(s, TimeUnit.SECONDS))
			return true;
		// destroyForcibly returns at once, without waiting for the child to end.
		p.destroyForcibly();
		return false;
	}

	static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	/** the number of showing windows whose stand-in page shows p0 first */
	static int pages(String p0) {
		int n = 0;
		for (Window w : Window.getWindows()) {
			// Only windows of this JVM are seen. A child JVM's pages are never counted.
			stubs.ShowPage p = w.isShowing() ? Cli.page(w) : null;
			if (p != null && p0.equals(p.getParameter("P0")))
				n++;
		}
		return n;
	}
}
