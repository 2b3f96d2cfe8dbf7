/*
 * Base for a host that shows an applet page, with a right-click popup whose two commands are
 * routed through actionPerformed. "LD" reloads the current URL through the attached CLIItem, and
 * "HTML" shows getSource's text in a modal dialog that is built once and then reused. The
 * protected stopApp first asks the applet through reflection whether it agrees to exit, and only
 * then stops it.
 */
package inet.cli;

import inet.cb.InetC;
import inet.sync.AppStub;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.Method;
import java.net.URL;

public abstract class AppItem implements ActionListener,WindowListener
{ private PopupMenu ppm;
  private TextArea res_ta;
  private Dialog res_dlg;

  private CLIItem c_itm;

  public void setCLIItem(CLIItem ci) { c_itm=ci; }

  public CLIItem getCLIItem() { return c_itm; }

  public abstract boolean closeask(); 
  public abstract boolean stopApp(int idx,boolean unlock);
  public abstract void startApp(Applet app,URL purl); 
  public abstract String getSource();
  public abstract String getTitle();
  public abstract URL getURL();
  public abstract AppPanel initialize(int flags,String bkgif,String tx,String src,boolean ask);
  public abstract Container getScroll();
  public abstract AppStub getAppStub();

  public void actionPerformed(ActionEvent ev)
  { Object obj=ev.getSource();
    if(!(obj instanceof MenuItem)) return;

    MenuItem itm=(MenuItem)obj;
    String ss=itm.getActionCommand();
    if("HTML".equals(ss)) showSource();
    else if("LD".equals(ss))
    { try
      { if(c_itm!=null) c_itm.refurbish(getURL(),CLITool.CLOSE);
      } catch(Throwable thr) { CLITool.showMessage(thr,getScroll()); }
    }
  }

  /**
   * The popup is built on the first call and added to that first container; later calls reuse it
   * and only change where it is shown.
   */
  public void showPopMenu(Container pp,int ph,int pv)
  { if(ppm==null)
    { PopupMenu ppp=new PopupMenu();
      CLITool.addMenuItem(ppp,"LD",CLITool.getRes("REFURIBLISH","refurbish"),this);
      CLITool.addMenuItem(ppp,"HTML","HTML",this);

      pp.add(ppp); ppm=ppp;
    }
    ppm.show(pp,ph,pv);
  }

  public void showSource()
  { String ss=getSource();
    // A null or empty source shows nothing.
    if(ss==null || ss.length()<1) return;
    Dialog dlg=res_dlg;
    // The dialog is sized to the screen minus 50 pixels each way and placed at 25,25 to leave even
    // margins, for example 1870x1030 on a 1920x1080 screen; later calls only replace its text.
    if(dlg==null)
    { dlg=InetC.makeDialog(InetC.getWindow(getScroll()),"HTML",true);
      res_dlg=dlg;
      Dimension sd=InetC.getScreenSize();

      dlg.setSize(sd.width-50,sd.height-50);
      dlg.setLayout(new BorderLayout());
      TextArea cta=new TextArea();
      dlg.add(cta,BorderLayout.CENTER);
      dlg.setLocation(25,25);
      res_ta=cta;
      dlg.addWindowListener(this);
    }
    res_ta.setText(ss);
    dlg.setVisible(true);
  }

  /**
   * -1 means there is no selected card; AppMul overrides this with its current card index.
   */
  public int selectIndex() { return -1; }

  /**
   * Returns false only when the applet's public appexit(boolean) returns Boolean false. A missing
   * method or any thrown error is ignored and the applet is stopped anyway, and a null applet
   * counts as already stopped.
   */
  protected boolean stopApp(Applet app,boolean unlock)
  { if(app==null) return true;
    try
    { Class cls=app.getClass();
      Class clss[]={Boolean.TYPE};
      Method mtd=cls.getMethod("appexit",clss);
      Object objs[]={new Boolean(unlock)};
      Object obj=mtd.invoke(app,objs);
      if(obj instanceof Boolean)
      { if(!((Boolean)obj).booleanValue()) return false;
      }
    } catch(Throwable thr) {}
    app.stop(); return true;
  }

  public void windowClosing(WindowEvent e) { e.getWindow().dispose(); }

  public void windowOpened(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowActivated(WindowEvent e) { }
  public void windowDeactivated(WindowEvent e) { }
}
