/*
 * Declares one method, `gif_card`, which takes a page number and a page mode and returns an Image.
 */
package inet.cli;

import java.awt.Image;

public interface GifListener {
    public Image gif_card(int c_page,int page_mode);
}
