/*
 * Stands in for the platform's work pages: shows its parameters P0, P1...; a button for each GO0, GO1...
 * ("label|target|url") opens that page with showDocument; sets the status text (showStatus) and raises
 * the task notice (InetC.showtaskmsg); with MENUID puts its menu (M*, C* as MenuPage) after the main menus.
 */
package stubs;

import inet.cb.InetC;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

public class ShowPage extends Applet implements ActionListener {
	private TextField tf;
	private Button bnst, bntm;
	private int n;

	public void init() {
		setLayout(new BorderLayout());
		TextArea ta = new TextArea();
		ta.setEditable(false);
		Panel p = new Panel(new FlowLayout(FlowLayout.LEFT));
		String s;
		for (int i = 0; (s = getParameter("P" + i)) != null; i++)
			ta.append(s + "\n");
		for (int i = 0; (s = getParameter("GO" + i)) != null; i++) {
			Button b = InetC.createBTN(s.substring(0, s.indexOf('|')), this);
			b.setActionCommand(s);
			p.add(b);
		}
		p.add(tf = new TextField("ready", 12));
		p.add(bnst = InetC.createBTN("Status", this));
		p.add(bntm = InetC.createBTN("Notice", this));
		add(ta, BorderLayout.CENTER);
		add(p, BorderLayout.SOUTH);
		if (getParameter("MENUID") != null)
			MenuPage.menus(this, getParameter("MENUID"), getParameter("MENUTITLE"), null, null);
	}

	public void actionPerformed(ActionEvent e) {
		Object o = e.getSource();
		if (o == bnst)
			showStatus(tf.getText());
		else if (o == bntm) {
			n++;
			InetC.showtaskmsg(n, n, true);
		} else try {
			String[] ss = e.getActionCommand().split("\\|");
			getAppletContext().showDocument(new URL(getDocumentBase(), ss[2]), ss[1]);
		} catch (Exception x) {
			showStatus(String.valueOf(x));
		}
	}
}
