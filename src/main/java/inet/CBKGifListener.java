/*
 * Callback contract reporting a boolean flag and supplying an AWT Image.
 */
package inet;

public interface CBKGifListener
{
	public boolean bk_used();
	public java.awt.Image bk_BKGif();
}
