/*
 * Shows a message dialog with an OK button, an optional Cancel button and an optional extra
 * button, and returns the index of whichever one closed it. show builds the dialog on first use,
 * or again when the owner window changes, then sizes, centres and displays it. actionPerformed and
 * windowClosing store the choice in c_idx and dispose the dialog, and show returns that index once
 * setVisible returns.
 */
package inet.sync;

import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class CMsgBox extends WindowAdapter implements ActionListener
{
  private Label  lbmsg; private Dialog pdlg;
  /**
   * c_idx holds 0 for OK, 1 for Cancel or for closing the window, and 2 for the extra button.
   */
  private Button bnok,bncancel,bn2; private int c_idx=0;
  
  private Panel c_bns; private Frame c_frm;
  
  //=======================================================
  //** constructor
  //=======================================================
  public CMsgBox(boolean isretry)
  {
    // Cancel exists only when isretry is true; otherwise enableCancel does nothing and show leaves
    // it out of the button row.
    if(isretry)bncancel=InetC.createBTN(BasTool.CANCEL,this);
  }
  
  //=======================================================
  //** button invoke
  //=======================================================
  public void actionPerformed(ActionEvent e)
  { Object o=e.getSource();
    // An event from any other source returns early and leaves the dialog open.
    if(o==bnok)c_idx=0;else
    if(o==bncancel)c_idx=1; else
    if(o==bn2)c_idx=2; else return; pdlg.dispose();
  }
  
  //=======================================================
  //** enable bncancel
  //=======================================================
  public void enableCancel(boolean b_enable)
  { if(bncancel!=null)bncancel.setVisible(b_enable); }
  
  //=======================================================
  //** get frame
  //=======================================================
  private Window getFrame(Component p)
  {
    // 1. if p is a frame
    if(p instanceof Window)return (Window)p;
    // 2. find frame
    Container pp=p.getParent();
    while(pp!=null&&!(pp instanceof Window))pp=pp.getParent();
    // When no Window ancestor exists, one hidden Frame is created and cached in c_frm, so later
    // calls share the same owner and do not rebuild the dialog.
    if(pp instanceof Window)return (Window)pp;
       else return c_frm!=null?c_frm:(c_frm=new Frame("new Frame()"));
  }
    
  //=======================================================
  //** show
  //=======================================================
  public int show(Component p,String msg)
  {
    Window frm=getFrame(p);
    // On a rebuild a new OK button is created, while the existing Cancel and extra buttons are
    // reused and placed into the new panel.
    if(pdlg==null||pdlg.getParent()!=frm)
    {
      pdlg=InetC.makeDialog(frm,
                            BasTool.getRes("SYSDLG","System Dialog"),true);
      BasTool.initFont(pdlg);
      pdlg.setLayout(new BorderLayout());
      pdlg.add(lbmsg=new Label("",Label.CENTER),BorderLayout.CENTER);
      Panel pbb=new Panel(new FlowLayout(FlowLayout.CENTER));
      pbb.add(bnok=InetC.createBTN(BasTool.OK,this));
      if(bncancel!=null)pbb.add(bncancel);
      // c_bns is kept so that showBn2 can add the extra button to a dialog that is already built.
      if(bn2!=null)pbb.add(bn2); c_bns=pbb;
      pdlg.add(pbb,BorderLayout.SOUTH);
      pdlg.addWindowListener(this);
    }
    
    // set msg
    lbmsg.setText(msg); BasTool.initFont(pdlg);
    pdlg.pack(); 

    Dimension dsc=InetC.getScreenSize();
    Dimension dlg=pdlg.getSize();
    // Enforces a minimum size of 300x100, so a dialog packed at 220x60 becomes 300x100.
    if(dlg.width<300||dlg.height<100)
    { dlg=new Dimension(dlg.width<300?300:dlg.width,dlg.height<100?100:dlg.height);
      pdlg.setSize(dlg);
    }
    // Centres the dialog on screen; a 300x100 dialog on a 1024x768 screen is placed at (724>>1,
    // 668>>1) = (362,334).
    pdlg.setLocation((dsc.width-dlg.width)>>1,(dsc.height-dlg.height)>>1);
    pdlg.setVisible(true);
    // c_idx is not reset before showing, so the result is whatever the last button press or window
    // close recorded.
    return c_idx;
  }
  
  //=======================================================
  //** show the extend 2nd button
  //=======================================================
  public void showBn2(String bn2B)
  {
    // A null or empty label hides an existing extra button instead of creating one.
    if(bn2B!=null&&bn2B.length()>=1)
    { if(bn2==null)
      { bn2=InetC.createBTN(bn2B,this); 
        // If the dialog has not been built yet, show adds bn2 to the panel when it builds it.
        if(c_bns!=null)c_bns.add(bn2);
      }
      else if(!bn2.isVisible())
      { bn2.setLabel(bn2B);
        // An extra button that is already visible keeps its current label.
        bn2.setVisible(true);
      }
    }
    else if(bn2!=null&&bn2.isVisible())bn2.setVisible(false);
  }
  
  //=======================================================
  //** 窗口关闭事件
  //=======================================================
  public void windowClosing( WindowEvent e )
  { Object o=e.getSource(); if(o==pdlg){c_idx=1;pdlg.dispose();} }
}
