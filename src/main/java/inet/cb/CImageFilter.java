/*
 * Turns colours into an opaque, lightened gray, either one colour at a time through toGrayColor or
 * for a whole image as an RGBImageFilter.
 */
package inet.cb;

import java.awt.image.RGBImageFilter;

/**
 *  图像过滤器
 *  灰度计算: (0.3red+0.59green+0.11blue) / 3
 */
public class CImageFilter extends RGBImageFilter
{
  private int percent; // 变灰百分比

  public static int toGrayColor(int rgb, int percent)
  {
      int red = (rgb>>16) & 0xFF;
      int green = (rgb>>8) & 0xFF ;
      int blue = rgb & 0xFF;
      int gray = (int)((0.3f * red + 0.59f * green + 0.11f * blue) / 3);
      // Lightens by percent: at 50, white's 85 becomes 255 - 170*50/100 = 170, and black becomes
      // 128.
      gray = 255 - (255 - gray) * (100 - percent) / 100;
      if(gray < 0)gray = 0; else if(gray > 255)gray = 255;
      return (0xFF000000) | (gray << 16) | (gray << 8) | gray;
  }

  public CImageFilter(int pd)
  {
      percent = pd;
      canFilterIndexColorModel = true;
  }

  public int filterRGB(int x, int y, int rgb)
  {
     return toGrayColor(rgb, percent);
  }
}
