/*
 * Builds a tree of window items. Each node holds an AppItem that shows content in a container, a
 * singly linked list of child nodes, and, for a top window, a CLIWindow. startURL resolves a
 * target name to a node, creating and showing a new child when none matches, then passes the
 * address to CLITool.execURL. runApplet loads an applet class into the item. runFrame splits the
 * item into two child items in a split panel and starts each child's src. Both use stop to close
 * the running app and child windows before they replace the content.
 */
package inet.cli;

import inet.CNextItem;
import inet.HVector;
import inet.cb.InetC;
import inet.sync.AppStub;
import inet.sync.IRunHtml;
import inet.sync.ISYSListener;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;

/**
 * 窗口项图形
 */
public class CLIItem extends WindowAdapter implements IRunHtml
{
	/** 是否主窗口项 */
	public boolean b_main=false;

	public boolean b_top=false;

	/**
	 * b_nor is set from the prepared flag in startURL and read by isHtml. b_tt is passed to each
	 * new AppOne. b_mnu comes from the MENUAPP parameter and makes a parent stop this child after
	 * its siblings.
	 */
	private boolean b_nor=false,b_tt=true,b_mnu=false;

	private String c_target;

	/** 所有子项 */
	private CNextItem c_sub;

	/**
	 * This is the name that find and startURL match against a target; "_blank" means the item has
	 * no name.
	 */
	private String psname="_blank";

	private AppItem papi;

	private Container pcon;

	private URL purl;

	public CLIItem parent;

	/** 窗口主对象 */
	public CLIWindow pmain;

	/**
	 * Registers this item with the app and takes the app's scroll container as the current
	 * content.
	 */
	public CLIItem(AppItem app)
	{
		app.setCLIItem(this);
		papi=app;
		pcon=app.getScroll();
	}

	/**
	 * 增加一个子项
	 */
	public void addChild(CLIItem app)
	{
		app.parent=this;
		CNextItem ni=new CNextItem(app);
		// Pushes the new child at the head, so the list holds children newest first.
		ni.next=c_sub;
		c_sub=ni;
	}

	/**
	 * 查询是否主窗口确认关闭
	 */
	public boolean closeask()
	{
		return papi.closeask();
	}

	/**
	 * 查找数据
	 */
	private CLIItem find(String srcc)
	{
		// Searches all descendants depth-first, children before grandchildren within each branch,
		// but never this node itself; the first psname match wins.
		CLIItem pret;
		CNextItem ps=c_sub;
		while(ps!=null)
		{
			pret=(CLIItem)ps.value;
			if(srcc.equals(pret.psname)) return pret;
			pret=pret.find(srcc);
			if(pret!=null){
				return pret;
			}
			ps=ps.next;
		}
		return null;
	}

	/**
	 * 返回窗口主对象
	 * @return 窗口主对象,不是主窗口返回null
	 */
	public CLIWindow getCLIWindow()
	{
		return pmain;
	}

	/**
	 * 查找最上级应用
	 */
	public CLIItem getRoot()
	{
		CLIItem ret=this;
		while(ret.parent!=null) ret=ret.parent;
		return ret;
	}

	/**
	 * 获取框架
	 * @return 框架对象
	 */
	public Window getWindow()
	{
		// Walks up from this item to the nearest one whose CLIWindow has a window. When there is
		// none, each call makes a new frame and registers this item as its listener.
		CLIItem tm=this;
		while(tm!=null)
		{
			CLIWindow app=tm.pmain;
			if(app!=null){
				Window frm=app.getWindow();
				if(frm!=null) return frm;
			}
			tm=tm.parent;
		}
		Window ret=CLITool.makeFrame();
		ret.addWindowListener(this);
		return ret;
	}

	/**
	 * 当前是否HTML浏览
	 */
	private boolean isHtml()
	{
		return b_nor || InetC.toBoolean(InetC.cliGBVar("B.DST"),false);
	}

	/**
	 * 移走一个子项
	 */
	public void moveChild(CLIItem capp)
	{
		// Unlinks the first node holding capp by identity; if capp is absent, nothing changes.
		CNextItem ps=c_sub,ppre=null;
		while(ps!=null)
		{
			if(ps.value==capp)
			{
				if(ppre==null) c_sub=ps.next;
				else ppre.next=ps.next;
				ps=null;
				break;
			}
			ppre=ps;
			ps=ps.next;
		}
		ps=null;
	}

	/**
	 * 刷新
	 */
	public void refurbish(URL url,int attr) throws Exception
	{
		// A given URL reloads with the last target, defaulting to "_blank". Otherwise the thread
		// is stopped and purl, stored by runFrame, is reloaded. With both null, nothing happens.
		if(url!=null){
			startURL(url,(c_target==null?"_blank":c_target),attr,false);
		}else if(purl!=null){
			InetC.threadStop(-1);
			startURL(purl,(c_target==null?"_blank":c_target),attr,false);
		}
	}

	/**
	 * 更换面板
	 */
	private void repContainer(Container con,Dimension doc)
	{
		// In a top window the view is replaced through pmain. Otherwise pcon is swapped inside its
		// parent container, which it must already have.
		if(pmain!=null){
			pmain.setView(con,doc,true,true);
		}else{
			if(con==pcon) return;
			Container par=pcon.getParent();
			par.remove(pcon);
			pcon=null;
			par.add(con);
		}
		pcon=con;
        Runtime.getRuntime().gc();
	}

	/**
	 * 运行applet小区间
	 */
	public void runApplet(int p_detach,URL url,String target,String sTitle,Hashtable body
		,Hashtable applet,Hashtable params,String src,boolean hasTitle,boolean bsrc) throws Exception
	{
		String code=(String)applet.get("CODE");
		if(code==null || code.length()<2){
			CLITool.showMessage(CLITool.getRes("[%ERRNET;调用服务器错误或未授权]"),getWindow());
			InetC.toLOGFile0(src);
			return;
		}
		// Content goes on being replaced when stop succeeds. If stop refuses, it goes on only when
		// hasTitle is false.
		if(stop(p_detach,bsrc))
		{
		}else if(hasTitle){ return;
		}
		AppItem app=papi;
		// A fresh AppOne is needed when the content is no longer this app's scroll pane, for
		// example after runFrame put a split panel there.
		if(app==null || pcon!=app.getScroll()){
			papi=app=new AppOne(b_tt);
			app.setCLIItem(this);
			repContainer(app.getScroll(),null);
		}
		if(b_main && "LOGIN".equalsIgnoreCase(target)) target=CLITool.WEBURL;
		AppStub pst=app.getAppStub();
		pst.setDocumentBase(url);
		((CLIContext)pst.getAppletContext()).setCLIItem(this);
		AppPanel pap=app.initialize(p_detach,(String)body.get("background"),InetC.converapp(sTitle),src,
			InetC.equals('1',params.get("C_A")));
		if(pap==null) return;
		String exjar=(String)params.get("exjar");
		if(exjar!=null && exjar.length()>1)
			CLITool.checkExtJar(getWindow(),exjar);
		String codebase=(String)applet.get("CODEBASE");
		URL curl=url;
		// CODEBASE is resolved against the page address; without it, the page address itself is
		// the code base.
		if(codebase!=null && codebase.length()>0) curl=new URL(curl,codebase);
		pst.setCodeBase(curl);
		pst.setParams(params);
		b_mnu=InetC.toBoolean(params.get("MENUAPP"),false);
		// Strips a trailing ".class": "a.B.class" has length 9, so len becomes 3 and the code
		// becomes "a.B". A code that is exactly ".class" gives len 0 and is kept.
		int len=code.length();
		if((len-=6)>0 && ".class".equalsIgnoreCase(code.substring(len))){
			code=code.substring(0,len);
		}
		// The class needs a public no-argument constructor. The stub is set before init, and init
		// runs only after initParas has placed the applet.
		Applet inst=(Applet)Class.forName(code).newInstance();
		inst.setStub(pst);
		app.startApp(inst,url);
		pap.setView(inst);
		pap.setTitle2((String)params.get("TITLE2"));
		String ptitle=app.getTitle();
		Window frame=pap.initParas(inst,body,applet,(target!=null && target.length()>=2)?target:ptitle);
		inst.init();
		InetC.state_message(CLITool.infomsg());
		pap.setVisible(inst.isVisible());
		if(frame!=null){
			// The main item's frame is made non-resizable once the URL dialog is disposed.
			if(b_main && (frame instanceof Frame)){
				CLITool.disposeURLDLG();
				((Frame)frame).setResizable(false);
			}
			frame.setVisible(true);
			frame.toFront();
		}
	}

	/**
	 * 执行Frame命令
	 */
	public void runFrame(int p_detach,URL url,String sTitle,String sRows,HVector hv,boolean bsrc)
	{
		// Requires exactly two frame descriptions and a sRows value of the form "a,b" with
		// something before the comma.
		if(hv.size()!=2) return;
		int k=sRows.indexOf(',');
		if(k<1) return;
		int[] sWH=new int[2];
		boolean bb=(sRows.indexOf('%')>0);
		float ws;
		Dimension doc=InetC.getScreenSize();
		// With percentages, "30%,70%" gives k=3, sWH = {30, 70} and ws=100, a left share of 0.3.
		// When mnu_wid is 80 or more, that width in pixels replaces the first value and ws is 1.
		if(bb){
			int len=InetC.mnu_wid;
			sWH[0]=(len<80?InetC.objToInt(sRows.substring(0,k-1),0):len);
			sWH[1]=InetC.objToInt(sRows.substring(k+1,sRows.length()-1),0);
			ws=(sWH[0]<80?100:1);
		}else{
			// With pixel sizes, "200,600" gives ws=800. If that fits the screen, the height
			// becomes 640 and the left share is 0.25.
			sWH[0]=InetC.objToInt(sRows.substring(0,k),0);
			sWH[1]=InetC.objToInt(sRows.substring(k+1),0);
			ws=sWH[0]+sWH[1];
			if(ws>doc.width){
				ws=doc.width/ws;
				sWH[0]=(int)(sWH[0]*ws);
				sWH[1]=(int)(sWH[1]*ws);
			}else{
				doc.height=(int)(ws*0.8f);
			}
		}
		// stop running applications and sub windows
		if(!stop(CLITool.CLOSE|CLITool.CLOSESUB,bsrc)) return;
		CLILRPanel picp=new CLILRPanel(sWH[0]/ws);
		CLIItem[] papp=new CLIItem[2];
		// The attribute bits come from CLITool.ATTR, or from the page's ATTR when that is below 1.
		// Clear bits 2 and 4 ask for a top bar and a bottom bar, bit 32 marks static, bit 1
		// selects AppMul sharing the left container, and bit 128 suppresses the item listener.
		int attr=CLITool.ATTR;
		Hashtable ptable=CLITool.readPAGE();
		if(attr<1) attr=InetC.objToInt(ptable.get("ATTR"),0);
		InetC.drawbug=((attr&0x0200)!=0);
		boolean btop=((attr&2)==0),bbot=((attr&4)==0),bstatic=((attr&32)!=0);
		String url2=null;
		if(btop || bbot)
		{
			// Each bar is kept only if the page has a start item for it.
			bbot=bbot && CLITool.haveItemStart("BOT",ptable);
			btop=btop && CLITool.haveItemStart("TOP",ptable);
		}
		// The right pane shows its own title only when there is no top title bar.
		b_tt=!btop;
		AppItem pai=new AppOne(false);
		papp[0]=new CLIItem(pai);
		Container con=pai.getScroll();
		picp.setComponent(con,true);
		if((attr&1)==0){
			pai=new AppOne(b_tt);
		}else{
			pai=new AppMul(con,false);
		}
		papp[1]=new CLIItem(pai);
		picp.setComponent(pai.getScroll(),false);
		setChilds(papp);
		if(!bbot && !btop){
			repContainer(picp,doc);
		}else{
			Panel pp=new Panel(new BorderLayout());
			if(btop){
				AppTitle at=new AppTitle(ptable);
				if(pmain!=null) pmain._appt=at;
				pp.add(at,"North");
			}
			pp.add(picp,"Center");
			if(bbot) pp.add(new AppState(ptable),"South");
			repContainer(pp,doc);
		}
		if((btop && bstatic) || (bbot && !bstatic)){
		}else if((attr&128)==0){	//!EDELAYS
			InetC.initITMListener(new CTMImpl());
		}
		if(pmain!=null) InetC.setTitle(pmain.getWindow(),sTitle);
		// Each description is read as an alternating name/value list; at most one src and one name
		// are used. Each child is started on "_self", prepared only when this item is not the main
		// one.
		for(k=0;k<2;k++)
		{
			HVector hp=CLITool.divNameValue((String)hv.elementAt(k));
			int ii,jj,len=hp.size();
			url2=null;
			for(ii=0,jj=0;ii<2 && jj<len;jj++)
			{
				String s=(String)hp.elementAt(jj);
				if("src".equalsIgnoreCase(s)){
					url2=(String)hp.elementAt(++jj);
					ii++;
				}else if("name".equalsIgnoreCase(s)){
					papp[k].psname=(String)hp.elementAt(++jj);
					ii++;
				}
			}
			if(url2!=null)
			{
				try{
					papp[k].startURL(url,url2,"_self",!b_main,p_detach,false,bsrc);
				}catch(Throwable t){
					CLITool.showMessage(t,getWindow());
				}
			}
		}	//for k
		picp.initialize();
		if(pmain!=null) pmain.getWindow().setVisible(true);
		CLITool.ologin=null;
		InetC.startTM(false);
		// Stored so that refurbish(null, ...) can reload this frame page.
		purl=url;
		// Uses CLITool.outcmds when it has at least 2 characters, otherwise the global AUTOEXEC;
		// only the main item runs them.
		sTitle=CLITool.outcmds;
		if(sTitle==null || sTitle.length()<2) sTitle=InetC.cliGBVar("AUTOEXEC");
		if(b_main) InetC.execcmds(sTitle,0);
		CLITool.oneInstExec();
		CLITool.checkISYS(null,ISYSListener.INVOKED);
	}

	/**
	 * 设置父级
	 */
	public void setCAppMain(CLIWindow capp)
	{
		pmain=capp;
	}

	/**
	 * 设置全部子项
	 */
	public void setChilds(CLIItem[] papp)
	{
		// Reuses the existing nodes from the head, stopping each old item and filling from the
		// last array index down. For a two-element array, the head gets papp[1] and the next node
		// papp[0]. Extra array entries are appended; surplus old nodes are stopped and cut off.
		int k=(papp==null?-1:papp.length-1);
		CNextItem pre=null,ps=c_sub;
		CLIItem pi;
		while(k>=0 && ps!=null)
		{
			pi=(CLIItem)ps.value;
			pi.stop(-1,CLITool.CLOSE|CLITool.CLOSESUB,false);
			pi=papp[k--];
			pi.parent=this;
			ps.value=pi;
			pre=ps;
			ps=ps.next;
		}
		if(k>=0){
			while(k>=0){
				pi=papp[k--];
				pi.parent=this;
				ps=new CNextItem(pi);
				if(pre==null) c_sub=ps;
				else pre.next=ps;
				pre=ps;
			}
		}else{
			while(ps!=null)
			{
				pi=(CLIItem)ps.value;
				pi.stop(-1,CLITool.CLOSE|CLITool.CLOSESUB,false);
				ps=ps.next;
			}
			if(pre==null) c_sub=null;
			else pre.next=null;
		}
	}

	/**
	 * 显示新窗口
	 */
	public void showNew()
	{
		new CLIWindow(this).setView(pcon,null,false,true);
	}

	/**
	 * 显示新GHTML地址
	 */
	public boolean startURL(URL url,String loc,int attr,boolean bsrc) throws Exception
	{
		// Short form: the address is used as is, loc becomes the target, prepared is true and
		// execution blocks.
		return startURL(url,null,loc,true,attr,true,bsrc);
	}

	/**
	 * 显示新GHTML地址
	 * @param url 上下文地址
	 * @param loc 新区间地址
	 */
	public boolean startURL(URL url,String loc,String srcc,boolean prepared,int attr,boolean block,boolean bsrc)
		throws Exception
	{
		CLIItem dest=null;
		b_nor=prepared;
		// A relative address without "mservlet?" is not run in an item. It may go to the HTML
		// view, and the method returns false.
		if(loc!=null && loc.length()>0){
			url=new URL(url,loc);
			if(loc.indexOf("mservlet?")<0){
				if(isHtml()){
					try{
						HtmlView.getHtmlView().showURL(url);
					}catch(Exception _ex){}
				}
				return false;
			}
		}
		// The stored target becomes "_self", except for a named target, whose name is kept for
		// refurbish.
		loc="_self";
		if("_self".equals(srcc)){
			dest=this;
		}else if("_parent".equals(srcc)){
			dest=(parent!=null?parent:this);
		}else if("_top".equals(srcc)){
			dest=getRoot();
		}else if("_blank".equals(srcc)){
			dest=null;
		}else if(psname.equals(srcc) || ("_subself".equals(srcc) && "_blank".equals(psname))){
			dest=this;
		}else{
			loc=srcc;
			dest=getRoot();
			dest=dest.find(srcc);
		}
		// no target found: open a new window item
		if(dest==null){
			dest=new CLIItem(new AppOne(true));
			dest.psname=srcc;
			addChild(dest);
			dest.showNew();
		}
		if(dest.closeask()){
			if(!CLITool.okCancel(pcon,CLITool.CLOSEWIN)) return false;
		}
		dest.c_target=loc;
		CLITool.execURL(attr,url,dest,block,bsrc);
		return true;
	}

	/**
	 * 停止正在运行的应用和子窗口
	 */
	public boolean stop(int p_detach,boolean psrc)
	{
		// Stops using the app's currently selected index.
		return stop(papi.selectIndex(),p_detach,psrc);
	}

	/**
	 * 停止正在运行的应用和子窗口
	 * @param ti 选中的数据应用
	 * @param p_detach 关闭类型
	 */
	public boolean stop(int ti,int p_detach,boolean psrc)
	{
		// Stops each child; the first refusal returns false at once. The last menu child found is
		// stopped only after the others. Then the child list is dropped.
		if((p_detach&CLITool.CLOSESUB)!=0){
			CLIItem unb=null;
			CNextItem ps=c_sub;
			CLIItem pvalue;
			while(ps!=null)
			{
				pvalue=(CLIItem)ps.value;
				if(pvalue.b_mnu){
					unb=pvalue;
				}else if(!pvalue.stop(ti,p_detach,psrc)){
					return false;
				}
				pvalue=null;
				ps=ps.next;
			}
			if(unb!=null){
				unb.stop(ti,p_detach,psrc);
				unb=null;
			}
			c_sub=null;
		}
		// The item's own app is stopped only when no index is selected or CLOSE is set; otherwise
		// the result is true.
		if(ti>=0 && (p_detach&CLITool.CLOSE)==0){
		}else if(papi!=null){
			return papi.stopApp(ti,psrc);
		}
		return true;
	}

	/**
	 * Reports the activated window to InetC, whether it is a CLIWindow or a frame made by
	 * getWindow.
	 */
	public void windowActivated(WindowEvent e){InetC.setActive(e.getWindow());}

} //end class
