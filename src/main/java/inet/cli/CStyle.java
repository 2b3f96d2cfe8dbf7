/*
 * Builds a modal dialog where the user picks a one-character style mark for three images (main
 * background, logo and login page), previews the matching image and writes the marks into the
 * shared sync table. `init` must run before `show`, because `show` fills the text fields and
 * displays the dialog that `init` builds. A selection in a drop-down list copies only the first
 * character of the chosen item into the text field on the same row. Focus events record the active
 * row in `i_f`, and the VIEW button uses it to choose which image to preview. OK stores all three
 * marks plus a background colour key and saves the table; OK and Cancel both dispose the dialog.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

public class CStyle extends WindowAdapter
		implements ActionListener,ItemListener,FocusListener {
	private Dialog pdlg;
	private Choice chm, chlogo, chlogin;
	private TextField tfmain, tflogo, tflogin;
	private Button bnok, bnvv;
	private CView pvv;
	/**
	 * Set by `focusGained` and read only by the VIEW branch, so the preview follows the row that
	 * last had focus.
	 */
	private int i_f=0; //0: main 1: logo 2: login
	/**
	 * Every source other than the VIEW button ends by disposing the dialog, so Cancel closes
	 * without touching the sync table.
	 */
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		if (src == bnvv) {
			Hashtable t_pg = CLITool.readPAGE();
			String strv;
			String def;
			// 0 selects the main row, 2 selects the login row and 1 selects the logo row.
			if (i_f < 1) {
				strv = tfmain.getText().trim();
				def = (String) t_pg.get("BACKGIF");
				// A page value shorter than two characters is treated as unset and replaced by the
				// built-in path.
				if (def == null || def.length() < 2) {
					def = "inet/bk/bkgif.jpg";
				}
			} else if (i_f > 1 ) {
				strv = tflogin.getText().trim();
				def = (String) t_pg.get("LOGINGIF");
				if (def == null || def.length() < 2) {
					def = "inet/bk/logingif.jpg";
				}
			} else {
				strv = tflogo.getText().trim();
				def = (String) t_pg.get("LOGOICON");
				if (def == null || def.length() < 2) {
					def = "inet/bk/logogif.jpg";
				}
			}
			// An empty field keeps the mark '0'; otherwise the first character is lowercased, so
			// "B" gives 'b' before it is combined with the default path.
			char mark = '0';
			if (strv != null && strv.length() >= 1) {
				mark = Character.toLowerCase(strv.charAt(0));
			}
			pvv.drawGif(InetC.addToLDir(def, mark));
		} else {
			if (src == bnok) {
				String fh = CLITool.URLFLAG+".";
				Hashtable sync = CLITool.getSync();
				// Only the main row's returned mark is kept, because it alone selects the colour
				// key below.
				char ecby = update(tfmain, fh+"MMAIN", sync);
				update(tflogo, fh+"MLOGO", sync);
				update(tflogin, fh+"MLOGIN", sync);
				String clrbk = "CLRBK";
				// Marks below 'A', such as digits or the '0' returned for an empty field, keep the
				// plain "CLRBK" key; a mark of 'b' gives "CLRBKB".
				if (ecby >= 'A') {
					clrbk += Character.toUpperCase(ecby);
				}
				String clr = (String) CLITool.readPAGE().get(clrbk);
				clrbk = fh+clrbk;
				// When the page has no colour for this key, the entry is removed so an earlier
				// value does not stay in the sync table.
				if (clr == null || clr.length() < 1) {
					sync.remove(clrbk);
				} else {
					sync.put(clrbk, clr);
				}
				CLITool.savesync(true);
			}
			pdlg.dispose();
		}
	}
	/**
	 * Splits on ';', so "a;b" gives the items "a" and "b", and a trailing ';' adds an empty item.
	 * It also registers this object for focus and selection events.
	 */
	private void addChoice(Choice ch, String items) {
        int iStart = -1;
        int iEnd;
        do {
        	String item;
			iEnd = items.indexOf(';', iStart+1);
        	if (iEnd < 0) {
        		item = items.substring(iStart+1);
        	} else {
        		item = items.substring(iStart+1, iEnd);
        	}
        	ch.addItem(item);
        	iStart = iEnd;
        } while (iEnd >= 0);
		ch.addFocusListener(this);
		ch.addItemListener(this);
	}
	/**
	 * The fill follows the weights: BOTH when both are positive, HORIZONTAL or VERTICAL when only
	 * one is, and the default when neither is.
	 */
	private void addComponent(Container c, Component ct,
		int gridx,int gridy,int gridwidth,int gridheight,
		double weightx,double weighty)
	{
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        if (weightx > 0) {
			if (weighty > 0) {
				gbc.fill = GridBagConstraints.BOTH;
			} else {
				gbc.fill = GridBagConstraints.HORIZONTAL;
			}
		} else if (weighty > 0) {
			gbc.fill = GridBagConstraints.VERTICAL;
		}
        c.add(ct, gbc);
	}
	/**
	 * A choice and its text field map to the same row index; any other source, including the main
	 * row, gives 0.
	 */
	public void focusGained(FocusEvent e) {
		Object s = e.getSource();
		if(s == chlogo || s == tflogo) {
			i_f = 1;
		} else if(s == chlogin || s == tflogin) {
			i_f = 2;
		} else {
			i_f = 0;
		}
	}
	public void focusLost(FocusEvent e) {
	}
	/**
	 * Each row has its label in column 0. A drop-down list is added in column 1 only when its item
	 * string is non-empty, which moves the text field from column 1 to column 2.
	 */
	public void init(Window w,String main,String logo,String login) {
		Dialog dlg = InetC.makeDialog(w,
				CLITool.getRes("SETSTYLE", "SET STYLE"));
		dlg.setLayout(new BorderLayout());
		dlg.setModal(true);
		dlg.addWindowListener(this);
        Panel pt = new Panel(new GridBagLayout());
        int iRow = 0;
		CLITool.initFont(dlg);
		addComponent(pt, new Label(CLITool.getRes("HOME", "主页")),
									0, iRow, 1, 1, 0.0, 0.0);
		int iCol = 1;
		if (main != null && main.length() > 0) {
			chm = new Choice();
			addChoice(chm, main);
			addComponent(pt, chm, iCol, iRow, 1, 1, 1.0, 0.0);
			iCol++;
		}
		tfmain = new TextField(2);
		addComponent(pt, tfmain, iCol, iRow++, 1, 1, 0.0, 0.0);
		addComponent(pt,new Label("LOGO"), 0, iRow, 1, 1, 0.0, 0.0);
		iCol = 1;
		if (logo != null && logo.length() > 0) {
			chlogo = new Choice();
			addChoice(chlogo, logo);
			addComponent(pt, chlogo, iCol, iRow, 1, 1, 1.0, 0.0);
			iCol++;
		}
		tflogo = new TextField(2);
		addComponent(pt, tflogo, iCol, iRow++, 1, 1, 0.0, 0.0);
		addComponent(pt, new Label(CLITool.getRes("PAGE0", "首页")),
									0, iRow, 1, 1, 0.0, 0.0);
		iCol = 1;
		if (login != null && login.length() > 0) {
			chlogin = new Choice();
			addChoice(chlogin, login);
			addComponent(pt, chlogin, iCol, iRow, 1, 1, 1.0, 0.0);
			iCol++;
		}
		tflogin = new TextField(2);
		addComponent(pt, tflogin, iCol, iRow++, 1, 1, 0.0, 0.0);
		dlg.add(pt, BorderLayout.NORTH);
		pvv = new CView();
		dlg.add(pvv, BorderLayout.CENTER);
		Panel ps = new Panel(new FlowLayout(FlowLayout.CENTER,1,1));
		ps.add(bnok = new Button(CLITool.OK));
		Button bncc = new Button(CLITool.CANCEL);
		ps.add(bncc);
		ps.add(bnvv = new Button(CLITool.getRes("VIEW", "VIEW")));
		bnok.addActionListener(this);
		bncc.addActionListener(this);
		bnvv.addActionListener(this);
		tfmain.addFocusListener(this);
		tflogo.addFocusListener(this);
		tflogin.addFocusListener(this);
		dlg.add(ps, BorderLayout.SOUTH);
		dlg.pack();
		Dimension sc = InetC.getScreenSize();
		Dimension sz = dlg.getSize();
		// Centres the dialog by halving the spare space; a 1024-wide screen and a 600-wide dialog
		// give x = 212.
		dlg.setLocation((sc.width-sz.width) >> 1, (sc.height-sz.height) >> 1);
		pdlg = dlg;
	}
	/**
	 * An empty or null selection clears the field; otherwise only the first character of the
	 * selected item is copied.
	 */
	public void itemStateChanged(ItemEvent e) {
		TextField tf;
		Object src = e.getSource();
		if (src == chm) {
			tf = tfmain;
		} else if (src == chlogo) {
			tf = tflogo;
		} else if (src == chlogin) {
			tf = tflogin;
		} else {
			return;
		}
		String seli = ((Choice) src).getSelectedItem();
		if (seli == null || seli.length() < 1) {
			seli = "";
		} else {
			seli = seli.substring(0, 1);
		}
		tf.setText(seli);
	}
	public void show() {
		tfmain.setText(CLITool.getCurItem("MMAIN"));
		tflogo.setText(CLITool.getCurItem("MLOGO"));
		tflogin.setText(CLITool.getCurItem("MLOGIN"));
		// The dialog is modal, so this call blocks until OK, Cancel or window closing disposes it.
		pdlg.setVisible(true);
	}
	/**
	 * An empty field removes the key and returns '0'; otherwise only the first character is
	 * stored, so " xy " stores "x" and returns 'x'.
	 */
	private char update(TextField tf, String flag, Hashtable t_sync) {
		String vm = tf.getText().trim();
		if (vm.length() < 1) {
			t_sync.remove(flag);
			return '0';
		}
		vm = vm.substring(0, 1);
		t_sync.put(flag, vm);
		return vm.charAt(0);
	}
	/**
	 * Closing the window disposes it without saving, the same as Cancel.
	 */
	public void windowClosing(WindowEvent ev) {
		((Window)ev.getSource()).dispose();
	}
}
