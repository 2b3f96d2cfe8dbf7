/*
 * Shows HTML in a Swing window that holds a read-only editor pane inside a scroll pane.
 * getHtmlView lazily builds one shared instance, while newHtmlView builds a separate window on
 * each call. Either way initSys must run before the show methods use the frame and pane.
 * Activating a link opens its target in a fresh window rather than in the current one.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * 加载HTML信息显示
*/
public class HtmlView extends WindowAdapter implements
		HyperlinkListener
{
	private JEditorPane chtml;
	private JFrame cwin;
	private static HtmlView cview;

	private void initSys()
	{
		try
		{
			// A failure to switch the look and feel is ignored, and the window is built with
			// whatever look is current.
			UIManager.setLookAndFeel(UIManager
					.getCrossPlatformLookAndFeelClassName());
		}
		catch (Throwable tx) { }
		cwin = new JFrame("html");
		cwin.setLayout(new BorderLayout());
		cwin.addWindowListener(this);
		// Makes this frame the default parent for option dialogs that are shown with a null
		// parent.
		JOptionPane.setRootFrame(cwin);
		chtml = new JEditorPane();
		chtml.setEditable(false);
		chtml.addHyperlinkListener(this);
		chtml.setContentType("text/html");
		JScrollPane cscroll = new JScrollPane();
		cscroll.getViewport().add(chtml);
		cwin.add(cscroll, BorderLayout.CENTER);

		Dimension cs = cwin.getToolkit().getScreenSize();
		// The window takes four fifths of the screen in each direction, so a 1920x1080 screen
		// gives a 1536x864 window.
		InetC.setSize(cwin, new Dimension(cs.width * 4 / 5, cs.height * 4 / 5));
	}

	public static HtmlView getHtmlView()
	{
		if( cview != null )
			return cview;
		cview = new HtmlView();
		cview.initSys();
		return cview;
	}
	public static HtmlView newHtmlView()
	{
		HtmlView cv = new HtmlView();
		cv.initSys();
		return cv;
	}

	public void showURL(java.net.URL url)
	{
		try
		{
			// A page that fails to load is replaced by the exception's text, and the window is
			// still shown.
			chtml.setPage(url);
		}catch(Throwable mt ){ chtml.setText(String.valueOf(mt)); }
		cwin.setVisible(true);
	}
	public void showURL(String surl)
	{
		try
		{
			chtml.setPage(surl);
		}catch(Throwable mt ){ chtml.setText(String.valueOf(mt)); }
		cwin.setVisible(true);
	}
	public void showText(String text)
	{
		chtml.setText(text);
		cwin.setVisible(true);
	}
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
		{
			try
			{
				// Each activated link gets its own new window, and errors while opening it are
				// dropped.
				HtmlView.newHtmlView().showURL(e.getURL());
			}catch(Exception mt ){}
		}
	}
	protected void linkActivated(java.net.URL u )
	{
		Cursor cursor = chtml.getCursor();
		chtml.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		// The original cursor is handed to HtmlLoader along with the URL, and the loading is
		// queued on the event thread.
		SwingUtilities.invokeLater(new HtmlLoader(chtml, u, cursor));
	}

	public void windowClosing(WindowEvent e)
	{
		if( e.getSource() == cwin )
		{
			// Only disposes this frame; the shared instance still keeps its reference to it.
			cwin.dispose();
		}
	}
}
