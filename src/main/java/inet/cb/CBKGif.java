/*
 * Holds a cx, cy pair and forwards bk_BKGif to the CBKGifListener given at construction.
 */
package inet.cb;

import inet.CBKGifListener;

import java.awt.Image;

public class CBKGif
{

public int cx;
public int cy;

private CBKGifListener cbkg;

public CBKGif (CBKGifListener cbkgif, int cc, int cl) {
	cbkg = cbkgif;
	cx = cc;
	cy = cl;
}

public Image bk_BKGif () {
	return cbkg.bk_BKGif();
}

// end of class
}
