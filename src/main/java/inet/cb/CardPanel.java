/*
 * A tab strip above a content area: each CardItem carries a label and an optional component, and
 * only the selected item's component is shown, sized by doLayout to fill the insets. addItem
 * appends, or inserts at the front, and evicts the least recently used item once a maximum count
 * is set. paint draws the visible tabs into an offscreen image, using the range calcFromTo
 * computes. The mouse handlers map x positions through calcIndex to select, close, right-click or
 * open an overflow list. CardListeners chained through CNextItem hear of selects, closes,
 * double-clicks and right-clicks; i_rd tells paint whether to redraw (above 0) and also re-measure
 * (above 1).
 */
package inet.cb;

import inet.CNextItem;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class CardPanel extends Panel implements
ItemListener, WindowListener, Runnable
{

  /**
   * Grows in steps of 8; only the first c_cc slots hold live items, the rest are null.
   */
  private CardItem[] c_is; //CardItems

  //==вспомогательные поля--
  private CardItem t_ci; //текущее значение
  private int c_cc=0; //размерность
  private int x_cur=-1; //текущий
  private int cx_mv=-1; //mouseMouved
  /**
   * x_fr..x_to is the visible tab range, x_to exclusive, set by calcFromTo; mr_wx is 0 when there
   * is no overflow label; w_x is -1 until getWidX caches it.
   */
  private int x_fr, x_to, //from to
   i_rd, //поменялось,перечитать все изображения
   mr_wx=0, //ширина ">>" << 16 | x
   h_dc=-1, //курсор
   w_x=-1, //ширина x
   m_cc; //max_count
  /**
   * The overflow dialog and its list are created on the first click on ">>" and reused afterwards.
   */
  private Dialog c_win;
  private List c_ls;
  /**
   * When true, new items go to index 0 and are selected at once, and tabs get a close "x".
   */
  private boolean blt; //last new first
  private CNextItem ocLs; //change listener
  private Image imgbuf;
  private String labStr; //label если инициировать значит это будет в 2DRect
  private Insets poins; //отступы
  private Component o_comp=null;
  public static final int VSPACE=3, VSPACE2=6;
  public static final int HSPACE=5, HSPACE2=12;
  /**
   * A CardListener that throws an exception with this message from card_close vetoes the removal
   * in moveItem.
   */
  public static final String UNEXIT="_UNEXIT";

  public CardPanel(){
    // Null layout: doLayout positions only o_comp.
    super(null);
    // Enabling these events makes processMouseEvent and processMouseMotionEvent run without any
    // registered listeners.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }
  //========================================================
  public CardItem addItem(String name, String label, Component comp
   , Object extValue)
  {
    return addItem(name, label, comp, extValue, null);
  }
  public CardItem addItem(String name, String label, Component comp
  , Object extValue, Class ico)
  {
  CardItem item, itm_fr[]=c_is;
  int i_fr=c_cc;
    // At the limit, the item with the smallest last time is removed first; with m_cc=3 and last
    // values 100, 50, 70, index 1 goes.
    if(m_cc >0 && i_fr >= m_cc)
    { //move
      int ix_mx=0;
      item=itm_fr[ix_mx]; //первый
      for(int ii=1; ii<i_fr; ii++){ //less  oll
        if(itm_fr[ii].last < item.last){
          item=itm_fr[ix_mx=ii];
        }
      }
      // Even without asking, card_close listeners run and can veto with UNEXIT, in which case
      // nothing is added and null is returned.
      if(!moveItem(ix_mx, false)) return null; //аварийное закрытие
      // moveItem shifts c_is in place, so itm_fr still points at the live array and only the count
      // needs adjusting.
      --i_fr;
    }else{
      int ii=itm_fr!=null ? itm_fr.length : 0;
      // Full array: a length of 8 holding 8 items becomes 16 with the old entries copied.
      if(i_fr>=ii){
        c_is=new CardItem[ii+8];
        if(ii>0) System.arraycopy(itm_fr, 0, c_is, 0, ii);
        itm_fr=c_is;
      }
    }

    // ico must name a CardItem subclass with a no-arg constructor; any failure falls back to a
    // plain CardItem.
    if(ico!=null){
      try{
       item=(CardItem)ico.newInstance();
      }catch(Exception ex){
        item=new CardItem();
      }
    }else item=new CardItem();

    // Shift every item right by one to free index 0; x_cur is set to 0 before setView shows the
    // new item.
    if(blt){
      for(int ii=i_fr; ii>0; ii--)
        itm_fr[ii] = itm_fr[ii-1];
      itm_fr[0]=item;
      x_cur=0;
    }else itm_fr[i_fr]=item;
    item.name=name;item.lable=label;
    item.comp=comp;
    item.extValue=extValue;
    // Timestamps are only kept when a maximum count is set, since eviction is their only reader
    // here.
    if(m_cc>0) item.last=System.currentTimeMillis();
    if(comp!=null) add(comp);
    ++c_cc;
    if(blt){
      setView(item);
      repaint(2);
    }else if(o_comp==null){
      o_comp=comp;
    }
    return item; //ok
  }
  /** пытается высчитать от<=ect.x<до CardItem'ов до и елементы через которые можно
   попасть
  */
  private void calcFromTo(FontMetrics fm, int i_fr
   ,int wd, int wid_x, int hg)
  {
  // Walks forward from i_fr while width remains, always keeping i_fr even if it is too wide, then
  // walks back to fill the leftover space. With width 100, tabs of 30 and i_fr=1 of 4 items,
  // indices 1 to 3 fit, leaving 10, so index 0 is left out: x_fr=1, x_to=4.
  int o_to=c_cc, cur_w=wd, wid;
  int add_w=wid_x>0 ? wid_x+HSPACE2+HSPACE : HSPACE2; //поля и место под x
   int ii;
   for(ii=i_fr; ii<o_to && cur_w>0; cur_w -=wid, ii++){
     CardItem item=c_is[ii];
     if(item==null) break;
     wid=item.wid;
     if(wid<1) wid=getCardItemW(fm, item, add_w, hg);
     if(cur_w<wid && ii>i_fr){
       break;
     }
     item.wid=wid;
   }
   x_to=ii;
  //--- го назад
   for(ii=i_fr-1; ii>=0 && cur_w>0; cur_w -=wid, ii--){
     CardItem item=c_is[ii];
     wid=item.wid;
     if(wid<1) wid=getCardItemW(fm, item, add_w, hg);
     if(cur_w<wid) break;
     item.wid = wid;
   }
   x_fr=ii+1;
  }
  /** @return номер, +0x10000 если попали в x
  */
  private int calcIndex(int xos){
  int ii, xx, y_to, y_fr=x_fr;
  CardItem itm_fr[]=c_is;
  int w_xx=getWidX();
    y_to=x_to<c_cc ? x_to : c_cc;
    for(ii=y_fr; ii<y_to; ++ii){
      CardItem item=itm_fr[ii];
      if(item==null) return -1;
      xx=item.wid;
      xos -= xx;
      if(xos<0){
        // Only the band from HSPACE+w_xx to HSPACE pixels before the tab's right edge counts as
        // the close "x".
        if(w_xx<=0 || (xx=(xos+HSPACE))>0 || (xx+w_xx)<0) return ii;
        return ii+0x10000;
      }
    }
    return -1;
  }
  //-----------------------------------------------
  public int count(){
   return c_cc;
  }
  public int currentIndex(){
   return x_cur;
  }
  public String currentName(){
   CardItem item=getItem(x_cur);
   return item==null? null: item.name;
  }
  public void doLayout(){
    // Other added components are not positioned here; setView only toggles their visibility.
    Component comp=o_comp;
    if(comp!=null){
      Insets inss=getInsets();
      Dimension r=getSize();
      comp.setBounds(inss.left,inss.top
       ,r.width-inss.left-inss.right,r.height-inss.top-inss.bottom);
    }
  }
  /** можно переопределить для картинки на заднем плане
   */
  protected Image getBKGif(){
   return null;
  }
  private int getCardItemW(FontMetrics fm, CardItem item, int wid_x, int hg){
    String lab=item.lable;
    // An empty label is replaced in the item itself, so it is measured and drawn as "<NULL>" from
    // then on.
    if(lab==null || lab.length()<1){
      lab="<NULL>"; item.lable=lab;
    }
    return fm.stringWidth(lab)+wid_x;
  }
  // -----------------------------------------------
   public Insets getInsets() {
    // Computed once and cached; poins is not reset in this class, so later label or font changes
    // do not alter the insets. The top is raised by font size plus VSPACE2 to make room for the
    // tab strip.
    if(poins==null){
    int ii=(labStr!=null? labStr.length(): 0), y=getFont().getSize();
      poins=(ii<1)? super.getInsets()
       : InetC.get2DRect((ii==1 && labStr.charAt(0)=='-')? 0: y);
      poins.top+=y+VSPACE2;
    }
    return poins;
  }
  public CardItem getItem(int ii) {
    return (ii<0 || ii>=c_cc) ? null : c_is[ii];
  }
  private int getWidX(){
    // Cached on first use; it is 0 when blt is false, so calcIndex then never reports a hit on the
    // "x".
    if(w_x<0) w_x=(blt? getFontMetrics(getFont()).charWidth('x'): 0);
    return w_x;
  }
  /**
   @return <0 иначе номер
  */
   public int indexOf(String key) {
   CardItem item;
   CardItem itm_fr[]=c_is;
    // Searches from the end, so with duplicate names the highest index wins; -1 if none match.
    for(int ii=c_cc-1; ii>=0; --ii){
     item=itm_fr[ii];
     if(item!=null && key.equals(item.name)) return ii;
    }//for
    return -1;
   }

   public void itemStateChanged(ItemEvent evt) {
    if(evt.getSource()==c_ls){
    int iLct=c_ls.getSelectedIndex();
     c_win.dispose();
     if(iLct>=0){
      // The list rows were added in item order, so the list index is the item index.
      select(iLct, true);
     }
    }
   }
  /**
   * Если ask и у элемента closeask: вызываем InetC.invokeOut("closeask"..)
   * ,затем вызываем (CardListener)card_close(...)
   *
   * @param ask спрашивать ли
   * 
   * @return выход
   */
   public boolean moveItem(int ii, boolean ask) {
   CardItem item, itm_fr[];
   int l_lt=c_cc-1;
     // With a single item nothing is removed, yet true is returned.
     if(l_lt <1){ //последний не удаляем
       return true; //и вопросов нет
     }
     //-----
     {itm_fr=c_is; item=itm_fr[ii]; }
     if(ask && item.closeask){//спросить
     Object oo=null;
     Class cL=componentClass==null? (componentClass=loadClass("java.awt.Component")): componentClass;
       // Only an explicit Boolean false vetoes; any exception from the call is ignored and the
       // close goes on.
       try{ oo=InetC.invokeOut("closeask", new Class[]{cL},new Object[]{this}); }catch(Exception ex){}
       if((oo instanceof Boolean) && !((Boolean)oo).booleanValue()){//иначе not
             return false;
       }
     }
     //---- event
     for(CNextItem nextLi=ocLs; nextLi!=null; nextLi=nextLi.next){
     CardListener li=(CardListener)nextLi.value;
       if(li!=null){
         try{
          li.card_close(item);
         }catch(Exception ex){
           // Listeners before this one have already been told; any other exception is swallowed.
           if(UNEXIT.equals(ex.getMessage())) return false;
         }
       }
     }
     //--- delete C_is[ii]
     for(int jj=ii; jj<l_lt; jj++)
       itm_fr[jj]=itm_fr[jj+1];
     itm_fr[l_lt]=null;
     c_cc=l_lt; //--
     Component comp;
     if((comp=item.comp)!=null) remove(comp);
     item.free();
     // After an asked close, or when the current item was removed, the item now at that index (or
     // the new last one) is selected. Otherwise x_cur drops by one when an earlier item went, so
     // it still names the same item: removing index 0 with x_cur=2 leaves x_cur=1.
     if(ask || ii==x_cur) select((ii <l_lt? ii: l_lt-1), false);
     else if(ii<x_cur) --x_cur;
   return true;
  }
   /**
    p  > isvisible()
    > calculate x_fromTo
   */
 public void paint(Graphics g){
   if(!isShowing()) return;
 Insets ins=getInsets();
 Font fnt=getFont();
 int fs=fnt.getSize();
 int ii=c_cc;
 Image imbuf=imgbuf;
 Dimension r=getSize();
   // The offscreen strip is redrawn only when asked to or missing; a buffer too small is recreated
   // and forces a range recalculation.
   if(i_rd >0 || imbuf==null){
     int hg=fs+VSPACE2;
     int wid=(r.width-ins.left-ins.right);
     if(imbuf==null || imbuf.getHeight(this)<hg || imbuf.getWidth(this)<wid)
     {
       imgbuf=null;
       if((imbuf=InetC.createImage(this, wid, hg))==null)
        return;
       else imgbuf=imbuf;
       i_rd=2;//или не был создан
     }
     Graphics gr=imbuf.getGraphics();
     try{
      boolean tran=true;
      Image im_b=getBKGif();
      if(im_b!=null){
        gr.drawImage(im_b, 0, 0, this);
        tran=false;
      }
      if(tran) gr.clearRect(0, 0, wid, hg);
      //...для calcIndex и processMouseEvent...
      mr_wx=0;
      if(ii>0){
       int xcur=x_cur;
       CardItem[] items=c_is;
        // If x_cur went out of range, item 0 becomes current and listeners are told on a new
        // thread through run.
        if(xcur<0 || xcur>=ii){
          x_cur=xcur=0;
          if(ocLs!=null){
            t_ci=items[0]; //первый
            new Thread(this).start();
          }
        }//вдруг что-то стерли
        FontMetrics fm=getFontMetrics(fnt);
        int wid_x=(blt? fm.charWidth('x'): 0);
        int p_pos=0;
        // 40 pixels are held back for the ">>" label.
        if(i_rd>1) calcFromTo(fm, xcur, wid-40, wid_x, hg);
        int xr = x_to-1;
        int y_pos=VSPACE +fs -fm.getLeading();
        int pr=xcur-1;
        Color fg=getForeground();
        int[] xs=new int[6];
        // With xs, the selected tab is drawn as a polygon whose sides slope in by HSPACE at the
        // top.
        int[] ysa=new int[]{hg, HSPACE, 0,0, HSPACE, hg};
        boolean sel=false;
        for(int jj=x_fr; jj<=xr; jj++){ //видимые
          CardItem jtem=items[jj];
          int np_pos=p_pos +jtem.wid;
          //задник если выделение
          sel = (xcur==jj);
          if(sel)
          {
            xs[0]=xs[1]=p_pos; xs[2]=p_pos +HSPACE; xs[3]=np_pos -HSPACE;
            xs[4]=xs[5]=np_pos +1;
            gr.setColor(InetC.CLRCUR);
            gr.fillPolygon(xs, ysa, 6);
          }else if(jj != pr){ //разделитель
            gr.setColor(Color.darkGray);
            gr.drawLine(np_pos, (jj==xr? HSPACE :0), np_pos, hg);
          }
          // текст
          gr.setColor(sel ? Color.white : fg);
          gr.drawString(jtem.lable, p_pos+HSPACE, y_pos);
          //x
          if(sel && wid_x>0){
            gr.drawString("x", np_pos -wid_x -VSPACE, y_pos -VSPACE);
          }
          p_pos=np_pos;
        }
        // Count of tabs outside the visible range: with 10 items and tabs 2 to 5 visible, 10-5-1+2
        // gives 6.
        int more=ii-xr -1 +x_fr;
        if(more>0){//>>
          String moreLab=">>" +more;
          int x_m=p_pos+HSPACE;
          gr.setColor(fg);
          gr.drawString(moreLab, x_m, y_pos);
          // Width of the label in the upper 16 bits, its x position in the lower 16, read back by
          // processMouseEvent.
          mr_wx=(fm.stringWidth(moreLab)<<16) | x_m;
        }
        gr.setColor(Color.darkGray);
        int y_b=hg-1;
        gr.drawLine(0,y_b,p_pos,y_b);
        if(xcur!=0){
          gr.drawLine(0,HSPACE,HSPACE,0);
          gr.drawLine(0,y_b,0,HSPACE);
        }
        gr.drawLine(HSPACE,0,p_pos-HSPACE,0);
        //концы
        if(sel==false) gr.drawLine(p_pos -HSPACE,0,p_pos,HSPACE);
      }
      i_rd=0; //4:ok
     }catch (Exception ex){
      InetC.toLOGFile0(ex);
     }finally{
      gr.dispose();
     }
   }//if
   //
   g.drawImage(imbuf, ins.left, ins.top-fs-VSPACE2, this);
   int xcur=cx_mv;
   // The hover "x" is drawn straight onto the screen rather than into the buffer, once per
   // request: cx_mv is cleared afterwards.
   if(xcur>=0 && xcur!=x_cur && xcur<ii){
    g.setColor(getForeground());
   CardItem items[]=c_is;
   int wid=0;
     // Summing widths from the first visible tab up to the hovered one gives that tab's right
     // edge.
     for(int jj=xcur; jj>=x_fr; jj--) wid +=items[jj].wid; //from the first visible
     FontMetrics fm=getFontMetrics(fnt);
     g.drawString("x", ins.left+wid-VSPACE-fm.charWidth('x'), ins.top-VSPACE2-fm.getLeading());
     cx_mv=-1;
   }
   String lab=labStr;
   if(lab!=null && lab.length()>0){
     InetC.draw2DRect(g, lab, 0,0, r.width, r.height, null);
   }
  }
   //-----------------------------------------------
   //-----------------------------------------------
   protected void processMouseEvent(MouseEvent evt) {
    if(c_cc<1
       || evt.getID()!=MouseEvent.MOUSE_PRESSED) return;
    Insets ins=getInsets();
    int y=evt.getY();
    int xx=getFont().getSize();
    // Only presses inside the tab strip band count, between the strip's top and the inset top.
    if(y >=ins.top || y<=ins.top-xx-VSPACE2) return;
    int x=evt.getX()-ins.left;
   CardItem[] items=c_is;
   // Offset into the ">>" label; it is a hit when strictly between 0 and the label width.
   int ii=(mr_wx<1? 0: x-(mr_wx & 0xFFFF));
    if(ii>0 && ii<(mr_wx>>16)){
    List c_ls=this.c_ls;
     Dialog c_win=this.c_win;
     if(c_win==null){
       this.c_win=c_win=InetC.makeDialog(InetC.getWindow(this), InetC.DIALOGTITLE);
       c_win.setLayout(new BorderLayout());
       c_ls=new List(); //single
       c_win.add(c_ls);
       c_win.addWindowListener(this);
       c_ls.addItemListener(this);
       c_win.setSize(250,300);
       this.c_ls=c_ls;
       Point r=getLocationOnScreen();
       //не выходить за экран
       int x_w=r.x+evt.getX();
       Dimension scr=InetC.getScreenSize();
       // Keeps the 250x300 dialog on screen: with a screen 1024 wide and x_w=900,
       // 900+260-1024=136, so x_w becomes 764.
       if((xx=x_w+250+10-scr.width)>0) x_w -=xx;
       int y_w=(r.y+20);
       if((xx=y_w+300+30-scr.height)>0) y_w -=xx;
       c_win.setLocation(x_w,y_w);
     }
     // Refilled on every open so the list matches the current items.
     c_ls.removeAll();
     int y_fr=c_cc;
      for(ii =0; ii<y_fr; ii++){
       CardItem jtem=items[ii];
       if(jtem!=null)
         c_ls.add(jtem.lable);
      }
       c_win.setVisible(true);
     return;
    }
    CNextItem ocLi=ocLs;
    boolean rit=(ocLi !=null);
    // A double-click only goes to card_click2, and only when listeners exist; the first press has
    // already selected.
    if(rit && evt.getClickCount()>1){
      for(;ocLi!=null; ocLi=ocLi.next){
      CardListener li=(CardListener)ocLi.value;
        if(li!=null)
         li.card_click2();
      }
      return;
    }
    ii=calcIndex(x);
    if(ii<0) return;
    // A right press reports the item and panel coordinates to card_right without changing the
    // selection.
    if(rit && (evt.getModifiers() & InputEvent.BUTTON3_MASK)!=0){
    CardItem r_it;
      if((r_it=getItem(ii & 0xFFFF))!=null){
      int x_cruord=evt.getX();
      int y_cruord=evt.getY();
       for(;ocLi!=null; ocLi=ocLi.next){
         CardListener va=(CardListener)ocLi.value;
         if(va!=null) va.card_right(r_it, x_cruord, y_cruord);
       }
      }
      return;
    }
    if((ii & 0x10000)!=0){
      moveItem(ii & 0xFFFF, true);
    }else select(ii, true);
   }
  protected void processMouseMotionEvent(MouseEvent evt){
    // Hover tracking only matters when tabs carry an "x" and more than one item exists.
    if(!blt || c_cc<=1 || evt.getID()!=MouseEvent.MOUSE_MOVED) return;
   int idx=calcIndex(evt.getX()-getInsets().left);
   if(idx<0) return;
   int ix=idx & 0xFFFF;
    if(ix!=cx_mv){ repaint(); cx_mv=ix; }
    {int ohc=Cursor.DEFAULT_CURSOR;
      if((idx & 0x10000)!=0) ohc=Cursor.HAND_CURSOR;
      // The cursor type is cached in h_dc so a new Cursor is set only when it changes.
      if(ohc!=h_dc){setCursor(new Cursor(ohc)); h_dc=ohc; }
    }
  }
   /**
    * Calls with an int resolve here, not to Component.repaint(long); 2 also re-measures the
    * visible range.
    */
   public void repaint(int isUd){
    i_rd=isUd;
    repaint();
   }
  public void run(){
   // Runs on the thread started by paint and reports t_ci; listener exceptions are logged, not
   // thrown.
   CardItem t_it=t_ci;
   CNextItem ocLi=ocLs;
    if(m_cc>0) t_it.last=System.currentTimeMillis();
     for(;ocLi!=null; ocLi=ocLi.next){
     CardListener va=(CardListener)ocLi.value;
       if(va!=null)
        try{ va.card_select(t_it); }catch(Exception ex){ InetC.toLOGFile0(ex); }
     }
  }
  //-----------------------------------------------
   public void select(int ii, boolean notify){
    // notify only enables this same-index shortcut; listeners hear card_select in both cases. A
    // bad index changes nothing but still repaints.
    if(notify && ii==x_cur) return;
   CardItem item;
    if((item=getItem(ii))!=null){
   CNextItem ocLi;
     if(m_cc>0) item.last=System.currentTimeMillis();
     if((ocLi=ocLs)!=null){
       for(;ocLi!=null; ocLi=ocLi.next){
        CardListener va=(CardListener)ocLi.value;
        if(va!=null)
         va.card_select(item);
       }
     }
     {x_cur=ii; setView(item);}
   }
   repaint(2);
  }
   //-----------------------------------------------
   public void select(String name, boolean notify){
    // An unknown name gives -1, which only causes a repaint.
    select(indexOf(name),notify);
   }
  public void setBounds(int x, int y, int w, int h) {
   super.setBounds(x, y, w, h);
   // A new size forces calcFromTo to run on the next paint.
   i_rd=2;
  }
   public void addCardListener(CardListener lil){
    CNextItem currLi=ocLs, nextLi;
     if(currLi==null) ocLs=new CNextItem(lil);
     else{
       nextLi=currLi;
       for(;nextLi !=null; nextLi=nextLi.next){
         // The same listener instance is not added twice; new ones are appended at the end.
         if(nextLi.value==lil) return;
         currLi=nextLi;
       }
       currLi.next=new CNextItem(lil);
     }//else
    }
    public void setLastTop(boolean lastTop){
    blt=lastTop;
   }
    public void setMaxCount(int ii){
    // Values under 2 turn the limit and the last timestamps off: 1 becomes 0.
    m_cc =(ii < 2? 0 : ii);
   }
    public void setRecLabel(String Label){
     // It only affects getInsets if set before the first call, as the insets are cached.
     labStr=Label;
    }
   public void setView(CardItem item) {
   Component comp;
     if((comp=item.comp)!=o_comp){
       if(o_comp!=null) o_comp.setVisible(false);
       if(comp!=null) comp.setVisible(true);
       o_comp=comp;
       if(isShowing()){
         // Revalidating lets doLayout size the newly shown component.
         validate();
       }
     }
   }
   //-----------------------------------------------
    public void update(Graphics gr) {
    // Paints straight away, skipping the background clear that Container.update would do first.
    paint(gr);
    }
   //-----------------------------------------------
    public void windowActivated( WindowEvent evt) {
    // Focus goes to the list so the keyboard works in the overflow dialog.
    if(evt.getSource()==c_win) c_ls.requestFocus();
   }
   public void windowClosed( WindowEvent evt) {
    //nothing
   }
   //-----------------------------------------------
    public void windowClosing( WindowEvent evt) {
     // Only the overflow dialog is disposed; other windows are ignored.
     if(evt.getSource()==c_win)c_win.dispose();
    }
   //-----------------------------------------------
    public void windowDeactivated( WindowEvent evt) {
    //nothing
   }
   //-----------------------------------------------
    public void windowDeiconified( WindowEvent evt) {
   //nothing
   }
   //-----------------------------------------------
    public void windowIconified( WindowEvent evt) {
    //nothing
   }
   //-----------------------------------------------
    public void windowOpened( WindowEvent evt) {
    //nothing
   }
   //-----------------------------------------------
  static Class componentClass;
  static Class loadClass(String fullName){
  // A missing class becomes NoClassDefFoundError, so callers need no checked handling.
  Class C_L=null;
    try{C_L=Class.forName(fullName);
   }catch(ClassNotFoundException ex){
     throw new NoClassDefFoundError(ex.getMessage());
   }
   return C_L;
  }
}
