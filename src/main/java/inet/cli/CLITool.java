/*
 * Static helpers for an AWT desktop client. They track open windows by oid in a singly linked
 * list, start and restart the main CLIItem window from a server URL, and read per-language
 * resource pages into a cached Hashtable. They also apply a single-instance policy taken from a
 * sync setting, and open files or URLs through configured commands or platform fallbacks. All
 * state lives in static fields shared by every caller: itm_main holds the main item, c_win heads
 * the window list and htpg caches the merged pages. start must run before exit(boolean) and
 * mainStart, which use itm_main without a null check.
 */
package inet.cli;

import inet.CNextItem;
import inet.HVector;
import inet.ReadLine;
import inet.cb.CFDWIN;
import inet.cb.InetC;
import inet.sync.BasTool;
import inet.sync.CLIOutDrv;
import inet.sync.CMsgBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CLITool extends BasTool
{

    /**
     * Main item set by start; it is null before start and again after closeWindow(false).
     */
    private static CLIItem itm_main=null;
    /**
     * Head of the registered-window list; entries whose value is null are free slots that
     * addWindow reuses.
     */
    private static CNextItem c_win=null;
    public static IOIDUListener _oidu=null;
    /**
     * Dialog created on the first okCancel and reused afterwards.
     */
    private static CMsgBox pask=null;
    private static Runtime prt=null;
    /**
     * Merged page table, cached by readPAGE only when it is non-empty.
     */
    private static Hashtable htpg=null;
    private static String apppara;
    private static CFDWIN _oins=null;

    public static String startbat=null;

    /**
     * Icon and background variant characters; they stay '0' until start reads MINIT or the stored
     * MLOGO/MMAIN items.
     */
    public static char cICON='0';
    public static char cBK='0';
    public static String jdpara=null;
    public static String URLPARA = null;
    /**
     * Passed to oiisruning of the single-instance listener in oneInstCheck.
     */
    public static String outcmds=null;
    public static boolean rmmode = true;

    /**
     * add menu item
     **/
    public static void addMenuItem( Menu pMenu, String actcmd, String txt,
            ActionListener al)
    {
        MenuItem mitem=new MenuItem(txt);
        // The action command, not the label, lets one shared listener tell the items apart.
        mitem.setActionCommand(actcmd);
        mitem.addActionListener(al);
        mitem.setFont( InetC.menuFont() );
        pMenu.add(mitem);
    }

    public static void addWindow(String oid, Window wn)
    {
        // Stores wn under oid in the first free slot, or appends a new entry at the tail.
        CNextItem item=c_win;
        CNextItem pr=null;
        // wn must be a Frame; the cast throws ClassCastException otherwise.
        String txt=((Frame)wn).getTitle();
        int ix=txt.indexOf('-');
        if(ix>0)txt=txt.substring(ix+1);
        while(item!=null)
        {
            if( item.value==null)
            {
                item.value=wn;
                item.oid=oid;
                return;
            }
            pr=item;
            item=item.next;
        }

        item=new CNextItem(wn);
        item.oid=oid;
        // An empty list makes the new entry its head.
        if(pr==null)c_win=item;
        else pr.next=item;
    }

    /**
     * check external jar
     **/
    public static void checkExtJar(Component item,  String cmd) throws Exception
    {
        int ix=cmd.lastIndexOf('.');
        // Strips the last extension and upper-cases the rest, e.g. "tool.jar" gives "TOOL". With
        // no '.' or a '.' at index 0, the whole cmd is used.
        String name=(ix<1 ? cmd : cmd.substring(0, ix)).toUpperCase();
        String mulld=out_ld;
        // The EXT sync item serves as a stamp, "0" when missing; a current item for name that
        // differs from it triggers a CLIOutDrv run.
        String times=getSyncItem("EXT");
        if(times==null || times.length()<1)times="0";
        if( ! times.equals( getCurItem(name) ) )
        {
            CLIOutDrv exrun=new CLIOutDrv();
            exrun.execStart(InetC.getWindow(item), cmd,times,(URLFLAG+"."+name),0);
        }
        else if(mulld!=null && InetC.indexSub(mulld,name,';',0)>=0)return;

        // Prepends name to the ';' list in out_ld; the membership check above only applies when
        // the stamp matches.
        if(mulld==null)mulld=name;
        else mulld=name+";"+mulld;
        out_ld=mulld;
    }

    /**
     * check URL
     **/
    public static String checkURL(String url)
    {
        int ix=url.indexOf("://");
        if(ix>=0)
        {
            ix+=3;
            char c=url.charAt(ix);
            if(c=='/')ix++;
            String rest=url.substring(ix);
            boolean b=false;
            c=rest.charAt(0);

            if(c=='.')
            {
                b=true;
            }

            if(b || rest.startsWith("<.>"))
            {
                url=rest.substring(b ? 1 : 3);
                ix=-1;
            }
        }

        if(ix<0) url= WEBURL+url;
        return url;
    }

    /**
     * ask close
     **/
    public static boolean closeask(Component comp)
    {
        return okCancel(comp, CLOSEWIN);
    }

    /**
     * close windows
     **/
    public static void closeWindow(boolean restart)
    {
        Window win=null;
        // Stops background threads before windows are disposed.
        InetC.threadStop(-1);
        CNextItem arr=c_win;
        String strwn=null;
        Window mainwn=(itm_main==null)?null:itm_main.getWindow();

        while(arr!=null)
        {
            win=(Window)arr.value;
            // On restart the main window's entry is kept and its oid remembered; every other slot
            // is cleared.
            if(restart && win==mainwn)
            {
                strwn=(String)arr.oid;
            }
            else if(win!=null)
            {
                arr.value=null;
                // Hidden windows only lose their slot; only visible ones are disposed.
                if(win.isVisible())win.dispose();
            }
            arr=arr.next;
        }

        if(restart)
        {
            // After a restart the list holds just the main window under its old oid.
            c_win=new CNextItem(mainwn);
            c_win.oid=strwn;
        }
        else
        {
            c_win=null;
            if(itm_main!=null)
            {
                // A full close also stops the main item with its sub-items and forgets it.
                itm_main.stop( CLOSE | CLOSESUB, true );
                mainwn.dispose();
                itm_main = null;
            }
        }
        Runtime.getRuntime().gc();
    }

    /**
     * close window
     **/
    public static void closeWindow(String oid)
    {
        // Frees the slot for oid without disposing the window; oid must not be null.
        CNextItem arr=c_win;

        while(arr!=null)
        {
            if(oid.equals(arr.oid))
            {
                arr.value=null;
                arr.oid=null;
                return;
            }
            arr=arr.next;
        }
    }

    /**
     * exec out
     **/
    public static void execout(String cmd)
    {
        // Does nothing without a main window; on failure it logs and shows the command text as the
        // message.
        if( itm_main==null)return;
        CLIWindow wmain= itm_main.getCLIWindow();
        try
        {
            wmain.execcmd(cmd, 0);
        }
        catch(Exception e)
        {
            InetC.toLOGFile0(e);
            showMessage(cmd,wmain.getWindow());
        }
    }

    /**
     * exit
     **/
    public static void exit(boolean reorclose)
    {
        itm_main.getCLIWindow().exit(reorclose);
    }

    /**
     * exit
     **/
    public static void exit(int n)
    {
        // Releases the single-instance listener before the process exits.
        if(_oi!=null)_oi.oiexit();
        BasTool.exit(n);
    }

    /**
     * close message
     **/
    public static void fdCloseMsg(int lvl)
    {
        fdGetInst().closemsg(lvl);
    }

    /**
     * shared message window, created on first use
     **/
    private static CFDWIN fdGetInst()
    {
        CFDWIN inst=_oins;
        if(inst==null)_oins=inst=new CFDWIN(2000);
        return inst;
    }

    /**
     * show message
     **/
    public static void fdShowMsg(Object anchor,String msg,Window owner,int lvl)
    {
        fdGetInst().showmsg(owner,msg,anchor,lvl);
    }

    /**
     * apppara
     **/
    public static String getapppara()
    {
        return apppara;
    }

    /**
     * get Last Used
     **/
    public static String getLastUsed(String dbid)
    {
        boolean all=false;
        // With an empty dbid, the last used DBID is read from sync instead.
        if(dbid==null || dbid.length()<1)all=true;
        if(all)
        {
            dbid=getSyncItem(URLFLAG+".DBID" );
            if(dbid==null || dbid.length()<1)return null;
        }
        String ttl=null;
        // ATTR bit 0x08 enables a stored title per DBID, written by setLastUsed.
        if( (ATTR & 0x08)!=0)ttl=getSyncItem(URLFLAG+".DBID." +dbid);
        if(ttl==null ||  ttl.length()<1)
        {
            if(all)return dbid;
            return null;
        }
        // E.g. stored DBID "A" with title "Main" gives "A;Main"; without a title only "A".
        if(all)return dbid+';'+ttl;
        return ttl;
    }

    /**Gets the main window as <code>Frame</code>.*/
    public static Frame getMainFrame()
    {
        if( itm_main==null)return null;
        return (Frame) itm_main.getWindow();
    }

    /**Gets the <code>CLIWindow</code>.*/
    public static CLIWindow getMainWin()
    {
        if( itm_main==null) return null;
        return itm_main.getCLIWindow();
    }

    /**Joins the numbered rows of a key from Hashtable, separated by ';'.*/
    public static String getMULROWS(Hashtable pg,String key)
    {
        // Reads key, then key+"0", key+"1" and so on until a value is missing or empty. E.g.
        // X="a", X0="b" gives "a;b". A missing key yields null without looking at X0.
        String sh=(String)pg.get(key);
        String sval=null;
        int ix=0;
        while(sh!=null && sh.length()>0)
        {
            if(sval==null)sval=sh;
            else sval=sval+';'+sh;
            sh=(String)pg.get(key+String.valueOf(ix));
            ix++;
        }
        return sval;
    }

    /**
     * haveItemStart
     **/
    public static boolean haveItemStart(String skey,Hashtable tb)
    {
        if(tb ==null || tb.size() <1)return false;
        Enumeration  iter = tb.keys();
        String key;
        while( iter.hasMoreElements() )
        {
            // Keys must be Strings or the cast throws.
            key = (String)iter.nextElement();
            if(key.startsWith(skey))return true;
        }
        return false;
    }

    /**
     * get info message
     **/
    public static String infomsg()
    {
        String infotree=InetC.infotree;
        String strmsg=InetC.infomenu;

        // E.g. infotree "T" and infomenu "M" give "T - M"; with no infotree the menu text is
        // returned as is.
        if(infotree!=null && infotree.length()>=1)
        {
            if(strmsg==null || strmsg.length()<1)strmsg=infotree;
            else strmsg=infotree+" - "+strmsg;
        }
        return strmsg;
    }

    /**
     * init color
     **/
    public static void initcolor(Component wind)
    {
        Color clr=InetC.clrSYSBK;

        Component win=wind;
        // Walks up the parent chain, colouring every AppPanel, and stops after colouring the first
        // CLILRPanel.
        while(win!=null)
        {
            if(win instanceof AppPanel)
            {
                win.setBackground(clr);
            }
            else if(win instanceof CLILRPanel)
            {
                win.setBackground(clr);
                break;
            }
            win=win.getParent();
        }
    }

    /**
     * add popupMenu
     **/
    public static PopupMenu initLD_HTML(Container container, ActionListener al)
    {
        PopupMenu menu    =new PopupMenu();
        addMenuItem(menu, "LD"       , getRes("REFURIBLISH", "refurbish"   ), al);
        addMenuItem(menu, "HTML"     , "HTML"                      , al);

        // The popup must be added to a component before it can be shown on it.
        container.add(menu);
        return menu;
    }

    /**
     * init Menu
     **/
    public static void initMenus(String oid,String title,HVector vct)
    {
        if(itm_main==null)return;

        CLIWindow win=itm_main.getCLIWindow();
        // An empty title rebuilds the whole menu; otherwise only the menu for oid is updated.
        if(title==null || title.length()<1)win.initMenu(vct);
        else win.updateMenu(oid,title,vct);
    }

    public static boolean isInternet()
    {
        // Requires both ATTR bit 0x100 and a true URM current item.
        return ( (ATTR & 0x100)!=0 && InetC.toBoolean(getCurItem("URM"), false) );
    }

    /**
     * mark main item as top
     **/
    public static void mainStart()
    {
        itm_main.b_top=true;
    }

    /**
     * create Frame
     **/
    public static Frame makeFrame()
    {
        Frame frm=new Frame();

        try
        {
            // The icon path depends on cBK; load failures are ignored and the frame is returned
            // without an icon.
            Image img= InetC.readImage(frm, InetC.addToLDir("inet/bk/wingif.jpg", cBK), 0,0);
            if(img!=null)frm.setIconImage(img);
        }
        catch(Exception e)
        {
        }
        return frm;
    }

    /**
     * ask ok/cancel
     **/
    public static boolean okCancel(Component cmp, String msg)
    {
        if(pask==null) pask=new CMsgBox(true);
        // True only when the dialog returns 0.
        return (pask.show(cmp , msg)==0);
    }

    private static IOIListener  _oi=null;

    /**
     * chk one instance
     **/
    public static void oneInstCheck()
    {
        // Releases any previous listener so that a repeated call from start does not keep the old
        // one.
        if (_oi!=null)
        {
            _oi.oiexit();
            _oi=null;
        }

        // An empty value, "0" or "F" disables the check. A single "T" or "1" selects COILOCKED,
        // and a single '2'..'9' selects COIAUTORUN. Any other single character leaves no listener.
        String str=CLITool.getSyncItem("oneinst");
        int len=(str==null)? 0: str.length();
        if (len<1)return;
        char  c='*';
        if(len==1)
        {
            c=str.charAt(0);
            if (c=='0' || c=='F')return;
        }

        IOIListener oi=null;
        if( (c=='T' || c=='1') )
        {
            oi = new COILOCKED();
        }
        else if( (c>='2' && c<='9') )
        {
            oi = new COIAUTORUN();
            // Only '2' additionally sets ATTR bit 0x10000.
            if( c=='2')ATTR|=0x10000;
        }
        else if(len>1)
        {
            c=str.charAt(0);
            // A longer value is a class name; a leading '0' or '1' sets bit 0x10000 and is
            // stripped, e.g. "1a.b.C" loads "a.b.C".
            if ( (c>='0' && c<='1'))
            {
                ATTR|=0x10000;
                str=str.substring(1);
            }

            try
            {
                Class ocls = Class.forName(str);
                // The class needs a no-arg constructor and must implement IOIListener; any failure
                // is logged and leaves no listener.
                oi=(IOIListener)ocls.newInstance();
            }
            catch(Exception e){ InetC.toLOGFile0(e); }
        }

        if (oi!=null)
        {
            // When oiisruning returns false the JVM exits at once with status 0; otherwise the
            // listener is kept for oneInstExec and exit(int).
            if( oi.oiisruning(outcmds) )_oi=oi;
            else System.exit(0);
        }
    }

    /**
     * for one inst start
     **/
    public static void oneInstExec()
    {
        if(_oi!=null)_oi.oistart();
    }

    /**
     * open close
     **/
    public static void openclose(String oid,boolean bcls)
    {
        CNextItem arr=c_win;
        Window win=null;

        while(arr!=null)
        {
            if(oid.equals(arr.oid))
            {
                // bcls frees the slot; otherwise a visible window is raised and a hidden one
                // shown. An unknown oid does nothing.
                if(bcls)arr.value=null;
                else if(arr.value!=null)
                {
                    win=(Window)arr.value;
                    if(win.isVisible())CLITool.toFront(win,true);
                    else win.setVisible(true);
                }
                return;
            }
            arr=arr.next;
        }
    }


    /**
     * exec out command
     **/
    public static void outexec(String cmd,boolean await) throws Exception
    {
        if(prt==null) prt=Runtime.getRuntime();
        Process subPrc=prt.exec(cmd);
        if(await)
        {
            // Closing stdin and draining stdout and stderr before waitFor keeps the child from
            // blocking on a full pipe.
            subPrc.getOutputStream().close();
            InetC.readFull(subPrc.getInputStream(),-1);
            InetC.readFull(subPrc.getErrorStream(),-1);
            subPrc.waitFor();
        }
    }

    /**
     * read page
     **/
    private static Hashtable  readPage(String fnm)
    {
        byte[] bytes=InetC.readWebFile("inet/mulres/"+fnm,true);
        // Files shorter than 3 bytes count as absent.
        if(bytes==null || bytes.length<3)return null;

        ByteArrayInputStream bins=null;
        String sh=null;
        String smulTop="";
        String gmul="";
        String sval=null;
        int ix=0;
        Hashtable pg=new Hashtable();
        try
        {
            bins=new ByteArrayInputStream(bytes);
            ReadLine rdl=new ReadLine(bins);
            while( (sh=rdl.readLine(false))!=null )
            {
                // Skips lines under 2 chars and comments starting with "//" or ";-".
                if(sh.length()<2)continue;
                if(sh.startsWith("//") || sh.startsWith(";-"))
                {
                    continue;
                }

                // Splits on the first '=', stores the value under the current group prefix plus
                // the key, and needs a non-empty key.
                ix=sh.indexOf('=');
                if(ix>0)
                {
                    sval=sh.substring(ix+1);
                    sh=sh.substring(0,ix);
                    pg.put(gmul+sh,sval);
                    continue;
                }

                ix=sh.length()-1;
                // Any other line is a "[name]" header; "[]" resets the prefix.
                if(sh.charAt(0)!='['|| sh.charAt(ix)!=']')continue;

                if(ix==1)
                {
                    gmul="";
                    continue;
                }

                // The whole header text joins TOPGRP, but only the part before ',' becomes the
                // prefix. E.g. "[G1,x]" followed by "a=1" stores "G1a"="1".
                gmul=sh.substring(1,ix);
                smulTop+=";"+gmul;
                ix=gmul.indexOf(',');
                if(ix>0)gmul=gmul.substring(0,ix);
            }
        }
        catch(Exception e)
        {
        }
        finally
        {
            // A read error is swallowed, so the lines parsed so far are still returned.
            InetC.closeInputStream(bins);
        }

        // substring(1) drops the leading ';'; TOPGRP is set only if a header was seen.
        if(smulTop.length() > 1) pg.put("TOPGRP", smulTop.substring(1) );
        return pg;
    }

    /**
     * read mpage and userpage resources of the current language
     **/
    public static Hashtable readPAGE()
    {
        Hashtable pg=null;
        Hashtable upg=null;
        if(htpg==null)
        {
            // Reads mpage<LANG>.txt and userpage<LANG>.txt.
            String suffix=InetC.cwLANG+".txt";
            pg      =readPage("mpage"+suffix);
            upg     =readPage("userpage"+suffix);
            if(pg==null)pg=(upg!=null ? upg: new Hashtable());
            else if(upg!=null)
            {
                Enumeration  iter = upg.keys();
                String key;
                String sval;
                String shv;

                while( iter.hasMoreElements() )
                {
                    key = (String)iter.nextElement();
                    sval=(String)upg.get(key);
                    if(sval==null || sval.length() <=0 )continue;
                    shv = (String) pg.get(key);
                    // User values replace main values, except when the main value has ';' or ':'
                    // past its first character; then the user value is appended. E.g. "a;b" plus
                    // "c" gives "a;b;c", while "a" plus "c" gives "c". Empty user values are
                    // skipped.
                    if(shv!=null && shv.length()>=1 && (shv.indexOf(';')>=1 || shv.indexOf(':')>=1) )
                    {
                        sval=shv+';'+sval;
                    }
                    pg.put(key,sval);
                }
            }
            // An empty result is not cached, so the files are read again next time.
            if(pg.size()>0)htpg=pg;
        }
        else pg=htpg;
        return pg;
    }

    /**restart*/
    public static void restart()
    {
        // Keeps the main window entry; start then stops the old main item before loading WEBURL.
        // Any Throwable is logged.
        closeWindow(true);
        try
        {
            start(WEBURL);
        }
        catch(Throwable e)
        {
            InetC.toLOGFile0(e);
        }
    }

    public static void setapppara(String para)
    {
        apppara=para;
    }

    public static void setLastUsed(
            String sdbs,String sttl,String sUrl)
    {
        // Writes the keys getLastUsed reads, plus URM, then persists them with savesync.
        String key = URLFLAG + ".DBID" ;
        setSyncItem( key, sdbs  );
        if( (ATTR & 0x08)!=0)setSyncItem( key +'.'+ sdbs  ,sttl );

        setSyncItem(URLFLAG + ".URM" ,sUrl);
        savesync();
    }

    public static void setStartBat(String str)
    {
        // A value is kept once it has 2 or more chars; a shorter or null one is replaced.
        if(startbat==null || startbat.length()<2)
        {
            startbat = str;
        }
    }

    public static void showFile(
            Component cmp,String pfn,boolean ifSync) throws Exception
    {
        int ix=pfn.lastIndexOf('.');
        String pfx=null;

        String syscmd = null;
        if(ix>0)
        {
            // The command is looked up as "cmd."+extension, e.g. "doc.PDF" uses "cmd.pdf". A name
            // without a '.' past index 0 uses "cmd.default".
            pfx=pfn.toLowerCase();
            boolean bhtml=( pfx.startsWith("http://")
                    || pfx.startsWith("https://") );

            if(!bhtml)
            {
                pfx=pfx.substring(ix+1);
                bhtml=(InetC.indexSub("htm;html;jsp;asp;php;shtml",pfx, ';',0)>=0);
            }
            // http(s) URLs and html-like extensions go through checkURL and share "cmd.html".
            if(bhtml)
            {
                pfn=checkURL(pfn);
                pfx="html";
            }
            syscmd=getSyncItem("cmd."+pfx);
        }
        else syscmd=getSyncItem("cmd."+(pfx="default"));


        if(syscmd!=null && syscmd.length()>0)
        {
            showFile(syscmd, pfn,ifSync);
            return;
        }

        // Fallbacks in order are rundll32 when ATTR bit 0x400 is set, then showFile16 on Java 1.6
        // or later, which ends the search when it returns true.
        if( (ATTR&0x400)!=0)
        {
            try
            {
                Runtime.getRuntime().exec( new String[]{"rundll32",
                  "url.dll,FileProtocolHandler", pfn});
                return;
            }
            catch(Exception e)
            {
            }
        }

        if("1.6".compareTo(InetC.javaversion)<=0)
        {
            try
            {
                Object ret=InetC.invokeClass("inet.javaver16.CLITool16",
                  "showFile16", new Class[]{String.class },  new Object[]{ pfn });
                if(InetC.toBoolean(ret, false))
                {
                    return;
                }
            }
            catch(Exception e)
            {
                if(cmp!=null)showMessage(e,cmp );
            }
        }

        // As a last step, editCmdLnk handles the entry for pfx and the configured command is
        // looked up again; if it is still empty nothing opens.
        CmdFile.editCmdLnk(pfx);
        syscmd=getSyncItem("cmd."+pfx);
        if(syscmd!=null && syscmd.length()>0)
        {
            showFile(syscmd, pfn,ifSync);
        }
    }

    /**
     * show file
     **/
    private static void showFile(String cmdext,String fn,boolean ifSync)
            throws Exception
    {
        char sp=File.separatorChar;
        // A path lacking the native separator has the other one converted, e.g. "a/b.txt" becomes
        // "a\b.txt" on Windows.
        if(fn.indexOf(sp)<0)
        {
            char alt=(sp=='/' ? '\\':'/');
            fn=fn.replace(alt,sp);
        }
        // The command is split on whitespace and fn is appended as one argument, so spaces in fn
        // survive. E.g. "viewer -r" gives ["viewer","-r",fn].
        StringTokenizer st=new StringTokenizer(cmdext);
        String[] cmdarray=new String[st.countTokens()+1];
        for(int i=0; st.hasMoreTokens(); i++)cmdarray[i]=st.nextToken();
        cmdarray[cmdarray.length-1]=fn;
        if(prt==null) prt=Runtime.getRuntime();
        Process subPrc=prt.exec(cmdarray);
        if(ifSync)subPrc.waitFor();
    }

    /**
     * show url
     **/
    public static void showURL(CLIItem itm,URL purl,String target,int mode)
    {
        if(itm==null)return;
        boolean b = true;
        try
        {
            itm.startURL(purl, target, mode, b);
        }
        catch(Throwable t)
        {
            t.printStackTrace();
            CLITool.showMessage(t, itm.getWindow() );
            // A failure is shown to the user; only Error subclasses also close the item.
            if(t instanceof Error)itm.stop( CLOSE, b);
        }
    }

    /**
     * show url
     **/
    public static void showURL(URL purl)
    {
        showURL(itm_main,purl,"_blank",0);
    }

    /**
     * start main window
     **/
    public static void start(String url) throws Exception
    {
        if(itm_main!=null)
        {
            // An existing main item is stopped first; start aborts if stop returns false. Cookies
            // are cleared and the instance check runs again.
            if(!itm_main.stop( -1 , CLOSE | CLOSESUB, true)) return;
            itm_main.getCLIWindow().dispose();
            InetC.COOKIE=null;
            oneInstCheck();
        }
        else
        {
            initSysCL();
            oneInstCheck();
            Hashtable pg=readPAGE();
            String syncSet="CLRBK";
            String sval=(String)pg.get("MINIT");
            int len=(sval!=null)? sval.length(): 0;

            // A MINIT of 2 or more chars sets background, icon and, if present, the login flag,
            // e.g. "Ab1" gives cBK 'a', cICON 'b' and MLOGIN "1".
            if(len>1)
            {

                cBK=Character.toLowerCase(sval.charAt(0));
                setCurItem("MMAIN", String.valueOf(cBK));

                cICON=Character.toLowerCase(sval.charAt(1));
                setCurItem("MLOGO",String.valueOf(cICON));
                if(len>2)setCurItem("MLOGIN", String.valueOf(sval.charAt(2)));
            }
            else
            {
                boolean bicon=false,bbk=false;
                String logo=getCurItem("MLOGO");
                String nowbk=getCurItem("MMAIN");

                bicon=((logo!=null && logo.length()>0));
                bbk=((nowbk!=null && nowbk.length()>0));

                // Otherwise stored MLOGO/MMAIN win, and only a one-char MINIT sets the background.
                if(bicon || bbk)
                {
                    if(bicon)cICON=Character.toLowerCase(logo.charAt(0));
                    if(bbk)cBK=Character.toLowerCase(nowbk.charAt(0));
                }
                else if(len>0)
                {
                    cBK=Character.toLowerCase(sval.charAt(0));
                    setCurItem("MMAIN", String.valueOf(cBK));
                }
            }
            if(cBK>='A')syncSet=syncSet+Character.toUpperCase(cBK);
        }


        CLIItem itm=new  CLIItem(new AppOne(true));
        itm_main=itm;
        itm.showNew();

        if(url.indexOf('?')<0)
        {
            if(url.charAt(url.length()-1)!='/')url=url+'/';
            String srv=CLITool.URLPARA;
            if(srv==null || srv.length() <1)
            {
                srv="msclass=inetbas.web.webpage.LoadWorkspace";
            }
            url+="mservlet?"+srv;
        }
        itm.b_main=true;
        itm.startURL(new URL(url),"_self",CLOSE | CLOSESUB, true);
    }

    /**
     * start again
     **/
    public static void startsys()
    {
        // Does nothing without a login handler; otherwise it closes every window including the
        // main one and redoes the login.
        if(ologin==null)return;
        closeWindow(false);
        ologin.login_redo();

    }

    /**
     * to front
     **/
    public static void toFront(Window wn)
    {
        toFront(wn,true);
    }

    /**
     * to front
     **/
    static void toFront(Window wn,boolean chk)
    {
        // While a modal dialog is active, ExitModal handles the window; a non-Frame window is
        // otherwise left untouched.
        if(chk && InetC.isModal() )
        {
            ExitModal.exec(wn);
        }
        else if(wn instanceof Frame)
        {
            Frame frm=(Frame) wn;
            // On Java 1.4 or later an iconified frame is restored before it is raised.
            if("1.4".compareTo(InetC.javaversion)<=0)
            {
                if( (frm.getState() & Frame.ICONIFIED)!=0)
                frm.setExtendedState(Frame.NORMAL);
            }
            wn.toFront();
        }
    }

}
