/*
 * An applet context for running applets outside a browser. It reports no other applets, loads
 * images and audio through the standard toolkit, keeps a name-to-stream map, and passes status
 * text to InetC.state_message. Subclasses supply the two-argument showDocument.
 */
package inet.sync;

import inet.cb.InetC;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * applet 内容基类, 子类实现 showDocument(URL,String)
 */
public abstract class AppContext implements AppletContext {
	/**
	 * Hashtable rejects null keys, so getStream or setStream with a null key throws
	 * NullPointerException.
	 */
	private Hashtable streams = new Hashtable();

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return new Vector<Applet>().elements();
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public InputStream getStream(String key) {
		return (InputStream)streams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return streams.keySet().iterator();
	}

	public void setStream(String key, InputStream stream) {
		// A Hashtable cannot hold null values, so passing null removes the entry instead.
		if (stream == null)
			streams.remove(key);
		else
			streams.put(key, stream);
	}

	public void showDocument(URL url) {
		// The "_self" target shows the document in the current frame.
		showDocument(url, "_self");
	}

	public void showStatus(String status) {
		InetC.state_message(status);
	}
}
