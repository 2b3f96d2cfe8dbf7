/*
 * Scrolls a single content component at index 0, so the content must be added before the lazily
 * added scrollbars. doLayout asks InetC.calcScroll which bars are needed, shrinks the viewport by
 * the bar thickness, and sizes the bars to the preferred size of the content. Each bar change
 * moves the content to negative offsets, and doLayout reapplies them to keep the scroll position.
 */
package inet.cb;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 *  增加滚动条的控件
 */
public class CScrollPane extends Container implements AdjustmentListener
{
  protected Scrollbar sb_hor; // 水平滚动条
  protected Scrollbar sb_ver; // 垂直滚动条

  /**
   * Viewport width and height from the last doLayout.
   */
  private int c_w, c_h;

  public void adjustmentValueChanged(AdjustmentEvent e)
  {
    Scrollbar scrollbarX, scrollbarY;
    int gx, gy;
    scrollbarX = sb_hor;
    scrollbarY = sb_ver;
    // A hidden bar counts as 0, so content snaps back when a bar disappears.
    gx = (scrollbarX != null && scrollbarX.isVisible())
       ? scrollbarX.getValue() : 0;
    gy = (scrollbarY != null && scrollbarY.isVisible())
       ? scrollbarY.getValue() : 0;
    Component c = getComponent(0);
    // Width grows by the offset, so the right and bottom edges stay at the viewport edge.
    c.setBounds(-gx, -gy, c_w + gx, c_h + gy);
  }

  /**
   * 更新时自动重新安排位置,不和上次大小相同
   */
  public void doLayout()
  {
     if(getComponentCount() < 1)return;
     Component cpt = getComponent(0);
     Dimension du = getSize();
     int aw = du.width, ah = du.height;
     // Bar thickness follows the content's font: size 12 gives 14 pixels.
     int scH = cpt.getFont().getSize() + 2; // 滚动条的宽度
     Dimension scc = cpt.getPreferredSize();

     Scrollbar sb;
       int swh = InetC.calcScroll(scc, du, scH);
       // Bit 1 asks for a horizontal bar and bit 2 for a vertical one.
       boolean b_hor = (swh & 1) != 0;
       boolean b_ver = (swh & 2) != 0;
       if(b_hor)ah -= scH;
       if(b_ver)aw -= scH;

       sb = getScrollBar(true, b_hor, scH);
       boolean relen = (du.width != aw || du.height != ah);

       if(b_hor){ // 增加横向滚动栏
         sb.setVisible(true);
         // Visible amount is the viewport and maximum the content's preferred width; a page step
         // is half the viewport.
         sb.setValues(sb.getValue(), aw, 0, scc.width);
         sb.setBlockIncrement(aw >> 1);
         if(relen)sb.setBounds(0, ah, aw, scH);
       }else{
	 if(sb != null)
           sb.setVisible(false);
       }

       sb = getScrollBar(false, b_ver, scH);

       if(b_ver){ // 增加纵向滚动栏
         sb.setVisible(true); 
         sb.setValues(sb.getValue(), ah, 0, scc.height);
         sb.setBlockIncrement(ah >> 1);
         if(relen)sb.setBounds(aw, 0, scH, ah);
       }else{
	 if(sb != null)
           sb.setVisible(false);
       }

       c_w = aw;
       c_h = ah;
       adjustmentValueChanged(null); // 保持滚动位置

  }

  // 生成相应的滚动栏
  private Scrollbar getScrollBar(boolean hor, boolean st, int wh)
  {
    Scrollbar scrollbar = (hor) ? sb_hor : sb_ver;
    // Bars are created only when first needed, so a bar that was never needed stays null and
    // callers check for that.
    if(st && scrollbar == null){
      scrollbar = new Scrollbar(hor ? Scrollbar.HORIZONTAL 
          : Scrollbar.VERTICAL);
      scrollbar.setBackground(new Color(0xe8e8e8));
      scrollbar.setUnitIncrement(wh);
      scrollbar.addAdjustmentListener(this);
      if(hor){
        sb_hor = scrollbar;
      }else{
        sb_ver = scrollbar;
      }
      add(scrollbar);
    } 

    return scrollbar;
  }

  public void update(Graphics g){};
  public void paint(Graphics g){};
}
