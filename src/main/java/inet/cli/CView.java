/*
 * A canvas that previews one image in an offscreen buffer, scaling it down to fit. `drawGif` marks
 * a new path, and the next paint rebuilds the buffer once; later paints only copy the buffer to
 * the screen.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public class CView extends Canvas {
	private String s_gif;
	private boolean b_gif;
	private Image imgbuf;
	public void drawGif(String s_gif) {
		// A path of one character or less skips the reload, and paint keeps showing the previous
		// buffer.
		b_gif = (s_gif != null && s_gif.length() > 1);
		this.s_gif = s_gif;
		repaint();
	}
	/**
	 * Calls paint directly and skips the default background clear.
	 */
	public void update(Graphics g) {
		paint(g);
	}
	public Dimension getPreferredSize() {
		return new Dimension(600, 480);
	}
	public void paint(Graphics g) {
		if (b_gif) {
			Dimension sz = getSize();
			int vw = sz.width;
			int vh = sz.height;
            imgbuf = null;
			Image ic = InetC.createImage(this, vw, vh);
			if (ic == null) return;
            imgbuf = ic;
			Image im = InetC.readImage(this, s_gif, 0, 0);
			if (im != null) {
				int vwimg = im.getWidth(this);
				int vhimg = im.getHeight(this);
				try {
					// Only images larger than the view are shrunk, using the smaller ratio to keep
					// the aspect; a 1200x600 image in a 600x480 view uses 0.5 and becomes 600x300.
					if (vwimg > vw || vhimg > vh) {
						float rate1 = (float) vw / (float) vwimg;
						float rate2 = (float) vh / (float) vhimg;
						if (rate1 > rate2) {
							rate1 = rate2;
						}
						im = InetC.waitImage(im.getScaledInstance(
							(int)(rate1*vwimg), (int)(rate1*vhimg),
							Image.SCALE_AREA_AVERAGING),
							this);
					}
					imgbuf.getGraphics().drawImage(im, 0, 0, this);
				} catch (Exception ex) {
				}
			}
			// This is reached after a failed image read as well; only a failed buffer creation
			// returns early, so that case retries on the next paint.
			b_gif = false;
		}
		if (imgbuf != null) {
			g.drawImage(imgbuf, 0, 0, this);
		}
	}
}
