/*
 * Hosts a single applet in one AppPanel and keeps its applet, URL, title, source and close-ask
 * flag. initialize sets up the panel, and startApp records the running applet. A right-button
 * release on the panel opens the inherited popup unless the attached CLIItem is the main one.
 */
package inet.cli;

import inet.sync.AppStub;

import java.applet.Applet;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

public class AppOne extends AppItem implements MouseListener
{ private AppPanel pcon;
  private Applet papp;
  private String s_tt,s_rc;
  private URL c_url;
  private AppStub stub;
  private boolean c_ask;

  public AppOne(boolean btitle)
  { pcon=new AppPanel(btitle);
    pcon.addMouseListener(this);
  }

  public boolean closeask() { return c_ask; }

  /**
   * The stub is cached until stopApp succeeds; that clears it, so the next applet gets a fresh
   * stub.
   */
  public AppStub getAppStub()
  { if(stub==null)
    { stub=new AppStub(new CLIContext());
    }
    return stub;
  }

  public Container getScroll() { return pcon.getScroll(); }
  public String getSource() { return s_rc; }
  public String getTitle() { return s_tt; }
  public URL getURL() { return c_url; }

  public AppPanel initialize(int flags,String bkgif,String tx,String src,boolean ask)
  { if(bkgif!=null && bkgif.length()>1) pcon.setBKGif(bkgif);

    s_tt=(tx==null || tx.length()<2)?null:pcon.setTitle(tx);
    s_rc=src; c_ask=ask;
    return pcon;
  }

  public void mouseClicked(MouseEvent ev) { }
  public void mouseEntered(MouseEvent ev) { }
  public void mouseExited(MouseEvent ev) { }
  public void mousePressed(MouseEvent ev) { }
  public void mouseReleased(MouseEvent ev)
  { if(ev.getID()==MouseEvent.MOUSE_RELEASED)
    { int md=ev.getModifiers()&MouseEvent.BUTTON3_MASK;
      // getCLIItem is dereferenced here, so setCLIItem must have been called before a right-click
      // arrives.
      if(md!=0 && !getCLIItem().b_main)
      { showPopMenu(pcon,ev.getX(),ev.getY());
      }
    }
  }

  public void startApp(Applet app,URL purl) { papp=app; c_url=purl; }

  public boolean stopApp(int idx,boolean unlock)
  { if(papp==null) return true;
    // If the applet refuses to exit, papp and stub are kept so a later attempt can retry.
    if(!stopApp(papp,unlock)) return false;
    papp=null; stub=null;
    return true;
  }
}
