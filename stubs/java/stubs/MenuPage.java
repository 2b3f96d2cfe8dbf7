/*
 * Stands in for the platform's menu module (the workspace's menu frame): puts its entries M0, M1...
 * ("flag level;label", CLIWindow.setMenus) into the main window's menu bar with CLITool.initMenus and
 * lists them; registers the client's command hook (InetC.initexeccmd) and task view (InetC.inittaskmsg,
 * commands CT0 and CT1). The command C<level> of a chosen entry: "TARGET URL" opens the page there with
 * showDocument, "S..." is a main window command (CLITool.execout), "EXIT" exits with confirmation.
 */
package stubs;

import inet.HVector;
import inet.cb.InetC;
import inet.cli.CLITool;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

public class MenuPage extends Applet implements ActionListener {
	private static Hashtable cmds = new Hashtable();
	private List ls;
	private Vector codes = new Vector();

	public void init() {
		setLayout(new BorderLayout());
		add(ls = new List(), BorderLayout.CENTER);
		ls.addActionListener(this);
		menus(this, null, null, ls, codes);
		for (int i = 0; i < 2; i++)
			if (getParameter("CT" + i) != null)
				cmds.put("T" + i, new Object[]{this, getParameter("CT" + i)});
		try {
			InetC.initexeccmd(MenuPage.class.getMethod("exec", new Class[]{Integer.class, String.class, Object.class}));
			InetC.inittaskmsg(MenuPage.class.getMethod("task", new Class[]{Integer.class}));
		} catch (Exception e) {
			InetC.toLOGFile0(e);
		}
		InetC.appFirst = this;
		InetC.state_fixed(null);
	}

	/** reads a page's menu entries and commands into the menu bar (id null: the main menus) and the list */
	static void menus(Applet a, String id, String title, List ls, Vector codes) {
		HVector hv = new HVector();
		String s;
		for (int i = 0; (s = a.getParameter("M" + i)) != null; i++) {
			hv.addElement(s);
			String code = s.substring(1, s.indexOf(';')), c = a.getParameter("C" + code);
			if (c != null) {
				cmds.put(code, new Object[]{a, c});
				if (ls != null) {
					ls.add(s.substring(s.indexOf(';') + 1));
					codes.addElement(code);
				}
			}
		}
		CLITool.initMenus(id, title, hv);
	}

	public void actionPerformed(ActionEvent e) {
		int i = ls.getSelectedIndex();
		if (i >= 0)
			exec(new Integer(0), (String)codes.elementAt(i), null);
	}

	/** the client's command hook: M-commands of the menus, AUTOEXEC, title and status bar icons */
	public static void exec(Integer type, String cmd, Object o) {
		Object[] c = (Object[])cmds.get(cmd);
		if (c == null)
			return;
		Applet a = (Applet)c[0];
		String s = (String)c[1];
		int i = s.indexOf(' ');
		if ("EXIT".equals(s))
			CLITool.exit(true);
		else if (i < 0)
			CLITool.execout(s);
		else try {
			a.getAppletContext().showDocument(new URL(a.getDocumentBase(), s.substring(i + 1)), s.substring(0, i));
		} catch (Exception e) {
			CLITool.showMessage(e, a);
		}
	}

	/** the task (0) or message (1) view, opened from the task notice */
	public static void task(Integer n) {
		exec(n, "T" + n, null);
	}
}
