/*
 * Shows a message in a small owned window and disposes of it after a delay measured by a
 * background thread. showmsg builds or reuses the window and sizes and places it near an anchor.
 * It then starts a thread that runs run(), which sleeps and then closes the window. _th marks the
 * live timer: run disposes the window only if it is still that thread. closemsg clears _th so a
 * stale timer does nothing. _lvl holds the level of the current message: a message with a higher
 * number is dropped while a timer runs.
 */
package inet.cb;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Window;

public class CFDWIN implements Runnable
{
private Window _win;
private int _wait0, _cwait;
private volatile Thread _th;
private int _lvl = 10;

/**
 * Passed to toLine as auto: true wraps long text, false cuts it with "...".
 */
protected boolean _br2 = false;

protected CIconLabel _lbmsg;

/**
 * Non-ASCII characters count as two columns. toLine("abcdef", 4, false) gives "abcd...", while
 * auto gives "abcd\nef". Without auto, a line break after more than one column ends the text with
 * "...".
 */
public static String toLine (String msg, int len, boolean auto) {
	int col = 0, col2, cc;
	char ct;
	char[] cs = msg.toCharArray();
	StringBuffer buf = new StringBuffer();
	final int count = cs.length;

	for (int n0 = 0; n0 < count; n0 ++) {
		ct = cs[n0];
		if (ct == '\n' || ct == '\r') {
			if (auto) {
				col = 0;
				buf.append('\n');
			} else if (col > 1) {
				return buf.toString() + "...";
			}
		} else {
			cc = (ct < 128) ? 1 : 2;
			col += cc;
			if (col > len) {
				if (!auto) {
					return buf.toString() + "...";
				}
				col = cc;
				buf.append('\n');
			}
			buf.append(ct);
		}
	}
	return buf.toString();
}

public CFDWIN (int waitc) {
	_wait0 = waitc;
	_cwait = 0;
}

public void closemsg (int lvl) {
	if (lvl <= _lvl && _th != null) {
		try {
			_th.interrupt();
		} catch (Exception ne) {
		}
		_th = null;
		_win.dispose();
	}
}

/**
 * The label stored here is the one showMessage updates, so it must run before showMessage.
 */
public CIconLabel createComponent () {
	CIconLabel lbn = new CIconLabel();

	lbn.setLineType(15);
	lbn.setAlignment(0);
	lbn.setBackground(InetC.CLRFDWIN);
	_lbmsg = lbn;
	return lbn;
}

public void run () {
	try {
		Thread.sleep(_cwait);
	} catch (Exception ex) {
	}
	if (_th == Thread.currentThread()) {	// not closed or replaced meanwhile
		_th = null;
		_win.dispose();
	}
}

protected void showMessage (String msg) {
	_lbmsg.setLabel(msg);
}

public void showmsg (Window dialog, String msg, Object anchor, int lvl) {
	// A message with a higher level number is dropped while another one's timer is running.
	if (msg == null || msg.length() < 1 || (lvl > _lvl && _th != null)) {
		return;
	}
	Window win = _win;

	// A new owner dialog forces the old window to close and a new one to be built.
	if (win == null || win.getParent() != dialog) {
		closemsg(_lvl);
		win = new Window(dialog);
		InetC.setAlwaysOnTop(win, true);
		win.setLayout(new BorderLayout());
		win.setFont(new Font(InetC.fontname, Font.PLAIN, 16));
		win.add(createComponent(), BorderLayout.CENTER);
		_win = win;
	}
	int cmref = 0, cnref;

	// "#millis#text" overrides the display time
	if (msg.charAt(0) == '#') {
		cmref = msg.indexOf('#', 1);
	}
	Dimension dnw, dncs;
	Point pln;
	int xn, yn;

	// A "#millis#" prefix sets the display time only for values from 2000 to 15000, as in
	// "#3000#text"; otherwise the prefix stays in the text and _wait0 applies.
	_cwait = _wait0;
	if (cmref > 1) {
		try {
			if ((cnref = Integer.parseInt(msg.substring(1, cmref), 10)) >= 2000
			 && cnref <= 15000) {
				_cwait = cnref;
				msg = msg.substring(cmref + 1);
			}
		} catch (Exception e) {
		}
	}
	if (msg.length() > 60) {
		msg = toLine(msg, 60, _br2);
	}
	showMessage(msg);
	win.pack();
	dnw = win.getSize();
	dncs = InetC.getScreenSize();
	// With no anchor the window is centred on the screen. A Window anchor centres it over that
	// window. Another Component places it 8 pixels right of the component, above it or else below
	// it. A Point is used as given.
	if (anchor == null) {
		xn = (dncs.width - dnw.width) / 2;
		yn = (dncs.height - dnw.height) / 2;
	} else {
		boolean bl = true;

		if (anchor  instanceof Component) {
			Dimension dncp = ((Component)anchor).getSize();

			pln = ((Component)anchor).getLocationOnScreen();
			if (anchor instanceof Window) {
				xn = pln.x + (dncp.width - dnw.width) / 2;
				yn = pln.y + (dncp.height - dnw.height) / 2;
			} else {
				xn = pln.x + 8;
				yn = pln.y - dnw.height;
				if (yn < 0) {
					yn = pln.y + dncp.height;
				}
				bl = false;
			}
		} else {
			pln = (Point)anchor;
			xn = pln.x;
			yn = pln.y;
		}
		// When the window runs off the right edge it is shifted left by the overflow. For a
		// component anchor, it goes left of the anchor instead if that fits.
		cnref = dncs.width - xn - dnw.width;
		if (cnref < 0) {
			if (bl) {
				xn += cnref;
			} else if ((pln.x - dnw.width) < 0) {
				xn += cnref;
			} else {        // POSITION OK
				xn = pln.x - dnw.width;
			}
		}
	}
	win.setLocation(xn, yn);
	_lvl = lvl;
	// An already running timer keeps its own end time; only the text and position change.
	if (_th == null) {
		_th = new Thread(this);
		_th.start();
	    dialog = win;
		dialog.setVisible(true);
		dialog.toFront();
	}
}

// end of class
}
