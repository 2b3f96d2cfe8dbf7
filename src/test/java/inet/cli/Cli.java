package inet.cli;

import inet.Inet;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import stubs.InetServer;

/** Test support: the stand-in server over a copy of stubs/site (with drv.jar made from a stand-in class),
 * a temporary client folder, System.exit blocked for the client's code, and window look-ups and presses. */
public class Cli {
	public static String url;
	public static File root, site;
	/**
	 * -1 until client code calls System.exit; after that it holds the status of the latest call.
	 */
	public static volatile int exits = -1;

	/** Call first: ROOTDIR and the sync file (its lines, {url} replaced) before the client reads them. */
	public static void init(String... sync) throws Exception {
		root = Files.createTempDirectory("cli").toFile();
		Inet.ROOTDIR = root.getPath() + "/";
		site = copySite(Files.createTempDirectory("site").toFile());
		// drv.jar is built here and never copied, since copySite skips it; its one entry is
		// stubs/ShowPage.class, read from the test classpath.
		JarOutputStream jo = new JarOutputStream(new FileOutputStream(new File(site, "drv.jar")));
		jo.putNextEntry(new JarEntry("stubs/ShowPage.class"));
		jo.write(Inet.readFull(Cli.class.getResourceAsStream("/stubs/ShowPage.class"), -1));
		jo.close();
		url = "http://127.0.0.1:" + InetServer.start(0, site.getPath()).getAddress().getPort() + "/";
		Files.write(new File(root, "inetsync.ini").toPath(), String.join("\n", sync).replace("{url}", url).getBytes("UTF-8"));
		guard();
	}

	/** A copy of stubs/site (without drv.jar) in the folder to. */
	public static File copySite(File to) throws Exception {
		// The path is relative to the working folder, so tests must start two levels below the
		// folder that holds stubs.
		Path from = Paths.get("../../stubs/site");
		to.mkdirs();
		// Files.walk lists a folder before its contents, so each folder is copied (made empty)
		// before the files in it.
		for (Path p : (Iterable<Path>)Files.walk(from)::iterator)
			if (!p.equals(from) && !p.endsWith("drv.jar"))
				Files.copy(p, to.toPath().resolve(from.relativize(p).toString()));
		return to;
	}

	/** System.exit called by the client's code throws in this JVM and is kept in exits. */
	public static void guard() {
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so installing the manager changes nothing but
			// exits.
			public void checkPermission(Permission p) {
			}

			public void checkExit(int n) {
				// The anonymous class is named inet.cli.Cli$1 and sits on this stack, hence the
				// Cli prefix is excluded; an exit with no other inet.* frame goes through.
				for (StackTraceElement e : new Throwable().getStackTrace())
					if (e.getClassName().startsWith("inet.") && !e.getClassName().startsWith(Cli.class.getName())) {
						exits = n;
						// The throw unwinds the caller's System.exit instead of ending the JVM.
						throw new SecurityException("exit " + n);
					}
			}
		});
	}

	/** Starts the client as a user does, on its own thread (the login dialog is modal). */
	public static void start(final String... args) {
		// A thread of its own, since the modal login dialog blocks main until it closes.
		new Thread() {
			public void run() {
				CDevMain.main(args);
			}
		}.start();
	}

	/** Starts with autoy and logs in as user: the workspace's main window, its AUTOEXEC run. */
	public static Frame workspace(String user) throws Exception {
		start("autoy", url);
		TextField tf = find(win(url), TextField.class, null);
		tf.setText(user);
		press(tf);
		// The page may not exist yet; the exception that follows counts as "not yet" inside
		// waitFor.
		waitFor(() -> "page=orders".equals(page(CLITool.getMainFrame()).getParameter("P0")));
		return CLITool.getMainFrame();
	}

	/** Waits for c, then for the event thread to finish what it is doing. */
	public static void waitFor(Callable<Boolean> c) throws Exception {
		// Gives up after 20 s, polling every 50 ms.
		for (long t = System.currentTimeMillis() + 20000; ; Thread.sleep(50)) {
			try {
				if (c.call()) {
					// Handlers set off by what made c true finish before the caller goes on.
					sync();
					return;
				}
			} catch (Exception e) {
				// An exception from c counts as "not yet"; after the deadline it is rethrown, so
				// the real cause shows instead of "timed out".
				if (System.currentTimeMillis() > t)
					throw e;
			}
			if (System.currentTimeMillis() > t)
				throw new AssertionError("timed out");
		}
	}

	/** Waits for the showing file chooser, sets its folder to dir and closes it, as its Cancel does. */
	public static void pickDir(String dir) throws Exception {
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof FileDialog && w.isShowing()) {
					((FileDialog)w).setDirectory(dir);
					// Hiding the chooser ends its modal show; the folder set above is what the
					// client reads back.
					w.setVisible(false);
					return true;
				}
			return false;
		});
	}

	/** Waits until the event thread has handled what was posted before. */
	public static void sync() throws Exception {
		// The empty task runs only after all earlier events; invokeAndWait must not be called on
		// the event thread.
		EventQueue.invokeAndWait(() -> {
		});
	}

	/** A command for file associations: it writes its argument into the file ROOTDIR/opened. */
	public static String rec() throws Exception {
		File f = new File(root, "rec.sh");
		// The script writes its first argument to "opened" in its own folder, which is root.
		Files.write(f.toPath(), "echo \"$1\" > \"$(dirname \"$0\")/opened\"\n".getBytes());
		return "sh " + f.getPath();
	}

	/** The first showing stand-in page (ShowPage) under c. */
	public static stubs.ShowPage page(Container c) {
		return find(c, stubs.ShowPage.class, null);
	}

	/** The showing window whose title or a label holds s. */
	public static Window win(String s) throws Exception {
		Window[] w = new Window[1];
		waitFor(() -> {
			for (Window x : Window.getWindows())
				if (x.isShowing() && (s == null || text(x).contains(s)))
					return (w[0] = x) != null;
			return false;
		});
		return w[0];
	}

	private static String text(Component c) {
		// Titles and labels of the whole tree joined with "\n", so win also matches a label deep
		// inside a window.
		String s = c instanceof Frame ? ((Frame)c).getTitle() : c instanceof Dialog ? ((Dialog)c).getTitle()
			: c instanceof Label ? ((Label)c).getText() : "";
		if (c instanceof Container)
			for (Component x : ((Container)c).getComponents())
				s += "\n" + text(x);
		return s;
	}

	/** The first showing component of type t under p whose label or text is s (any when s is null). */
	public static <T> T find(Container p, Class<T> t, String s) {
		// Depth first in component order; a hidden component's whole subtree is skipped.
		for (Component c : p.getComponents()) {
			if (!c.isShowing())
				continue;
			String v = c instanceof Button ? ((Button)c).getLabel() : c instanceof Label ? ((Label)c).getText()
				: c instanceof Checkbox ? ((Checkbox)c).getLabel() : c instanceof TextComponent ? ((TextComponent)c).getText() : null;
			if (t.isInstance(c) && (s == null || s.equals(v)))
				return t.cast(c);
			Object o = c instanceof Container ? find((Container)c, t, s) : null;
			if (o != null)
				return t.cast(o);
		}
		return null;
	}

	/** The button labelled s under p, once it shows. */
	public static Button button(Container p, String s) throws Exception {
		waitFor(() -> find(p, Button.class, s) != null);
		// Looked up again because waitFor returns nothing.
		return find(p, Button.class, s);
	}

	/** The menu item labelled s in the frame's menu bar. */
	public static MenuItem menu(Frame f, String s) {
		// A frame with no menu bar throws NullPointerException here; inside waitFor that counts as
		// "not yet".
		MenuBar mb = f.getMenuBar();
		for (int i = 0; i < mb.getMenuCount(); i++) {
			MenuItem m = menu(mb.getMenu(i), s);
			if (m != null)
				return m;
		}
		return null;
	}

	private static MenuItem menu(Menu m, String s) {
		for (int i = 0; i < m.getItemCount(); i++) {
			MenuItem x = m.getItem(i), y = x instanceof Menu ? menu((Menu)x, s) : null;
			// A submenu is searched before its own label is compared, so an item inside it
			// labelled s wins over the submenu.
			if (y != null || s.equals(x.getLabel()))
				return y != null ? y : x;
		}
		return null;
	}

	/** Presses a button, menu item or text field (its action) on the event thread, without waiting. */
	public static void press(Object o) {
		// A text field's command is its current text, as AWT sends for Enter; other types send
		// null. Nothing is handled yet when this returns.
		String cmd = o instanceof Button ? ((Button)o).getActionCommand() : o instanceof MenuItem ? ((MenuItem)o).getActionCommand()
			: o instanceof TextField ? ((TextField)o).getText() : null;
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new ActionEvent(o, ActionEvent.ACTION_PERFORMED, cmd));
	}

	/** Posts an AWT event (mouse, window, item) to the event thread. */
	public static void post(AWTEvent e) {
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
	}

	public static Object get(Object o, String name) throws Exception {
		// Walks up the superclasses, so a private field declared in a parent is found;
		// NoSuchFieldException only once Object has none.
		for (Class c = o.getClass(); ; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c == Object.class)
					throw e;
			}
	}
}
