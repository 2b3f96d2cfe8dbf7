/*
 * Wraps one AWT window for a CLIItem and serves as both its window listener and the action
 * listener for its menus. The window is normally a new frame, but in modal mode it is a modal
 * dialog owned by the nearest ancestor frame. initMenu must run before updateMenu or openFrame can
 * do anything, because it creates the menu bar, the Window menu and the count of fixed menus that
 * later rebuilds start after. Each menu command's first letter routes it in execcmd: M goes to
 * InetC, S to system actions and W to reopening another frame. A secondary frame adds itself to
 * the main window's Window menu on first activation and removes that entry when closed through
 * exit.
 */
package inet.cli;

import inet.HVector;
import inet.cb.InetC;
import inet.sync.CMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuContainer;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

//CLITool's AWT's windows
public class CLIWindow extends WindowAdapter implements ActionListener
{
   //------ window object ------
   private Window appWin;
   //------ all info ------
   private CLIItem appItem;
   //------ old window component ------
   private Component ocomp;
   //------ menu bar ------
   private MenuBar cmb;
   /**
    * Number of bar menus built by initMenu; updateMenu rebuilds from this index, so those menus
    * stay untouched.
    */
   private int c_init;
   /**
    * Set on this frame's first activation so it is listed in the main window's Window menu only
    * once; exit clears it.
    */
   private boolean b_open=false;
   //------ window menu ------
   private Menu mnu_w;
   //------ msgbox ------
   private static CMsgBox c_ynr;
   //--------- app title---
   public AppTitle _appt;
   //-----------------
   public CLIWindow(CLIItem item)
   {
      initialize(item);
   }
   /**
    *    menu command action.
    *    prefix: "W"=window frame;  "M"=database item menu; "S"=system item menu;
    */
   public void actionPerformed(ActionEvent e)
   {
      String cmd;
      Object obj=e.getSource();
      if (obj instanceof MenuItem)
      {
         MenuItem mi=(MenuItem)obj;
         cmd=mi.getActionCommand();
         // A command needs a prefix letter plus at least two characters; null or shorter commands
         // are dropped.
         if (cmd==null || cmd.length()<3)
            return;
         if (cmd.startsWith("MSS") || cmd.startsWith("MSR"))
            InetC.infotree=null;
         // Builds the menu path for InetC.infomenu by prefixing each enclosing menu's label, e.g.
         // item "Open" under submenu "File" under bar menu "Data" gives "Data - File - Open"; the
         // walk stops at the MenuBar, which is not a Menu.
         String label=mi.getLabel();
         MenuContainer mm=mi.getParent();
         while (mm instanceof Menu)
         {
            Menu submenu=(Menu)mm;
            label=submenu.getLabel()+" - "+label; 
            mm=submenu.getParent();
         }
         InetC.infomenu = label;
         try
         {
            // Any Throwable from the command is shown in this window instead of escaping into the
            // event thread.
            execcmd(cmd,e.getModifiers());
         }
         catch(Throwable ex)
         {
            CLITool.showMessage(ex,appWin);
         }
      }
   }
   //--------------
   private void checkvalidate()
   {
      if (appWin.isVisible())
         appWin.validate();
   }
   //-------------------
   public void closeFrame(String id)
   {
      // Removes only the first Window-menu item whose command is "W" plus the id, and does nothing
      // before initMenu has built that menu.
      Menu mn=mnu_w;
      int nc=0;
      if (mn!=null)
      {
         nc=mn.getItemCount();
      }
      String w="W"+id;
      for(int i=0; i<nc; i++)
      {
         MenuItem mi=mn.getItem(i);
         if (w.equals(mi.getActionCommand()))
         {
            mn.remove(i);
            break;
         } 
      }
   }
   //***this method call when appWin must remove from his parent***
   public boolean dispose()
   {
      CLIItem oi=appItem;
      // If the item and its sub items refuse to stop, nothing is detached and false is returned
      // with the window still open.
      if (!oi.stop(-1,CLITool.CLOSE | CLITool.CLOSESUB,true))
         return false;
      CLIItem parent=oi.parent;
      if (parent!=null)
      {
         parent.moveChild(oi);
         appItem=null;
      }
      appWin.dispose();  
      return true;
   }
   //-------------------
   public void execcmd(String cmd,int modifiers) throws Exception
   {
      // The first character picks the command family and the rest is passed on, so "MSS" reaches
      // InetC.execcmd as "SS".
      char c=cmd.charAt(0);
      String cm=cmd.substring(1);
      if (c=='M')
      {
         int imm=0;
         // Each mask tests both the old and the extended AWT bit (SHIFT_MASK 0x01 with
         // SHIFT_DOWN_MASK 0x40, CTRL_MASK 0x02 with CTRL_DOWN_MASK 0x80), so imm is 1 for Shift,
         // 2 for Ctrl and 3 for both.
         if ((modifiers & 0x41) != 0)  //shift
            imm |= 1;
         if ((modifiers & 0x82) != 0)  //ctrl
            imm |= 2;
         InetC.execcmd(cm,imm);
      }
      else if (c=='S')
      {
         if ("LD".equals(cm))
         {
            CLITool.closeWindow(true);
            appItem.refurbish(null,CLITool.CLOSE | CLITool.CLOSESUB);
         }
         else if ("LNK".equals(cm))
         {
            CmdFile.editCmdLnk(null);
         }
         else if ("RL".equals(cm))
         {
            CLITool.restart();
         }
         else if ("CLB".equals(cm))
         {
            CLITool.clearRes(true);
         }
         else if ("TASK".equals(cm))
         {
            InetC.showtaskmsg(0);
         }
         else if ("MSG".equals(cm))
         {
            InetC.showtaskmsg(1);
         }
         else if ("IMMSG".equals(cm))
         {
            InetC.showtaskmsg(2);
         }
      }
      else if (c=='W')
      {
         CLITool.openclose(cm,false);
      }
   }
   //***this method call when close button(X) clicked***
   public void exit(boolean reorclose)
   {
      CLIItem oi=appItem;
      if (oi.b_main)
      {
         if (reorclose)
         {
            String s=CLITool.getRes("APPEXIT","Application Exit?");
            // Without a menu bar the shared box is used: result 2 refurbishes instead of exiting,
            // any other positive result cancels, and 0 goes on to exit; with a menu bar a plain
            // OK/Cancel is asked.
            if (cmb==null)
            {
               if (c_ynr==null)
               {
                  c_ynr=new CMsgBox(true);
                  c_ynr.showBn2(CLITool.getRes("REFURIBLISH","refurbish"));
               }
               int i=c_ynr.show(appWin,s); 
               if (i==2)
               {
                  try
                  {
                     oi.refurbish(null, CLITool.CLOSE | CLITool.CLOSESUB);
                  }
                  catch(Throwable ex)
                  {
                     CLITool.showMessage(ex,appWin);
                  }
                  return;
               }
               if (i>0)
                  return;
            }
            else if (!CLITool.okCancel(appWin,s))
               return;
         }
         // The process exits only if the main item and its sub items stop.
         if (oi.stop(-1,CLITool.CLOSE | CLITool.CLOSESUB,true))
            CLITool.exit(0); 
         return;
      }
      if (reorclose)
      {
         if (oi.closeask() && !CLITool.okCancel(appWin,CLITool.CLOSEWIN))
            return;
      }
      // Unlike dispose, only CLOSE is passed here, without CLOSESUB.
      if (!oi.stop(-1,CLITool.CLOSE,true))
         return;
      CLIItem parent=oi.parent;
      if (parent!=null)
      {
         parent.moveChild(oi);
         appItem=null;
      }
      appWin.dispose();
      // A secondary frame is reported closed to CLITool, and its entry is removed from the main
      // window's Window menu, undoing what windowActivated added.
      if (appWin instanceof Frame)
      {
         CLIWindow mw=CLITool.getMainWin();
         if (mw!=null && mw!=this)
         {
            String fid=appWin.getName();
            CLITool.openclose(fid,true);
            mw.closeFrame(fid);
         }
      }
      // References are cleared so the window and item can be collected; this object cannot be used
      // again after exit.
      ocomp=null;
      appWin=null;
      appItem=null;
      cmb=null;
      mnu_w = null;
      b_open=false;
      Runtime.getRuntime().gc();
   }
   //-------------------
   public Window getWindow()
   {
      return appWin;
   }
   //**** automate call ****/
   private void initialize(CLIItem apt)
   {
      Window wFrm=null;
      appItem=apt;
      apt.setCAppMain(this);
      // Walks up the ancestors to the nearest item whose window is a Frame, skipping dialogs; if
      // none is found, or the mode is not modal, a plain frame is made below.
      if (InetC.isModal())
      {
         for (CLIItem item=apt.parent; item!=null; item=item.parent)
         {
            CLIWindow mw=item.getCLIWindow();
            if (mw!=null)
            {
               Window w=mw.getWindow();
               if (w instanceof Frame)
               {
                  wFrm=new Dialog((Frame)w,true);
                  break;
               }
            }
         }
      }    
      if (wFrm==null)
         wFrm = CLITool.makeFrame(); 
      CLITool.initFont(wFrm);
      wFrm.setLayout(new BorderLayout(2,2));
      wFrm.addWindowListener(this);
      appWin = wFrm;
   }
   //------------------

   public void initMenu(HVector menu)
   {
      // Requires appWin to be a Frame; a modal dialog would fail this cast.
      MenuBar mb=new MenuBar();
      cmb=null;
      Font ft=InetC.menuFont();
      mb.setFont(ft);
      ((Frame)appWin).setMenuBar(mb);
      cmb=mb;
      setMenus(CLITool.getRes("OTHER","\u5176\u5b83"),menu,0);
      // Taken before the Window menu is added, which goes inside the first bar menu and so leaves
      // the bar count unchanged.
      c_init=mb.getMenuCount();
      Menu mn=new Menu(CLITool.getRes("WINDOW","\u7a97\u53e3"));
      mn.setFont(ft);
      mb.getMenu(0).insert(mn,0);
      mnu_w = mn;
      checkvalidate();
   }
   //-------------------
   public void openFrame(String id,String name)
   {
      if (mnu_w==null)
         return;
      if (name==null || name.length()<1)
         name=CLITool.getRes("NEWFRAME","NEW FRAME");
      CLITool.addMenuItem(mnu_w,"W"+id, name, this);
   }

//------sub menu---

   //each entry: flag char, level code, ';', label
   private void setMenus(String rootname,HVector root,int offset)
   {
      // Entries are read with one step of look-ahead: llv, nn and ms describe the previous entry,
      // which becomes a menu only if the next entry's level starts with its level. mp and mpp are
      // a stack of open menus and their levels, so nesting is limited to ten.
      MenuBar mb=cmb;
      int nc=root.size();
      int dp=-1;
      // Bar menus from index offset onward are reused in place before new ones are appended.
      int moffset=mb.getMenuCount();
      Menu mi=null;
      Menu[] mp=new Menu[10];
      String[] mpp=new String[10];
      String item=(String)root.elementAt(0);
      int ii=item.indexOf(';');
      String nn=item.substring(ii+1); 
      int ms=((item.charAt(0)>'0')?1:0);
      String llv=InetC.trimLevel(item.substring(1,ii));
      Font font=InetC.menuFont();
      // If the second entry is not a child of the first, the first is a top-level leaf, so a menu
      // named rootname is opened to hold such leaves.
      if (nc>1)
      {
         item=(String)root.elementAt(1);
         ii=item.indexOf(';');
         if (!InetC.trimLevel(item.substring(1,ii)).startsWith(llv)) 
         { 
            if (offset<moffset)
            {
               mi=mb.getMenu(offset);
               offset++;
               mi.removeAll();
               mi.setLabel(rootname);
               mi.setEnabled(true);
            }
            else
            {
               mb.add(mi=new Menu(rootname));
               mi.setFont(font);
            }
            mp[0]=mi;
            mpp[0]=llv.substring(0,1);
            dp=0; 
         }
      }
      for(int i=((nc>1)?1:0); i<nc; i++)
      {
         String itemn0=(String)root.elementAt(i); 
         ii=itemn0.indexOf(';');
         String der=itemn0.substring(ii+1); 
         int msi=((itemn0.charAt(0)>'0')?1:0);
         String lv=InetC.trimLevel(itemn0.substring(1,ii));
         // Trace with trimmed levels A "File", A1 "Open", A2 "-", B "Help", B1 "About": A1 opens
         // bar menu File, A2 makes Open an item in it, B adds a separator and empties the stack,
         // B1 opens bar menu Help, and About is added after the loop.
         if (lv.startsWith(llv))
         {
            if (dp<0)
            {
               if (offset<moffset)
               {
                  mi=mb.getMenu(offset);
                  offset++;
                  mi.removeAll();
                  mi.setLabel(nn);
                  mi.setEnabled(true);
               }
               else
               {
                  mb.add(mi=new Menu(nn));
                  mi.setFont(font);
               }
               dp=0;
            }   
            else
            {
               mp[dp++].add(mi=new Menu(nn));
               mi.setFont(font);
            }
            mp[dp]=mi;
            mpp[dp]=llv;
            if (ms!=0)
               CLITool.addMenuItem(mi,"M"+llv,nn, this);
         }
         else
         {
            if (nn.charAt(0)=='-')
               mi.addSeparator();
            else
               CLITool.addMenuItem(mi,"M"+llv,nn, this);
            // Pops the stack until the current level extends an open menu's level; when the stack
            // is empty, mi falls back to mp[0].
            while (dp>=0)
            {
               if (lv.startsWith(mpp[dp]))
                  break;
               dp--;
            }
            mi=mp[(dp<0)?0:dp];
         }
         ms=msi;
         llv=lv;
         nn=der;
      }
      if (nn.charAt(0)=='-')
         mi.addSeparator(); 
      else if (nc>1)
         CLITool.addMenuItem(mi,"M"+llv,nn, this); 
      //..................... disable unused menus
      moffset--; 
      // Menus that existed before this call and were not reused are blanked and disabled rather
      // than removed, so later rebuilds can reuse their slots.
      for(;moffset>=offset; moffset--)
      {
         mi=mb.getMenu(moffset);
         mi.setLabel(""); 
         mi.setEnabled(false);
      }
   }
//----------
   public void setView(Component co,Dimension dim,boolean center,boolean resizable)
   {
      Window cw=appWin;
      if (ocomp!=null)
      {
         cw.remove(ocomp);
         ocomp = null;
      }
      cw.add(co,"Center");
      if (dim!=null)
      {
         boolean isFrm=(cw instanceof Frame);
         if (isFrm)
         {
            ((Frame)cw).setResizable(resizable);
         }
         Dimension scn=InetC.getScreenSize();
         // A frame whose requested size reaches the screen size in width or height is maximized
         // instead, when the Java version string compares at or above "1.4".
         if (isFrm && (dim.width >= scn.width || dim.height >= scn.height) && "1.4".compareTo(InetC.javaversion) <= 0)
         { 
            toMaxSize((Frame)cw);
         }
         else
         {
            cw.setSize(dim);
            if (center && cw.isVisible())
            {
               // Centering is clamped at the screen origin: on a 1024x768 screen an 800x600 window
               // goes to (112,84), while a 1200-wide window gets x 0.
               int cx=(scn.width-dim.width)>>1;
               int cy=(scn.height-dim.height)>>1;
               cw.setLocation(((cx<0)?0:cx),((cy<0)?0:cy));
               cw.toFront();
            }
         }
      }
      ocomp=co;
      checkvalidate();
   }
   private void toMaxSize(Frame fw)
   {  //java1.4: frame use extended state
      fw.setLocation(0,0);
      fw.setSize(InetC.getScreenSize());
      fw.setExtendedState(Frame.MAXIMIZED_BOTH);
      Point pt=fw.getLocation();
      Dimension dim=fw.getSize();
      // Negative offsets shrink the stored screen size: location (-4,-4) with size 1032x776 stores
      // 1028x772 for later getScreenSize calls.
      if (pt.x<0)
         dim.width+=pt.x;
      if (pt.y<0)
         dim.height+=pt.y;
      InetC.setScreenSize(dim);
   }
//----------
   public void updateMenu(String id,String title, HVector vt)
   {
      if (_appt!=null)
         _appt.updateID(id);
      // Rebuilds only the menus after those made by initMenu.
      setMenus(title,vt,c_init);
   }
//-----------
   public void windowActivated(WindowEvent wv)
   {
      Window w=wv.getWindow();
      InetC.setActive(w);
      if (b_open)
         return;
      Window cw=appWin;
      if (w!=cw)
         return;
      if (!(cw instanceof Frame))
         return;
      b_open=true;
      CLIWindow mw=CLITool.getMainWin();
      // The main window is never listed. A secondary frame is registered under its name and
      // labelled with its title up to the first '-', or the whole title if '-' is missing or at
      // index 0.
      if (mw!=null && mw!=this)
      {
         String fid=cw.getName();
         String ttl=((Frame)cw).getTitle();
         CLITool.addWindow(fid,cw);
         int i=ttl.indexOf('-');
         mw.openFrame(fid,(i<1)?ttl:ttl.substring(0,i));
      }
   }
   public void windowClosing(WindowEvent ev)
   {
      if (ev.getSource()!=appWin)
         return;
      exit(true);
   }
}
