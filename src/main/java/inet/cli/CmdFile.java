/*
 * A single shared modal dialog edits the sync-table entries "cmd.<ext>", each of which maps a file
 * extension to a command path. The list shows each entry as "*.<ext>", and selecting an item fills
 * the extension and command fields. Browsing or pressing Enter in the command field stores the
 * entry, and DEL removes the selected one. Each edit sets `b_ed`, and closing the window passes
 * that flag to `savesync`.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

public class CmdFile extends WindowAdapter
		implements ActionListener, ItemListener {
	private FileDialog fdlg;
	private Button bnbrowse, bndel;
	private TextField tfext, tfcmd;
	private List lsfile;
	private Dialog c_win;
	/**
	 * Created on the first `editCmdLnk` call and reused, so the list keeps earlier edits between
	 * openings.
	 */
	private static CmdFile c_cf;
	private boolean b_ed;
	public static void editCmdLnk(String ext) {
		if (c_cf == null) {
			c_cf = new CmdFile();
		}
		c_cf.show(ext);
	}
	/**
	 * A null or empty extension leaves the field's current text. `b_ed` is reset on each opening,
	 * so closing reports only edits made during that opening.
	 */
	private void show(String ext) {
		if (ext != null && ext.length() > 0) {
			tfext.setText(ext);
		}
		b_ed = false;
		c_win.setVisible(true);
	}
	public CmdFile() {
		Frame fmain = CLITool.getMainFrame();
		if (fmain == null) {
			fmain = new Frame();
		}
			c_win = new Dialog(fmain, CLITool.getRes("LINK", "associate"), true);
		lsfile = new List();
		Panel pt = new Panel(new BorderLayout());
		pt.add(tfext = new TextField(3), BorderLayout.WEST);
		pt.add(tfcmd = new TextField(20), BorderLayout.CENTER);
		Panel p2 = new Panel(new FlowLayout(FlowLayout.CENTER, 2, 1));
		p2.add(bnbrowse = InetC.createBTN("...", this));
		p2.add(bndel = InetC.createBTN(CLITool.getRes("DEL", "DEL"), this));
		pt.add(p2, BorderLayout.EAST);
		c_win.addWindowListener(this);
		c_win.add(lsfile, BorderLayout.CENTER);
		c_win.add(pt, BorderLayout.SOUTH);
		lsfile.addItemListener(this);
		tfcmd.addActionListener(this);
		// The list is built once here from the sync keys; "cmd.pdf" is shown as "*.pdf", in the
		// key set's order.
		String[] key_set = (String[]) CLITool.getSync().keySet().toArray(new String[0]);
		String c_ext = "cmd.";
		for (int i=0; i<key_set.length; i++) {
			String ky = key_set[i];
			if (ky.startsWith(c_ext)) {
				lsfile.add("*."+ky.substring(c_ext.length()));
			}
		}
		InetC.setSize(c_win, new Dimension(500, 400));
		select(0);
	}
	/**
	 * After the last item is deleted, the index equals the count and steps back one; an empty list
	 * selects nothing.
	 */
	private void select(int i) {
		if (i >= lsfile.getItemCount()) {
			i--;
		}
		if (i > -1) {
			lsfile.select(i);
			selectIndex();
		}
	}
	public void actionPerformed(ActionEvent ev) {
		Object src = ev.getSource();
		if (src == bnbrowse) {
			if (fdlg == null) {
				fdlg = InetC.makeFileDialog(c_win);
				fdlg.setMode(FileDialog.LOAD);
			}
			fdlg.setVisible(true);
			String dir = fdlg.getDirectory();
			String fln = fdlg.getFile();
			// Index of the last character of the directory, or -1 when the file dialog returned no
			// directory. A separator is appended when the directory lacks one.
			int vlen = (dir != null ? dir.length()-1 : -1);
			if (vlen > -1 && fln != null && fln.length() > 0) {
				char chfor = dir.charAt(vlen);
				if (chfor != '\\' && chfor != '/') {
					dir += File.separator;
				}
				tfcmd.setText(dir+fln);
				setLinkFile();
			}
		} else if (src == tfcmd) {
			setLinkFile();
		} else if (src == bndel) {
			int i = lsfile.getSelectedIndex();
			if (i > -1) {
				// substring(2) drops the "*." prefix to rebuild the "cmd." key.
				CLITool.getSync().remove("cmd."+lsfile.getItem(i).substring(2));
				b_ed = true;
				lsfile.remove(i);
				select(i);
			}
		}
	}
	/**
	 * An empty extension is ignored. An empty command removes the key, but "*.<ext>" is still
	 * added to the list if it is absent.
	 */
	private void setLinkFile() {
		String ext = tfext.getText().trim();
		if (ext.length() < 1) {
			return;
		}
		String cmd = tfcmd.getText().trim();
		String ky = "cmd."+ext;
		if (cmd.length() < 1) {
			CLITool.getSync().remove(ky);
		} else {
			CLITool.getSync().put(ky, cmd);
		}
		b_ed = true;
		ky = "*."+ext;
		boolean hasit = false;
		// A linear scan keeps the list free of duplicate entries.
		for (int i=lsfile.getItemCount()-1; i>-1; i--) {
			if (ky.equals(lsfile.getItem(i))) {
				hasit = true;
				break;
			}
		}
		if (!hasit) {
			lsfile.add(ky);
		}
	}
	private void selectIndex() {
		String ext = lsfile.getSelectedItem();
		String cmd = "";
		if (ext != null && ext.length() > 0) {
			ext = ext.substring(2);
			cmd = CLITool.getSyncItem("cmd."+ext);
		}
		tfext.setText(ext);
		tfcmd.setText(cmd != null ? cmd : "");
	}
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == lsfile) {
			selectIndex();
		}
	}
	/**
	 * Saves the sync table with this opening's edit flag, then disposes the dialog.
	 */
	public void windowClosing(WindowEvent e) {
		if (e.getSource() == c_win) {
			CLITool.savesync(b_ed);
			c_win.dispose();
		}
	}
}
