/*
 * Abstract canvas strip, used as the title bar or the bottom bar, that draws a row of clickable
 * images from an "image=link;image=link" list and can keep a task/message area at its right end.
 * drawURLS lays out the images and records each slot width, and calcIndex uses those widths to
 * hit-test the mouse. A mouse release runs or opens the hit link, and mouse motion sets the hand
 * cursor and shows hover messages through APPMSG. task_msg builds the task text and runs a repaint
 * thread every 1.5 seconds while that text is not empty.
 */
package inet.cli;

import inet.HVector;
import inet.cb.ITMListener;
import inet.cb.InetC;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public abstract class AppPage extends Canvas implements ITMListener,Runnable
{ protected String url_ss[],s_res;
  private int r_cc,h_dc,m_h,r_ws[];
  protected int url_x,url_w;
  private boolean b_T,b_M;
  protected int x_tm;
  protected boolean binit,b_tm,imgTXT,imgLTOR;
  protected Image imgbuf;
  private boolean running,b_top;
  protected CTMPop tmpop;
  protected String s_tm;
  protected int SPACERT;

  private int _px0,_py0,_mxh0;
  private APPMSG _am;

  public static final int SPACE=8;
  public static final int SPACE2=8;
  /**
   * Width reserved at the right for the task area when it belongs to this strip.
   */
  public static final int TMWIDTH=120;

  /**
   * In a link, a leading backquote or quote marks a hover message: the text before '&' is the
   * message, and the text after it is the action. A leading '&' alone starts the action directly.
   */
  private static final char CH_MSG0='`';
  private static final char CH_MSG1='\'';
  private static final char CH_BZ='&';

  public abstract boolean isTitle();
  protected abstract void initParas(Hashtable t);
  public void setBounds(int x,int y,int w,int h)
  { super.setBounds(x,y,w,h);
    // _mxh0 is the vertical offset for hover messages below a title strip: h=30 gives 30, because
    // 15 is under 20, and h=60 gives 50.
    int h2=h/2; _mxh0=(h2<20)?h:h2+20;
    imgbuf=null;
  }

  public AppPage(Hashtable t)
  { SPACERT=SPACE;
    r_cc=h_dc=0; url_w=0; binit=true;
    imgLTOR=false;
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK);
    // ATTR bit 0x10 clear enables the task area, and bit 0x20 chooses the top strip; only the
    // strip whose isTitle matches that choice registers for task messages.
    b_tm=(CLITool.ATTR&0x10)==0;
    b_top=(CLITool.ATTR&0x20)!=0;
    if(b_tm)
    { if(b_top==isTitle()) InetC.initITMListener(this);
    }
  }

  /**
   * Walks the slot widths from url_x. For example, with slots 48 and 48 (image 40 plus gap 8), x
   * offset 30 gives 0, 52 falls in the gap and gives -1, and 60 gives 1. Offsets outside
   * 1..url_w-1 or with no images give -1.
   */
  private int calcIndex(int ph)
  { int k,mk,m;
    
    m=r_cc; if(m<1) return -1;
    ph-=url_x;
    if(ph<1 || ph>=url_w) return -1;
    mk=-1; int ws[]=r_ws;

    for(k=0;k<m;k++)
    { ph-=ws[k];
      if(ph>=0 && ph<=SPACERT) return -1;
      if(ph<0) { mk=k; break; }
    }
    return mk;
  }

  protected void drawURLS(Graphics g,int x0)
  { String cs=s_res,cs0,cs1;
    HVector v=new HVector();
    int k,kk,ww=0;
    float rt=1.0f;

    // entries are "image=link" separated by ';'
    for(;cs!=null;cs=cs.substring(kk+1))
    { kk=cs.indexOf(';');
      // With no ';' the whole rest is the last entry and the loop ends; an entry without '=' gets
      // a null link, and an image that fails to load is skipped together with its link.
      cs0=(kk<1)?cs:cs.substring(0,kk);
      k=cs0.indexOf('=');
      if(k>0) { cs1=cs0.substring(k+1); cs0=cs0.substring(0,k); }
      else cs1=null;
      Image imgs=InetC.readImage(this,cs0);
      if(imgs!=null)
      { v.addElement(imgs); v.addElement(cs1);
        ww+=(imgs.getWidth(this)+SPACE);
      }
      if(kk<1) break;
    }
    k=v.size();
    // The vector holds image and link pairs, so half its size is the image count.
    k/=2; r_cc=k;

    kk=getSize().width;
    if(b_tm && b_top==isTitle()) kk-=TMWIDTH;
    int rw=kk-x0;
    // When the images do not fit, widths and gaps are scaled by the same ratio; for example, room
    // 200 for total 400 gives rt 0.5 and SPACERT 4.
    if(rw<ww) { rt=(float)rw/(float)ww; ww=rw; SPACERT=(int)(SPACE*rt); }

    // x_tm marks the left edge of the task area. Images end SPACE pixels before it, unless imgLTOR
    // starts them at x0.
    x_tm=kk; kk-=SPACE;
    if(ww<1) { url_w=0; url_x=kk; }
    else
    { int x,y,w,h,hh;

      url_w=ww+SPACE+SPACERT*(k-1);
      url_x=imgLTOR?x0:kk-ww;
      x=url_x+SPACERT;
      url_ss=new String[k];
      r_ws=new int[k];
      hh=getSize().height; y=0;
      for(kk=0;kk<k;kk++)
      { Image img=(Image)v.elementAt(y++);
        w=img.getWidth(this);
        h=img.getHeight(this);
        // Only the width is scaled, the height is kept, and the scaled image is waited for before
        // it is drawn.
        if(rt<0.99f)
        { w*=rt;
          img=img.getScaledInstance(w,h,Image.SCALE_DEFAULT);
          InetC.waitImage(img,this);
        }
        // Each image is centred vertically, and its width plus gap is stored for calcIndex.
        g.drawImage(img,x,(hh-h)/2,this); ww=w+SPACERT;
        r_ws[kk]=ww; x+=ww;
        url_ss[kk]=(String)v.elementAt(y++);
      }
    }
  }

  public Dimension getPreferredSize()
  { Font ft=getFont();
    int h=ft.getSize()+6;
    h=(m_h<h)?h:m_h;
    // The height is the font size plus 6, or m_h if that is larger; 100 is only a nominal width.
    return new Dimension(100,h);
  }

  protected void initParas(Hashtable t,String ts,int hi)
  { m_h=InetC.objToInt(t.get(ts+"MINH"),hi);
    s_res=CLITool.getMULROWS(t,ts+"URLS");

    String tb=isTitle()?"TOP":"BOT";
    imgTXT=InetC.toBoolean((String)t.get(tb+"IMGTXT"),false);
  }

  protected void processMouseEvent(MouseEvent ev)
  { int x,id;

    id=ev.getID();
    if(ev.getID()==MouseEvent.MOUSE_RELEASED)
    { x=ev.getX();
      if(x>x_tm)
      { String sx=s_tm;
        if(sx!=null && sx.length()>0)
        { show_pop(x-x_tm<=60);
        }
      }
      else
      { int k=calcIndex(ev.getX());
        String ss=(k<0)?null:url_ss[k];

        if(ss!=null && ss.length()>0)
        { try
          { int i;
            char ch=ss.charAt(0);

            // For a message link, the action is the text after '&'; with no '&', i stays 0 and the
            // click does nothing. For a leading '&', the action is the rest. An action is run as a
            // command when InetC.isCode accepts it and is otherwise opened as a file.
            if(ch==CH_MSG0 || ch==CH_MSG1)
            { i=ss.indexOf(CH_BZ);
              i=(i<0)?0:i+1;
            }
            else i=(ch==CH_BZ)?1:0;
            if(i>0)
            { ss=ss.substring(i);
              if(InetC.isCode(ss,null)) InetC.execcmd(ss,0);
              else CLITool.showFile(this,ss,false);
            }
            else if(ch!=CH_MSG0 && ch!=CH_MSG1)
            { if(ch=='"') ss=ss.substring(1,ss.length()-1);
              CLITool.showFile(this,ss,false);
            }
          }
          catch(Exception e) { InetC.toLOGFile0(e); }
        }
      }
    }
    else if(imgTXT && id==MouseEvent.MOUSE_EXITED && _am!=null)
    { _am.stop();
    }
  }

  protected void processMouseMotionEvent(MouseEvent ev)
  { int x;

    if(ev.getID()==MouseEvent.MOUSE_MOVED)
    { x=ev.getX();
      String rm;
      if(x>=x_tm) rm=s_tm;
      else
      { int k=calcIndex(x);
        if(k<0) rm=null;
        else
        { rm=url_ss[k];
          if(imgTXT)
          { APPMSG am=_am; int i;
            Point pt=getLocationOnScreen();

            _px0=pt.x+10;
            // Messages appear 10 pixels right of the pointer's strip position, below a title strip
            // by _mxh0, or 30 pixels above a bottom strip.
            _py0=isTitle()?pt.y+_mxh0:pt.y-30;
            if(am==null) _am=am=new APPMSG(this);

            char ch=(rm==null || rm.length()<1)?0:rm.charAt(0);
            // Hovering a link that is not a message closes any message; otherwise the message is
            // the text after the prefix up to '&'.
            if(ch!=CH_MSG0 && ch!=CH_MSG1) am.stop();
            else
            { i=rm.indexOf(CH_BZ);

              String msg=(i<0)?rm.substring(1):rm.substring(1,i);
              am.showMessage(msg,x+_px0,_py0);
            }
          }
        }
      }
      // Cursor 0 is the default cursor; h_dc caches the last type so that a new Cursor is set only
      // when it changes.
      x=(rm==null || rm.length()<1)?0:Cursor.HAND_CURSOR;
      if(x!=h_dc)
      { setCursor(new Cursor(x)); h_dc=x;
      }
    }
  }

  public void run()
  { while(this.running)
    { try { repaint(); Thread.sleep(1500); } catch(Exception e) { break; }
    }
  }

  public void show_pop(boolean left)
  { InetC.showtaskmsg(b_T && (left || !b_M)?0:1);
  }

  public void task_msg(int task,int msg,boolean pop)
  { String sm;

    if(b_tm)
    { b_T=task>0;
      sm=b_T?CTMImpl.STRT+task:null;
      // msg packs two 16-bit counts, low and high; 0x00030002 gives m0=2 and m1=3, so the message
      // part is STRM followed by "2,3".
      int m0=msg&0xFFFF,m1=(msg>>16)&0xFFFF;
      b_M=m0>0 || m1>0;
      if(b_M)
      { String ms=CTMImpl.STRM,sx;
        if(m0>0)
        { sx=ms+m0;
          if(m1>0) sx+=","+m1;
        }
        else sx=ms+m1;
        sm=(sm==null)?sx:sm+sx;
      }
      s_tm=sm;
      // Empty text stops the repaint loop and clears the popup; otherwise a single repaint thread
      // is started if none is running.
      if(sm==null || sm.length()<1)
      { running=false; repaint();
        if(tmpop!=null) tmpop.clearMSG();
      }
      else
      { if(!running) { running=true; new Thread(this).start(); }
        // ATTR bit 0x80 suppresses the popup entirely; when pop is false, only an existing popup
        // is cleared.
        if((CLITool.ATTR&0x80)==0)
        { if(!pop) { if(tmpop!=null) tmpop.clearMSG(); }
          else
          { if(tmpop==null) tmpop=new CTMPop(this);
            tmpop.showTMPop(sm);
          }
        }
      }
    }
  }
  /**
   * The repaint thread notices the cleared flag within at most 1.5 seconds.
   */
  public void threadStop()
  { if(tmpop!=null) { tmpop.close(); tmpop=null; }
    running=false;
  }
  /**
   * Paints directly without clearing the background first.
   */
  public void update(Graphics g) { paint(g); }
}
