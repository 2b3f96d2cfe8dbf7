/*
 * Shows a hover message after a one-second delay: showMessage records the text and screen point,
 * closes any message on screen and starts a thread whose run waits, then shows the text only if
 * the wait was not interrupted and the text is still the current one.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;

public class APPMSG implements Runnable
{ private Window winpar;
  private String _msg;
  private int    _px,_py;
  private Thread _th;

  public APPMSG(Component ccp)
  { winpar=InetC.getWindow(ccp);
  }

  public void run()
  { String gstr=_msg; boolean nor=true;

    try { Thread.sleep(1000); } catch(Exception e) { nor=false; }
    if(nor && gstr.equals(_msg)) CLITool.fdShowMsg(new Point(_px,_py),gstr,winpar,0);
  }

  public void stop()
  { _msg=null;
    if(_th!=null)
    { try { _th.interrupt(); } catch(Exception ex) {}
      _th=null;
    }
    CLITool.fdCloseMsg(0);
  }

  public void showMessage(String ss,int px,int py)
  { if(ss.equals(_msg)) return;
    _msg=ss; _px=px; _py=py;
    if(_th!=null)
    { try { _th.interrupt(); } catch(Exception ex) {}
    }
    CLITool.fdCloseMsg(0);
    _th=new Thread(this);
    _th.start();
  }
}
