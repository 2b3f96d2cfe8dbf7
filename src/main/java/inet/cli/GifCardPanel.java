/*
 * A card panel whose background image is scaled to the panel size and cached in `imgbuf`. A cached
 * buffer at least as large as the panel is returned as is; otherwise the image is read again from
 * the path built from "inet/bk/bkgif.jpg" and `CLITool.cBK`. Once a read fails, `ungif` stays set
 * and the image is never read again. `free` drops the cache.
 */
package inet.cli;

import inet.CBKGifListener;
import inet.cb.CardPanel;
import inet.cb.InetC;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class GifCardPanel extends CardPanel implements CBKGifListener {
	private boolean ungif;
	private Image imgbuf;
	public void free() {
		imgbuf = null;
	}
	public GifCardPanel() {
		ungif = false;
		setBackground(InetC.clrSYSBK);
	}
	public Image getBKGif() {
		return bk_BKGif();
	}
	public Image bk_BKGif() {
        Image imgc = imgbuf;
		Dimension sz = getSize();
		int vw = sz.width;
		int vh = sz.height;
        // A larger buffer is reused when the panel shrinks; an 800x600 buffer serves a 640x480
        // panel.
        if (imgc != null && vw <= imgc.getWidth(this) && vh <= imgc.getHeight(this)) {
            return imgc;
        }
		imgbuf = null;
        if (ungif) {
            return null;
        }
		Image img = InetC.readImage(this, InetC.addToLDir("inet/bk/bkgif.jpg", CLITool.cBK), 0, 0);
		if (img == null) {
			ungif = true;
			return null;
		}
		Image ib = InetC.createImage(this, vw, vh);
		if (ib == null) {
			return null;
		}
		Graphics gc = ib.getGraphics();
		try {
			InetC.drawExtend(this, gc, 0, 0, vw, vh, img, -1);
		} catch (Exception ex) {
		} finally {
			// The graphics context is disposed even when drawing throws, and the buffer is still
			// cached.
			gc.dispose();
		}
		imgbuf = ib;
        return ib;
	}
	public boolean bk_used() {
		return true;
	}
}
