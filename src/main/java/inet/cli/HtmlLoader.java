/*
 * A Runnable that runs twice. The first run loads the URL into the editor pane, restoring the
 * previous document if loading throws, then clears the URL and queues itself on the Swing event
 * thread. The second run restores the saved cursor and repaints the parent.
 */
package inet.cli;

import java.awt.Cursor;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public class HtmlLoader implements Runnable
{
	private URL curl;
	private Cursor ccor;
	private JEditorPane chtml;
	HtmlLoader(JEditorPane c, URL u, Cursor cr) {
		chtml = c;
		curl = u;
		ccor = cr;
	}
	public void run() {
		if(curl == null)
		{	// restore the original cursor
			chtml.setCursor(ccor);
			chtml.getParent().repaint();
		}
		else if (curl != null)
		{
			Document doc = chtml.getDocument();
			try {
				chtml.setPage(curl);
			} catch (Throwable e) {
				chtml.setDocument(doc);
			}
			// Clearing the URL makes the queued second run take the cursor-restore branch.
			curl = null;
			SwingUtilities.invokeLater(this);
		}
	}
}
