/*
 * Shows task and message text in a small non-modal, always-on-top yellow window at the top-right
 * of the screen. The window is created on the first `showTMPop` call and reused after that.
 * Clicking the label closes the window and tells the listener whether the left half was clicked.
 */
package inet.cli;

import inet.cb.ITMListener;
import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CTMPop extends WindowAdapter
	implements MouseListener {
	private Dialog m_win;
	private Label lb_msg;
	/**
	 * The last text shown. Repeating the same text returns early, and `clearMSG` resets it so
	 * identical text can be shown again.
	 */
	private String s_msg = null;
	private ITMListener o_tm;
	public CTMPop(ITMListener tm) {
		o_tm = tm;
	}
	public void clearMSG() {
		s_msg = null;
		close();
	}
	public void showTMPop(String msg) {
		if (msg.equals(s_msg)) return;
		Dialog win = m_win;
		if (win == null) {
			win = new Dialog(new Frame(), false);
			win.setBackground(Color.yellow);
			InetC.setAlwaysOnTop(win, true);
			win.setLayout(new BorderLayout());
    		win.add(lb_msg = new Label(" ", Label.CENTER), BorderLayout.CENTER);
			lb_msg.setForeground(Color.red);
			lb_msg.addMouseListener(this);
			win.setSize(260, 60);
			CLITool.initFont(win);
			lb_msg.setFont(new Font(InetC.fontname, Font.BOLD, 20));
			win.addWindowListener(this);
			// The x position subtracts the same 260-pixel width set above, which aligns the window
			// with the right edge of the screen.
			win.setLocation(InetC.getScreenSize().width - 260, 0);
			m_win = win;
		}
		lb_msg.setText(msg);
		s_msg = msg;
		if (!win.isVisible()) {
			win.setVisible(true);
			win.toFront();
		}
	}
	public void windowClosing(WindowEvent we) {
		close();
	}
	public void close() {
		// Disposes only a visible window but keeps the reference, so the next `showTMPop` reuses
		// it.
		if (m_win != null && m_win.isVisible()) {
			m_win.dispose();
		}
	}
	public void mouseClicked(MouseEvent me) {
		if (me.getSource() == lb_msg) {
			close();
			// Clicks at or left of the midpoint count as left; with a 260-wide label, x = 130 is
			// left.
			o_tm.show_pop(me.getX() <= (lb_msg.getSize().width >> 1));
		}
	}
	public void mousePressed(MouseEvent me) {
	}
	public void mouseReleased(MouseEvent me) {
	}
	public void mouseEntered(MouseEvent me) {
	}
	public void mouseExited(MouseEvent me) {
	}
}
