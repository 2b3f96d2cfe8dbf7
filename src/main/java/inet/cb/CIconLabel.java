/*
 * Shows an optional image with a multi-line text label and optional border lines, painted into an
 * off-screen buffer that is rebuilt only while b_ReMake is set and otherwise copied as is. The
 * image is read lazily from imgres, and a gray copy is made when the control is disabled. Mouse
 * events draw a raised or sunken frame straight on screen, and a release reports the packed click
 * point to the icon listener. On hover, a background thread waits one second and then passes the
 * label to the message listener, unless a press or exit has cancelled it.
 */
package inet.cb;

import inet.HVector;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;

/**
 * 图片显示框,可带文本标签,可以设置边框线
 */
public class CIconLabel extends Canvas implements Runnable
{
  private static final int ISPACE = 3;	// 区域与点间隔

  protected String imgLab;		// 图像标签名称,空就不显示
  protected String imgres;		// 图像资源(空是文字按钮)

  protected boolean imgtop = false;	// 图像标签名称显示在图像的上部
  /**
   * While true, the next getIconImage call reads imgres again; setLabel and setResLabel set it to
   * force a reload.
   */
  protected boolean loadimg = true;	// IMAGE未加载,可代替imgnor使用
  protected int c_align = 1;	// 文本对齐方式
  private Image imgbuf;		// 自身图像缓冲
  private Image imgnor;		// 正常的显示图像
  private Image imggray;	// 不能用时的显示图像
  private CBKGif _bkgif = null;	// 背景图
  private boolean _bkld;	// 是否载入背景刷新

  /**
   * Volatile because the hover thread in run() reads it while the event thread clears it.
   */
  private volatile boolean b_vw = false;	// 是否可以显示状态标识
  private boolean b_msg = true;	// 是否显示状态标识
  private boolean is_free = false;		// 页面是否释放
  protected boolean b_ReMake = true;	// 是否重新画
  protected boolean b_evt = true;	// 是否马上响应鼠标事件
  protected boolean b_txt = false;	// 是否只显示文字(即忽略imgnor)
  /**
   * Bit mask, so 5 draws the left and right lines; lines are drawn only in text mode, when no
   * image is shown.
   */
  private int lineType = 0;	// (1:左边框;2:上边框;4:右边框;8:下边框);
  private int imgleft = ISPACE;	// 图像左向右偏移

  private CIConListener oIL;
  private IMsgListener oML;

  private int _ixy;		// 点击区域:高16位为Y,低16位为X
  /**
   * When below 1, getPreferredSize measures the widest label line; otherwise this value is used as
   * the text width.
   */
  public int INITWIDTH = -1;	// 如果为负值,就自动计算大小

  /**
   * With clear set, null and an empty string count as equal, so equals(null, "", true) is true but
   * equals(null, "", false) is false.
   */
  private static boolean equals(String str1, String str2, boolean clear)
  {
    if(str1 == null){
      return (str2 == null || clear && str2.length() < 1);
    }else if(str2 == null){
      return clear && str1.length() < 1;
    }

    return str1.equals(str2);
  }

  public CIconLabel()
  {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public CIconLabel(String name, String resimg, boolean img_top
     , String label, int al)
  {
    this(name, resimg, img_top, label, al, true);
  }

  public CIconLabel(String name, String resimg, boolean img_top
    , String label, int align, boolean evmod)
  {
    if(resimg != null && resimg.length() > 0)
      imgres = resimg;

    imgtop = img_top;
    imgLab = label;
    c_align = align;
    if(evmod)enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    b_evt = evmod;
    // True here means getBKIMG skips the background lookup until showBKIMG(true) is called; the
    // no-argument constructor leaves it false, so that control looks the background up once.
    _bkld = true; // 载入背景刷新
    // name must not be null.
    setName(name.replace('/', '_'));
  }

  private void drawImage(Graphics compG, int type)
  {
    if(compG == null)return;
    Dimension du = getSize();

    // 产生内部绘制图像
    if(b_ReMake || imgbuf == null){

      imgbuf = null;
      Image img = InetC.createImage(this, du.width, du.height);

      // imgbuf stays null, so the next paint tries to build the buffer again.
      if(img == null)return;
      imgbuf = img;

      boolean bx = isEnabled();
      Image imgx = getIconImage(bx);
      // Label text is drawn only in text mode; in image mode the label reaches the user only
      // through the message listener.
      boolean txtmod = b_txt || imgx == null;
      Graphics g = null;
      // 文本构建: 详细情况
      HVector vt = (!txtmod || imgLab == null) ? null 
              : PTool.divide(imgLab, '\n');
      //画字体和文本
      Font ft = getFont();
      int L = (vt != null) ? vt.size() : 0;
      FontMetrics fm = null;
      int fsize = ft.getSize();
      int gx = 0, gy = 0, imgx_w = 0, imgx_h = 0, ofleft = 0;
      if(L > 0)fm = getFontMetrics(ft);
      Image bkimg = getBKIMG();
      try{
       g = imgbuf.getGraphics();
       // 画背景图
       if(bkimg != null)
         g.drawImage(bkimg, 0, 0, this);

       if(imgx != null){
         imgx_w = imgx.getWidth(this);
         imgx_h = imgx.getHeight(this);
         if(imgtop){
           gx = (du.width - imgx_w) >> 1;
           // The image and the text block under it are centred together; with height 80, a
           // 32-pixel image, 2 lines and font size 12 this gives (80 - 32 - 2*15) >> 1 = 9.
           gy = (du.height - imgx_h - L * (fsize + ISPACE)) >> 1;
         }else{
           gx = imgleft;
           gy = (du.height - imgx_h) >> 1;
         }
         g.drawImage(imgx, gx, gy, this);
         ofleft = imgleft;
       }else{
         ofleft = 0;
       }

       if(L > 0){

         if(!bx) // 不能用
           g.setColor(new Color(
              CImageFilter.toGrayColor(getForeground().getRGB(), 50)));

	 int py;
	 if(imgtop && imgx_h > 0)
	   py = gy + imgx_h;
	 else
	   py = ((du.height - L * (fsize + ISPACE)) + ISPACE) >> 1;

	 int maxW = du.width;
         if(imgtop || imgx_w < 1){
	   gx = ofleft + ISPACE;
	 }else{
	   // With the image to the left, text starts after it, and maxW shrinks so that centring uses
	   // only the space to its right.
	   ofleft += imgx_w;
           gx = ofleft + ISPACE;
	   maxW -= imgx_w + ISPACE;
         }
         py -= ISPACE + fm.getLeading();
         int gx2, sw; 

         for(int i = 0; i < L; i++){
           String ms = (String)vt.elementAt(i);
           gx2 = gx;
	   // 根据c_align调整x坐标
           if(c_align > 0){
	     sw = fm.stringWidth(ms);
	     if(c_align > 0)
	       gx2 = (c_align > 1) ? (du.width - sw - ISPACE)
                                   : (ofleft + ((maxW - sw) >> 1));
           }

	   // py moves forward before each draw because drawString takes the baseline.
	   py += fsize + ISPACE;
	   g.drawString(ms, gx2, py);
         }
       }

       if(txtmod || imgx == null){
         if((lineType & 1) > 0) // 左按钮边框
	   g.drawLine(1, 1, 1, du.height - 1);
         if((lineType & 2) > 0) // 上按钮边框
	   g.drawLine(1, 1, du.width - 1, 1);
         if((lineType & 4) > 0) // 右按钮边框
	   g.drawLine(du.width - 1, 1, du.width - 1, du.height - 1);
         if((lineType & 8) > 0) // 下按钮边框
	   g.drawLine(1, du.height - 1, du.width - 1, du.height - 1);
       }

      }catch(Exception e){
      }finally{
        if(g != null)g.dispose();
      }
      b_ReMake = false;
    }

    // 直接画自身图像
    compG.drawImage(imgbuf, 0, 0, this);
    // 1 draws a raised frame and 2 a sunken one; the frame is not put in the buffer, so the next
    // paint removes it.
    if(type != 0){//画门框
      compG.setColor(Color.white);
      compG.draw3DRect(0, 0, du.width - 1, du.height - 1, type==1);
    }
  }

  public void forceReDraw(){b_ReMake = true; repaint();}

  /**
   * After this, paint draws nothing, and the images and both listeners are released.
   */
  public void free()
  {
    imgbuf = null;
    imgnor = null;
    imggray = null;
    oIL = null;
    oML = null;
    is_free = true;
  }

  // 获得背景图
  private Image getBKIMG()
  {
     // The background is looked up at most once per showBKIMG(true); a found background is kept
     // even after the lookup is turned off.
     if(_bkgif != null)return _bkgif.bk_BKGif();
     if(_bkld)return null;
     _bkld = true;
     _bkgif = InetC.calcBKGif(this);
     return (_bkgif == null) ? null : _bkgif.bk_BKGif();
  }

  private Image getIconImage(boolean useok)
  {
     if(loadimg && imgres != null && imgres.length() > 0){
	imgnor = InetC.readImage(this, imgres);
        loadimg = false;
     }
     // The gray copy is built once and cached; if it can't be made, null is returned and drawImage
     // falls back to text mode.
     if(useok || imgnor == null)
       return imgnor;
     if(imggray == null){
	Image imgx = InetC.createDisabled(imgnor);
	if(imgx == null)return null;
	imggray = InetC.waitImage(imgx, this);
     }

     return imggray;
  }

  public String getLabel(){return imgLab;}

  public Dimension getMinimumSize()
  {
     return getPreferredSize();
  }

  public Dimension getPreferredSize()
  {
    Image img = getIconImage(true);
    int w = 0, h = 0;
    if(img != null){
      w = img.getWidth(this);
      h = img.getHeight(this);
    }
 
    // Size for text: strH first holds the widest line width, then the block height; 2 lines at
    // font 12 give 12*2 + 3 = 27, stacked under the image or placed beside it.
    if(b_txt || w < 1 || h < 1){
      int maxWid = INITWIDTH;
      int strH = 0, nMAX = 1;
      Font ft = getFont();
      if(maxWid < 1 && imgLab != null && imgLab.length() > 0){
        HVector vc = PTool.divide(imgLab, '\n');
	nMAX = vc.size();
        FontMetrics fm = getFontMetrics(ft);
        for(int i = 0; i < nMAX; i++){
          strH = fm.stringWidth((String)vc.elementAt(i));
          if(strH > maxWid)
            maxWid = strH;
        }
      }
      strH = ft.getSize() * nMAX + (nMAX - 1) * ISPACE;
      if(imgtop){
        if(maxWid > w)w = maxWid;
        h += strH;
      }else{
        w += ISPACE + maxWid;
        if(strH > h)h = strH;
      }
    }

    // Adds ISPACE padding on every side.
    return new Dimension(w + ISPACE + ISPACE, h + ISPACE + ISPACE);
  }

  public int getXY(){return _ixy;}

  //得到当前是否是事件敏感模式
  public boolean isEvent(){return b_evt;}

  // 父控件让修复背景
  public void paint(Graphics cptG)
  {
    if(is_free)return;
    drawImage(cptG, 0);
  }

  protected void processMouseEvent(MouseEvent e)
  {
    if(!b_evt)return;
    int id = e.getID();
    // mtype picks the frame passed to drawImage: 1 raised, 2 sunken, 0 plain, and -1 skips the
    // redraw.
    int mtype = -1; // 默认绘制图标
    boolean dropx = false;

    if(id == MouseEvent.MOUSE_ENTERED){

      setCursor(new Cursor(Cursor.HAND_CURSOR));
      mtype = 1;

      // 显示状态标识
      if(b_msg){
	// Checked only while false; it needs a message listener, image mode with an image loaded, and
	// a non-empty label.
	if(!b_vw) // 是否可以显示状态标识
	  b_vw = (oML != null && !b_txt && imgnor != null) 
	         && (imgLab != null && imgLab.length() > 0);

        if(b_vw && oML != null)
          (new Thread(this)).start(); // 显示状态标识
      }

    }else if(id == MouseEvent.MOUSE_EXITED){

      setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      // 画缺省模式(忽略)
      mtype = 0;
      dropx = true;

    }else if(id == MouseEvent.MOUSE_PRESSED){

      mtype = 2;
      dropx = true;

    }else if(id == MouseEvent.MOUSE_RELEASED){
      if(oIL != null){
	// 设置点击坐标
	toXY(e.getX(), e.getY());
	oIL.iconAction(this, e.getModifiers());
      }
      mtype = 0;
      dropx = true;
    }else{
      return;
    }

    // 子类复位的处理
    if(dropx){
      // Clearing b_vw cancels a pending message, and mb_closeMsg removes any message already
      // shown.
      b_vw = false;
      if(oML != null)oML.mb_closeMsg();
    }

    if(mtype > -1){
       // Painted at once rather than through repaint; getGraphics may give null, which drawImage
       // ignores.
       Graphics g = getGraphics();
       drawImage(g, mtype);
       if(g != null)g.dispose();
    }
  }

  // 显示状态标识
  public void run()
  {
    if(!isShowing())return;
    try{Thread.sleep(1000);}catch(Exception e){return;}
    if(b_vw){try{oML.mb_showMsg(imgLab, this);}catch(Exception ex){}}
  }

  // 轻度修改对齐方式
  public void setAlignment(int align)
  {
    c_align = align;
    forceReDraw();
  }

  public void setBounds(int x, int y, int w, int h)
  {
     super.setBounds(x, y, w, h);
     forceReDraw();
  }

  public void setEnabled(boolean en)
  {
     if(isEnabled() != en){
       super.setEnabled(en);
       forceReDraw();
     }
  }

  public void setIconListener(CIConListener m_il)
  {oIL = m_il;}

  /**
   * No redraw is forced, so the offset takes effect at the next buffer rebuild.
   */
  public void setImgageLeft(int x){imgleft = x;}

  public void setLabel(String txt)
  {
    if(equals(txt, imgLab, true))return;
    imgLab = txt;
    loadimg = true;
    forceReDraw();
  }

  public void setLineType(int m_type)
  {
    if(lineType != m_type){
       lineType = m_type;
       forceReDraw();
    }
  }

  public void setMsgListener(IMsgListener ml){oML = ml;}

  public void setResLabel(String resimg, String txt, boolean img_en)
  {
    // With img_en set, cached images are dropped and the image is always reloaded; otherwise the
    // call does nothing when label and resource match, with null equal to empty.
    if(img_en){ // 强制重新加载图像,忽略以前设置
      imgnor = null;
      imggray = null;
    }
    if(!img_en && (equals(imgLab, txt, true) 
               && equals(imgres, resimg, true)))return;
    imgLab = txt;
    imgres = resimg;
    loadimg = true;
    forceReDraw();
  }

  public void setTxtMsg(boolean txts, boolean msg)
  {
    b_txt = txts; 
    // Hover messages are allowed only in image mode.
    b_msg = (msg && !b_txt);
  }

  public void showBKIMG(boolean bx){_bkld = !bx;}

  private void toXY(int mx, int my)
  {
    // Negative coordinates become 0; x = 10, y = 20 gives (20 << 16) | 10 = 1310730.
    _ixy = ((my < 0) ? 0 : (my << 16)) | ((mx < 0) ? 0 : mx); 
  }

  /**
   * Skips Canvas's default background clear, since the buffer covers the whole area.
   */
  public void update(Graphics cptG){paint(cptG);}
}
