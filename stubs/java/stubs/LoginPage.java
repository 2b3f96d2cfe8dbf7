/*
 * Stands in for the platform's login module (the applet of inetbas.web.webpage.LoadWorkspace):
 * takes a user name, refuses an empty one with a message, keeps the user and the page's AUTOEXEC
 * commands in the client's global variables (a user "DB/USER" as DB_ID and USR.USRCODE) and opens its
 * WORKSPACE page with the user in _self. With AUTO (the ZT login page web/html/cliztal.html) it logs in at
 * once as the DB user the client looked up (InetC.DBUSER). Shows the start's flag and app parameters
 * (InetC.myflag, CLITool.getapppara) when set. The picture is the style's logingif (MLOGIN).
 */
package stubs;

import inet.cb.InetC;
import inet.cli.CLITool;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

public class LoginPage extends Applet implements ActionListener, Runnable {
	private TextField tfusr;
	private Label lbmsg;
	private Image img;

	public void init() {
		setLayout(new BorderLayout());
		Panel p = new Panel(new FlowLayout());
		p.add(new Label("User"));
		p.add(tfusr = new TextField(16));
		p.add(InetC.createBTN("Login", this));
		tfusr.addActionListener(this);
		add(p, BorderLayout.NORTH);
		add(lbmsg = new Label("", Label.CENTER), BorderLayout.SOUTH);
		String s = CLITool.getCurItem("MLOGIN");
		img = InetC.readImage(this, InetC.addToLDir("inet/bk/logingif.jpg", (s == null || s.length() < 1) ? '0' : s.charAt(0)));
		if (InetC.myflag != null) {
			lbmsg.setAlignment(Label.LEFT);
			lbmsg.setText(InetC.myflag + ": " + CLITool.getapppara());
		}
		if (getParameter("AUTO") != null && InetC.DBUSER != null)
			new Thread(this).start();
	}

	/** AUTO: the DB user's login, once the page shows */
	public void run() {
		for (int i = 0; i < 50 && !isShowing(); i++)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		tfusr.setText(InetC.DBUSER);
		actionPerformed(null);
	}

	public void actionPerformed(ActionEvent e) {
		String s = tfusr.getText().trim();
		if (s.length() < 1) {
			lbmsg.setText("Please enter a user name");
			return;
		}
		G.put("USR.USRNAME", s);
		int i = s.indexOf('/');
		G.put("USR.USRCODE", s.substring(i + 1));
		G.put("DB_ID", i > 0 ? s.substring(0, i) : null);
		G.put("AUTOEXEC", getParameter("AUTOEXEC"));
		try {
			getAppletContext().showDocument(new URL(getDocumentBase(), getParameter("WORKSPACE") + URLEncoder.encode(s, "UTF-8")), "_self");
		} catch (Exception x) {
			lbmsg.setText(String.valueOf(x));
		}
	}

	public void paint(Graphics g) {
		if (img != null)
			g.drawImage(img, (getSize().width - img.getWidth(this)) / 2, 50, this);
	}

	/** the client's global variables (InetC.cliGBVar), filled by the login as the platform does */
	static class G extends InetC {
		static void put(String k, String v) {
			if (pGBVars == null)
				pGBVars = new Hashtable();
			if (v != null)
				pGBVars.put(k, v);
		}
	}
}
