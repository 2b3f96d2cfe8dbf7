/*
 * Hosts several applet pages as cards of a GifCardPanel. Each card's extValue is an Object[3]
 * holding the applet, its URL and its HTML source. initialize either reuses the current card when
 * the CLOSE flag is set or adds a new card; startApp then fills the slots of the current card. The
 * card callbacks handle close, right-click, select and double-click, and stopApp stops one card's
 * applet or removes every card.
 */
package inet.cli;

import inet.cb.CScrollPane;
import inet.cb.CardItem;
import inet.cb.CardListener;
import inet.cb.InetC;
import inet.sync.AppStub;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.net.URL;

public class AppMul extends AppItem implements CardListener
{ private static int index;
  private GifCardPanel pcp;
  private String s_tt,s_rc;
  private Component compL;
  private boolean unsh=true,btitle;
  public AppMul(Component ccp,boolean btitle)
  { this.btitle=btitle;
    pcp=new GifCardPanel();
    // The card limit comes from sync item MULCC, defaults to 5 and is clamped to 2..8, so 12
    // becomes 8 and 0 becomes 2.
    int m=InetC.objToInt(CLITool.getSyncItem("MULCC"),5);

    if(m>8) m=8;
    else if(m<2) m=2;
    pcp.setMaxCount(m);
    pcp.addCardListener(this);
    pcp.setLastTop(true);
    compL=ccp;
  }
  public boolean closeask() { return false; }

  /**
   * Toggles compL and relays out its parent. While unsh is still true, a double-click when compL
   * is already hidden does nothing, so the first effective toggle always hides it; after that,
   * double-clicks show and hide it in turn.
   */
  public void card_click2()
  { boolean unshx=!compL.isVisible();

    if(unsh)
    { if(unshx) return;
      unsh=false;
    }
    compL.setVisible(unshx);
    compL.getParent().validate();
  }
  public void card_close(CardItem ci)
  { Object objs[]=(Object[])ci.extValue;

    if(objs!=null)
    { if(!stopApp((Applet)objs[0],true)) throw new RuntimeException("_UNEXIT");
      objs[0]=null;
    }
  }

  public void card_right(CardItem ci,int ph,int pv)
  { Object objs[]=(Object[])ci.extValue;

    if(objs!=null)
    { s_rc=(String)objs[2];
      showPopMenu(pcp,ph,pv);
    }
  }
  public void card_select(CardItem ci)
  { String sm;
    if(ci instanceof CardItemEx)
    { CardItemEx cx=(CardItemEx)ci;

      // Restores into the InetC statics the info menu and tree captured when the card was created,
      // then builds the status text from them.
      InetC.infomenu=cx.infomenu;
      InetC.infotree=cx.infotree;
      sm=CLITool.infomsg();
    }
    else sm=ci.lable;
    InetC.state_message(sm);
  }

  public Container getScroll() { return pcp; }
  public String getSource() { return s_rc; }

  public AppPanel initialize(int flags,String bkgif,String tx,String src,boolean ask)
  { Object objs[]=null;

    // With CLOSE, the current card is reused: its source and close-ask flag are replaced and the
    // existing AppPanel is returned, found as the first child of the card's CScrollPane.
    if((flags&CLITool.CLOSE)!=0)
    { int k=pcp.currentIndex();
      CardItem ci=pcp.getItem(k);
      if(ci!=null)
      { objs=(Object[])ci.extValue;
        objs[2]=src;       
        ci.closeask=ask;
        CScrollPane csp=(CScrollPane)ci.getComponent();
        return (AppPanel)csp.getComponent(0);
      }
    }
    AppPanel gcp=new AppPanel(btitle);
    gcp.setUpGif(true);

    // The card label is the icon title's text after its first newline, or the whole title if it
    // has none; for example "x\nNews" gives "News", and an empty result becomes "HOME".
    String gsx=AppPanel.toIcoTitle(tx);
    int kk=(gsx==null)?-1:gsx.indexOf('\n');

    if(kk>=0) { gsx=gsx.substring(kk+1); }
    if(gsx==null || gsx.length()<1) gsx="HOME";
    s_tt=gsx;
    index++; if(index>65535) index=1;
    objs=new Object[3]; objs[2]=src;
    String nme="APPMUL"+index;
    if(cardItemExClass==null)
    { cardItemExClass=CardItemEx.class;
    }
    CardItem ci=pcp.addItem(nme,gsx,gcp.getScroll(),objs,cardItemExClass);
    // A null card from addItem is passed on to the caller as a null panel.
    if(ci==null) return null;

    ci.closeask=ask;
    if(ci instanceof CardItemEx)
    { CardItemEx cx=(CardItemEx)ci;

      // Captures the current InetC info tree and menu into the card so card_select can restore
      // them later.
      cx.infotree=InetC.infotree;
      cx.infomenu=InetC.infomenu;
    }
    gcp.setBKGif(bkgif);
    return gcp;
  }

  public String getTitle() { return s_tt; }

  /**
   * Stores the applet and URL into whichever card is current; if there is no card, nothing is
   * stored.
   */
  public void startApp(Applet app,URL purl)
  { CardItem ci=pcp.getItem(pcp.currentIndex());
    if(ci!=null)
    { Object objs[]=(Object[])ci.extValue;

      objs[0]=app; objs[1]=purl;
    }
  }

  /**
   * A negative idx removes every card from last to first through moveItem and stops at the first
   * refusal. Otherwise only that card's applet is stopped, and the card itself stays.
   */
  public boolean stopApp(int idx,boolean unlock)
  { if(idx<0)
    { int k=pcp.count()-1;

      for(;k>=0;k--)
      { if(!pcp.moveItem(k,false)) return false;
      }
    }
    else
    { CardItem ci=pcp.getItem(idx);

      if(ci!=null)
      { Object objs[]=(Object[])ci.extValue;
        Applet app=(Applet)objs[0];

        if(app!=null)
        { if(!stopApp(app,unlock)) return false;
          objs[0]=null;
        }
      }
    }
    return true;
  }

  public URL getURL()
  { CardItem ci=pcp.getItem(pcp.currentIndex());
    // The URL comes from slot 1 of the current card, or null when there is no card.
    return (ci==null)?null:(URL)((Object[])ci.extValue)[1];
  }

  public int selectIndex() { return pcp.currentIndex(); }
  /**
   * A new stub is made on every call, unlike AppOne, which caches one.
   */
  public AppStub getAppStub() { return new AppStub(new CLIContext()); }

  static Class cardItemExClass;
}
