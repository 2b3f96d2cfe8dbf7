/*
 * Drives the startup login window: a URL field with OK, cancel, property and network-rate buttons,
 * plus a countdown field. When a stored URL is shown, a background thread counts down twelve
 * seconds and then logs in unless the user types, opens properties or measures the rate. A login
 * applies the saved proxy settings to system properties and hands the URL to the CLoginListener.
 * The property dialog edits attribute bits, proxy, block size, language, font and network address,
 * and writes them to the sync settings. The login, property and font dialogs are each built once
 * and reused.
 */
package inet.sync;

import inet.cb.CFONTS;
import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Authenticator;
import java.util.Properties;

@SuppressWarnings("deprecation")
public class CLogin extends WindowAdapter implements KeyListener, Runnable,
		ActionListener, ItemListener{

	private TextField tfurl, tfjs;
	private Frame m_win;
	private Button bnok, bncancel, bnprop, bnnetrt;
	private TextField tfmcc, tfbs;
	private TextField tfhost, tfport, tfuser, tfpass,tffnt;
	private TextField tfnd;
	private Checkbox[] cbattr;
	private Checkbox cbui;
	private Choice chlang;// 语言
	private java.awt.List lsfnt;
	private Button bnyes, bnno,bnfnt,bnfntok,bnfntcal;
	private CLoginListener pLL;

	private Dialog dLogin, dprop,fntdlg;
	private Label _lbfnt;

	/**
	 * Cleared from the event thread and read by the countdown thread, hence volatile; true means
	 * the countdown may still log in.
	 */
	private volatile boolean b_run;
	/**
	 * b_top makes the login dialog push itself back to front when deactivated; isctrl false makes
	 * action and window-closing events do nothing.
	 */
	private boolean b_top = false,isctrl=true;
	private CNetRate cnr = null;
	/**
	 * Number of attribute checkboxes, which is also how many low bits of the ATTR mask the
	 * property dialog edits.
	 */
	private int ccattr = 0;

	public CLogin(CLoginListener listener) {
		pLL = listener;
		// The listener is also published statically so other code can reach it through BasTool.
		BasTool.ologin = pLL;
	}

	public void actionPerformed(ActionEvent event) {
		if(!isctrl)return;
		Object s=event.getSource();
		if(s==bncancel){
			BasTool.exit(0);
			return;
		}else if (s == bnok||s==tfurl) {
			if(cnr!=null)cnr.stop();
			exec(tfurl.getText().trim(),false);
			return;
		} else if (s == bnprop) {
			showProp();
			return;
		}else if(s==bnfnt){
			showFont();
			return;
		} else if(s==bnfntok){
			tffnt.setText(CFONTS.toName(lsfnt.getSelectedItem()));
			fntdlg.dispose();
			return;
		} else if(s==bnfntcal){
			fntdlg.dispose();
			return;
		} else if (s == bnyes) {
			BasTool.updateProxy(tfhost.getText().trim(), tfport.getText()
					.trim(), tfuser.getText().trim(), tfpass.getText());
			// Checkbox i sets bit i: with boxes 0 and 2 ticked, ca becomes 1|4 = 5.
			int ca=0,v=1;
			for(int i=0,cc=ccattr;i<cc;i++){
				if(cbattr[i].getState()){
					ca|=v;
				}
				v<<=1;
			}
			BasTool.ATTR = ca;
			BasTool.setSyncItem("ATTR",String.valueOf(ca));
			String mcc = tfmcc.getText().trim();
			if (mcc != null && mcc.length() > 0) {
				BasTool.setSyncItem("MULCC", mcc);
			}
			String blks=tfbs.getText().trim();
			// An empty or out-of-range size is stored as "20": "80" gives 80, outside 1-50, so
			// "20" is saved, while "35" is saved as typed.
			v=blks.length()<1?0:InetC.objToInt(blks,0);
			BasTool.setSyncItem("BLOCKSIZE", (v<1||v>50)?"20":blks);
			
			String lang=chlang.getSelectedItem();
			// Choice items may carry a suffix after ':', and only the part before it is stored as
			// the language code; a ':' at position 0 leaves the item whole.
			int delta=lang.indexOf(':');
			if(delta>0)lang=lang.substring(0,delta);
			BasTool.setSyncItem("MYLANG", lang);//当前语言
			if(!InetC.cwLANG.equals(lang)){
				InetC.initwork(lang);
				BasTool.initLANG();
			}
			String font=tffnt.getText().trim();
			// An empty choice falls back to the "Dialog" font for display, while the empty string
			// is still what gets saved.
			InetC.fontname = (font==null||font.length()<1)?"Dialog":font;
	        BasTool.setSyncItem("MYFONT", font);
			BasTool.setSyncItem("NETADDR", tfnd.getText()
					.trim());
			BasTool.savesync();
			dprop.dispose();
			b_top=true;
			return;
		} else if (s == bnno) {
			dprop.dispose();
			b_top=true;
			return;
		} else if (s == bnnetrt) {
			if (cnr == null) {
				cnr = new CNetRate(tfjs);
			}
			// Stopping the countdown keeps an automatic login from starting during the rate
			// measurement; at least two characters are needed to start it.
			b_run=false;
			String dv=tfurl.getText().trim();
			if(dv.length()>1)cnr.start(dv);
		}
	}

	/**
	 * Puts one form row at grid row y: a label (a String is wrapped in a Label, anything else must
	 * already be a Component) in column 0 at natural size, and cnt in column 1, which takes all
	 * extra width.
	 */
	private void addItem(Container c, Object n, Component cnt, int y) {
		GridBagConstraints bs = new GridBagConstraints();
		bs.gridx = 0;
		bs.gridy = y;
		bs.weightx = 0;
		bs.fill = GridBagConstraints.NONE;
		c.add(n instanceof String ? new Label((String) n) : (Component) n, bs);
		bs = new GridBagConstraints();
		bs.gridx = 1;
		bs.gridy = y;
		bs.weightx = 1;
		bs.fill = GridBagConstraints.HORIZONTAL;
		c.add(cnt, bs);
	}

	private void checkDialog(boolean isahead) {
		if (dLogin != null)
			return;
		Dialog d = InetC.makeDialog(getWindow(), BasTool.getRes("LOGIN",
				"login..."), isahead);
		BasTool.initFont(d);
		d.addWindowListener(this);
		d.setLayout(new BorderLayout());
		d.add(new Label("URL", Label.CENTER), BorderLayout.WEST);
		d.add((tfurl = new TextField(60)), BorderLayout.CENTER);
		Panel p = new Panel(new FlowLayout(FlowLayout.CENTER));
		p.add((bnok = InetC.createBTN(BasTool.OK, this)));
		p.add(bncancel = InetC.createBTN(BasTool.CANCEL,this));
		p.add((bnprop = InetC.createBTN(BasTool.getRes("PROTERTY", "Proterty"), this)));
		p.add((bnnetrt = InetC.createBTN(BasTool.getRes("NETRATE", "NetRate"),this)));
		d.add(p, BorderLayout.SOUTH);
		d.pack();
		Dimension sd = InetC.getScreenSize(), md = d.getSize();
		// Shifting right by 1 halves the spare screen space, centring the dialog.
		d.setLocation((sd.width - md.width) >> 1, (sd.height - md.height) >> 1);
		dLogin = d;
	}

	public void dispose(){
		if (dLogin != null&&dLogin.isVisible())dLogin.dispose();
	}
	
	/**
	 * Every attempt first stops the countdown. An empty URL or no listener ends it silently.
	 */
	private void exec(String url,boolean auto) {
		b_run=false;
		if (url.length() < 1 || pLL == null)
			return;
		b_top=false;
		String host = BasTool.getSyncItem("http.proxyHost");
		String port = BasTool.getSyncItem("http.proxyPort");
		String user = BasTool.getSyncItem("http.proxyUser");
		String pass = BasTool.getSyncItem("http.proxyPass");
		Properties p = System.getProperties();
		// The proxy is applied only when both host and port are non-empty, and the authenticator
		// is installed only when a user name is also stored.
		if (host != null && port != null && host.length() > 0
				&& port.length() > 0) {
			p.setProperty("http.proxyHost", host);
			p.setProperty("http.proxyPort", port);
			p.setProperty("http.proxySet", "true");
			if (user != null && user.length() > 0) {
				Authenticator
						.setDefault(new ProxyAuthenticator(
								user,
								pass));
			}
		}
		try {
			// The style checkbox exists only once the property dialog has been built; before that
			// false is passed.
			pLL.login_Exec(url,cbui==null?false:cbui.getState());
		} catch (Exception e) {
			// A failed automatic login falls back to the login dialog with the URL filled in and a
			// fresh countdown; a manual failure shows the exception instead.
			if(auto){
				showurl(url,true);
			}else
				showMessage(e);
		}

	}

	public Window getWindow() {
		// A hidden Frame is created lazily to own the dialogs when no other window exists.
		if (m_win == null)
			m_win = new Frame();
		return m_win;
	}

	public void itemStateChanged(ItemEvent v) {
		if (v.getSource() == lsfnt) {
			Font f=_lbfnt.getFont();
			String fn=lsfnt.getSelectedItem();
			// Previews the chosen family on the sample label while keeping its current style and
			// size.
			_lbfnt.setFont(new Font(CFONTS.toName(fn),f.getStyle(),f.getSize()));
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Any key released in the URL field cancels the pending automatic login.
		if (e.getSource() == tfurl)
			b_run = false;
	}

	public void keyTyped(KeyEvent e) {
	}

	public void run() {
		// Counts down from 12, one second per step, showing the remaining seconds in tfjs; an
		// interrupt ends the thread without logging in.
		int j = 12;
		while (b_run && j > 0) {
			tfjs.setText(String.valueOf(j));
			try {
				Thread.sleep(1000);
				j--;
			} catch (Exception e) {
				return;
			}
		}
		// Logs in with whatever the field holds now, since the user may have edited it while the
		// countdown was running.
		if (b_run) {
			exec(tfurl.getText().trim(),false);
		}
	}

	public void setControl(boolean v) {
		// bnok is null until the login dialog exists, so only isctrl changes before then.
		if (bnok != null) {
			bnok.setEnabled(v);
			bncancel.setEnabled(v);
			tfurl.setEnabled(v);
			if(bnprop!=null)bnprop.setEnabled(v);
		}
		isctrl=v;
	}

	public void show(boolean auto) {
		// In auto mode BasTool.OUTURL is used when it has at least 5 characters; otherwise the URL
		// saved under "URL" is used.
		String url = auto ? BasTool.OUTURL:null;
		if (url == null || url.length() < 5) {
			url = BasTool.getSyncItem("URL");
		}
		boolean hasurl=url != null && url.length() > 1;
		// Automatic mode skips the dialog entirely when BasTool.bauto is set or attribute bit 0x40
		// (the seventh checkbox) is on.
		if (auto && hasurl&&(BasTool.bauto
				|| ((BasTool.ATTR & 0x40) != 0))) {
			exec(url,true);
		} else {
			showurl(url,hasurl);
		}
	}

	private void showFont(){
		if(fntdlg==null){
			java.awt.List fontlst = new java.awt.List();
			String fonts = CFONTS.getFamilys();
			if (fonts != null) {
				// For "A;B;C" the loop adds "A" and "B", and the text after the last ';' is added
				// afterwards as "C".
				int offset = 0, sepap = fonts.indexOf(';');
				while (sepap > 0) {
					fontlst.add(fonts.substring(offset, sepap));
					offset = sepap + 1;
					sepap = fonts.indexOf(';', offset);
				}
				fontlst.add(fonts.substring(offset));
			}
			fontlst.addItemListener(this);
			Dialog d = new Dialog(m_win);
			d.setModal(true);
			BasTool.initFont(d);
			d.addWindowListener(this);
			d.setLayout(new BorderLayout());
			d.add(fontlst, BorderLayout.CENTER);
			Panel p = new Panel(new FlowLayout());
			String s=BasTool.getRes("OK","确定");
			p.add((bnfntok = new Button(s)));
			p.add((bnfntcal = new Button(BasTool.getRes("CANCEL", "取消"))));
			p.add(_lbfnt = new Label("FGfg "+s));
			bnfntok.addActionListener(this);
			bnfntcal.addActionListener(this);
			d.add(p, BorderLayout.SOUTH);
			d.addWindowListener(this);
			d.setSize(300, 400);
			Dimension sd = InetC.getScreenSize(), md = d.getSize();
			d.setLocation((sd.width - md.width) >> 1, (sd.height - md.height) >> 1);
			fntdlg = d;
			lsfnt = fontlst;
		}
    	// The dialog is modal, so this call returns only after OK, cancel or closing disposes it.
    	fntdlg.setVisible(true);
	}

	private void showProp() {
		// Opening properties cancels the login countdown.
		b_run = false;
		if (dprop == null) {
			Dialog pdlg = InetC.makeDialog(getWindow(), BasTool
					.getRes("PROTERTY", "Proterty"), true);
			pdlg.setLayout(new BorderLayout());
			pdlg.addWindowListener(this);
			BasTool.initFont(pdlg);
			String sat = BasTool.getRes("ATTRDSC","MULPAGE;UNTITLE;UNSTATE;OPERATOR;UNMSG;TOP;AUTO;CLOSEPOPMSG;INTERNET;C2T4");
			sat=sat+";GBK;BIG5";
			int count = InetC.calccount(sat,';'), pos = 0, rc = 0, delta = -1, v = 1;
			int ia = BasTool.ATTR;
			// Rows are the label count divided by four, rounded up: 12 labels give 3 rows.
			rc = count / 4;
			if ((count % 4) > 0) {
				rc++;
			}
			Panel cp = new Panel(new GridLayout(rc, 4));
			Checkbox[] cba = new Checkbox[count];
			for (int i = 0; i < count; i++) {
				String label;
				// Once the last label has been used pos is -1, so any further checkbox gets a
				// generated name such as "ATTR-13".
				if (pos < 0) {
					label = "ATTR-" + (i + 1);
				} else {
					delta = sat.indexOf(';', pos);
					if (delta < 0) {
						label = sat.substring(pos);
					} else {
						label = sat.substring(pos, delta);
					}
				}
				// Checkbox i starts ticked when bit i of the current ATTR is set, mirroring the
				// mask rebuilt when OK is pressed.
				cp.add((cba[i] = new Checkbox(label, ((ia & v) != 0))));
				pos = delta < 0 ? -1 : (delta + 1);
				v <<= 1;
			}
			ccattr = count;
			cbattr = cba;
			cp.add((cbui = new Checkbox(BasTool.getRes("STYTLE", "STYTLE"))));
			Choice lc = InetC.crlangchoice();
			cp.add(lc);
			String lang = InetC.cwLANG;// 当前语言
			int fover = -1;
			if (lang != null && lang.length() >= 1) {
				fover = InetC.listIndex(lc, lang, ':');
			}
			if (fover >= 0) {
				lc.select(fover);
			}
			chlang = lc;
			pdlg.add(cp, BorderLayout.NORTH);
			cp = new Panel(new GridBagLayout());
			count = 0;
			String ss = BasTool.getSyncItem("MULCC");
			addItem(cp, BasTool.getRes("PAGES", "PAGES") + "(2-8)", (tfmcc = new TextField(
					ss == null ? "" : ss, 10)), count++);
			String host = BasTool.getSyncItem("http.proxyHost");
			addItem(cp, BasTool.getRes("HOST","HOST"), (tfhost = new TextField(host == null ? "" : host, 10)), count++);
			String port = BasTool.getSyncItem("http.proxyPort");
			addItem(cp, BasTool.getRes("PORT","Port"), (tfport = new TextField(port == null ? "" : port, 10)), count++);
			String user = BasTool.getSyncItem("http.proxyUser");
			addItem(cp, BasTool.getRes("USER","User"), (tfuser = new TextField(user == null ? "" : user, 10)), count++);
			String pass = BasTool.getSyncItem("http.proxyPass");
			addItem(cp, BasTool.getRes("PASS","PASS"), (tfpass = new TextField(pass == null?"":pass, 10)), count++);
			String bsize = BasTool.getSyncItem("BLOCKSIZE");
	    	addItem(cp, BasTool.getRes("PKG","PACKAGE")+"(1-50)K",(tfbs=new  TextField(bsize==null?"":bsize,8)),count++);
			String destaddr = BasTool.getSyncItem("NETADDR");
			addItem(cp, "NETADDR", (tfnd = new TextField(destaddr, 10)), count++);
			String fontname = BasTool.getSyncItem("MYFONT");
			addItem(cp,bnfnt=new Button(BasTool.getRes("FONT","字体")),(tffnt = new TextField(fontname == null?"":fontname, 10)),count++);
			bnfnt.addActionListener(this);
			tffnt.setEditable(false);
			pdlg.add(cp, BorderLayout.CENTER);
			cp = new Panel(new FlowLayout(FlowLayout.CENTER));
			cp.add((bnyes = InetC.createBTN(BasTool.OK, this)));
			cp.add((bnno = InetC.createBTN(BasTool.CANCEL, this)));
			pdlg.add(cp, BorderLayout.SOUTH);
			// The height grows 25 pixels per checkbox row, so 3 rows give 500 by 375.
			InetC.setSize(pdlg, new Dimension(500, 300 + rc * 25));
			dprop = pdlg;
		}
		// The login dialog must not push itself in front while the property dialog is open; both
		// OK and cancel set the flag back.
		b_top=false;
		dprop.setVisible(true);
	}

	public void showMessage(Object v) {
		BasTool.showMessage(v, getWindow());
	}

	private void showurl(String url,boolean setURL) {
		if (dLogin == null) {
			// The key and action listeners are added only together with the first build of the
			// login dialog, so they are never registered twice.
			checkDialog(true);
			tfurl.addKeyListener(this);
			tfurl.addActionListener(this);
		}
		if (tfjs == null) {
			dLogin.add((tfjs = new TextField(10)), BorderLayout.EAST);
			tfjs.setEditable(false);
		}
		// A prefilled URL starts a new countdown thread; with no URL the field is cleared and the
		// user must type one.
		if (setURL) {
			tfurl.setText(url);
			b_run = true;
			(new Thread(this)).start();
		} else {
			tfurl.setText("");
		}
		b_top = true;
		dLogin.setVisible(true);
	}

	/**
	 * Reuses the URL field as a status line, building and showing a login dialog first if none
	 * exists.
	 */
	public void showWorkInfo(String s) {
		if (dLogin == null) {
			checkDialog(false);
			dLogin.setVisible(true);
		}
		tfurl.setText(s);
	}

	public void windowClosing(WindowEvent v) {
		if(!isctrl)return;
		if (v.getSource() == dLogin) {
			// Closing the login dialog quits the whole application, the same as the cancel button.
			BasTool.exit(0);
		} else if (v.getSource() == dprop) {
			dprop.dispose();
		} else if (v.getSource() == fntdlg) {
			fntdlg.dispose();
		}
	}

	public void windowDeactivated(WindowEvent v) {
		// While b_top is set, the login dialog returns to the front whenever it loses focus.
		if (b_top && v.getSource() == dLogin) dLogin.toFront();
	}


}
