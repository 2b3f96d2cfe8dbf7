/*
 * Hosts a page view inside its own scroll pane, sizes that view or the window around it from page
 * parameters, and paints a composed background with a centred title above the view. initParas must
 * run first: it reads position and size from the page tables, chooses fill, fixed or screen-based
 * sizing, and calls initSize, which doLayout repeats later for the child view. getYLOGOTOP caches
 * the logo height and the bottom of the title band in one packed int that getBKImg, initSize and
 * paint all read. setTitle and setBKGif drop that cache or the background buffer so the next paint
 * rebuilds them, and a background image that cannot be read turns off its ld_ flag so it is not
 * read again.
 */
package inet.cli;

import inet.CBKGifListener;
import inet.HVector;
import inet.cb.CBKGif;
import inet.cb.CScrollPane;
import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Window;
import java.util.Hashtable;

public class AppPanel extends Panel implements CBKGifListener {
	/**
	 * Negative w_min or h_min mean a percentage of the screen (see stringToInt); w_max and h_max
	 * stay -1 unless the onLoad size list supplies them; c_x and c_y are the lowest left and top
	 * positions initSize allows.
	 */
	private int w_min, h_min,w_max=-1, h_max=-1,c_x,c_y;	
	/**
	 * ld_tt, ld_bk and ld_st say whether getBKImg should still try the title, bkgif and formgif
	 * images; b_win is set by initParas when the scroll pane's parent is a Window.
	 */
	private boolean fillall,ld_tt=false, ld_bk=true, ld_st=true, b_title,b_win, bunup;
	private boolean bgif;
	private CScrollPane c_sp;
	private Image imgbuf;
	private String s_tt, s_tt2;
	private int y_icolab=-1;
	private CBKGif bkgif;
	private static String _autosize;
	/**
	 * Builds and caches "800,560,screenWidth,screenHeight", the four-number size list initParas
	 * uses when the onLoad argument is too short to hold one.
	 */
	private static String getAutoSize() {
		String s=_autosize;
		if(s==null || s.length()<2) {
			Dimension di=InetC.getScreenSize();
			StringBuffer sb=new StringBuffer();
			sb.append("800,560,").append(di.width).append(",").append(di.height);
			_autosize=s=sb.toString();
		}
		return s;
	}
	/**Measures the frame border sizes with an offscreen frame.*/
	private static void initwinrect(Font ft){
		Frame app=new Frame();
		app.setLayout(new BorderLayout(2, 2));
		app.setFont(ft);
		int w=200, h=200;
		app.setSize(w, h);
		// Places all but one pixel of the frame off the top-left of the screen so it can be
		// realised and measured.
		app.setLocation(-(w-1), -(h-1));
		Panel tmp=new Panel();
		app.add(tmp, BorderLayout.CENTER);
		app.setVisible(true);
		Dimension dipanel=tmp.getSize();
		int rw=dipanel.width, rh=dipanel.height;
		// A panel with no size yet means the frame was not laid out, so fixed 8 by 32 borders are
		// assumed.
		if(rh<=0 || rw<=0) {
			InetC.win_rw=8;
			InetC.win_rh=32;
		}else{
			// Border is frame size minus inner panel plus one, e.g. a 184 by 161 panel gives 17
			// and 40.
			InetC.win_rw=w-rw+1;
			InetC.win_rh=h-rh+1;
		}
		app.dispose();
	}
	/**
	 * Turns a title that may start with an img tag into "<flag><src>\n<text>": the flag is "0"
	 * when align is left, center or absent and "2" otherwise, and the icon part is empty without a
	 * src. Titles shorter than two characters give null.
	 */
	public static String toIcoTitle(String tt) {
		//html title is like:
		//<img src="..." align="" />Title
		if(tt!=null && tt.length()>=2) {
			String icostr="", salign="";
			int aligh=1, anpos;
			if(tt.startsWith("<img ") && (anpos=tt.indexOf('>', 5))>0) {
				// The entries alternate name and value, hence the step of two in the loop below.
				HVector hv=CLITool.divNameValue(tt.substring(5, anpos));
				anpos++;
				tt=tt.substring(anpos);
				int lenhv=hv.size();
				for(int i=0;i<lenhv;i+=2) {
					String sai=((String)hv.elementAt(i)).toLowerCase();
					if("src".equals(sai)) {
						icostr=(String)hv.elementAt(i+1);
					}else if("align".equals(sai)) {
						salign=(String)hv.elementAt(i+1);
						aligh=("left".equalsIgnoreCase(salign) || "center".equalsIgnoreCase(salign)) ? 1 : 0;
					}
				}
			}
			if(icostr==null) {
				icostr="";
			}else if(icostr.length()>0) {
				icostr=((aligh!=0)?"0":"2")+icostr;
			}
			return icostr+"\n"+tt;
		}
		return null;
	}
	/**
	 * Splits up to four fields on ch into a four-slot array; absent fields stay 0, text after the
	 * fourth is ignored, and each field goes through InetC.objToInt with 0 as fallback, e.g.
	 * "640,480" gives {640,480,0,0}.
	 */
	private static int[] toIntAry(String sz, char ch) {
		if(sz==null || sz.length()<1) return null;
		int lena=4, ary[] = new int[lena];
		int pos=0, posi=0;
		int i=0;
		while(i<lena) {
			posi=sz.indexOf(ch, pos);
			String s=(posi<0) ? sz.substring(pos) : sz.substring(pos, posi);
			ary[i]=InetC.objToInt(s, 0);
			i++;
			if(posi<0) break;
			pos=posi+1;
		}
		return ary;
	}	
	/** class constructors */	
	public AppPanel(boolean btitle) {
		setLayout(null);
		setBackground(InetC.clrSYSBK);
		b_title=btitle && (CLITool.ATTR&2)==0;
		bgif=true;
		bunup=true;
		c_sp=new CScrollPane();
		// initParas decides between window and embedded mode from this pane's parent, so the pane,
		// not the panel, is what must be placed in a container.
		c_sp.add(this);
	}
	public Image bk_BKGif(){
		return getBKImg();
	}
	public boolean bk_used() {
		// True in a window, or until setUpGif(true); paint then uses getBKImg instead of the
		// shared CBKGif.
		return b_win || bunup;
	}
	public void doLayout() {
		if(getComponentCount()>0) initSize(getComponent(0), false);
	}	
	/**
	 * Returns the cached buffer while it is at least as large as the panel; otherwise composes the
	 * title image, a 24-pixel formgif strip just below the logo, and bkgif over the rest into a
	 * new panel-sized image. When none of the three is available the current buffer is returned
	 * unchanged.
	 */
	private Image getBKImg() {
		Image imgall=imgbuf;
		Dimension pan_size=this.getSize();
		int pan_w=pan_size.width, pan_h=pan_size.height;
		if(imgall!=null && pan_w<=imgall.getWidth(this) && pan_h<=imgall.getHeight(this)) return imgall;
		String sb=s_tt;
		boolean bhastt=(sb!=null && sb.length()>0);
		boolean bhasbk=false;
		boolean bhastt2=false, bstr=false;
		imgall=null;
		Image imgtt=null,imgbk=null,imgstr=null;
		// ld_tt is cleared whether or not paintcott succeeds, so the title strip is requested at
		// most once per setTitle that finds an icon.
		if(bhastt && b_title && ld_tt && b_win) {
			Object[] ori=AppTitle.paintcott(this, pan_w, 0,false);
			if(ori!=null) {
				ld_tt=false;
				imgtt=(Image)ori[0];
				bhastt2=true;
			} else {
				ld_tt=false;
			}
		}
		if(ld_bk) {
			imgbk=InetC.readImage(this, InetC.addToLDir("inet/bk/bkgif.jpg",CLITool.cBK), 0, 0);
			if(imgbk==null) {
				ld_bk=false;//not found, so skip it from now on
			} else {
				bhasbk=true;
			}
		}
		if(bhastt && ld_st) {
			imgstr=InetC.readImage(this, InetC.addToLDir("inet/bk/formgif.jpg",CLITool.cBK), 0, 0);
			if(imgstr==null) {
				ld_st=false;
			} else {
				bstr=true;
			}
		}
		if(bhastt2 || bstr || bhasbk) {
			imgbuf=null;
			imgall=InetC.createImage(this, pan_w, pan_h);
			if(imgall==null) return null;
			int top=this.getYLOGOTOP(imgtt, false)>>16;
			Graphics gb=imgall.getGraphics();
			try {
				if(bhastt2) {
					gb.drawImage(imgtt, 0, 0, this);
				}
				if(bstr) {
					int lenhl=24, yhl=top;
					InetC.drawExtend(this,gb,0,yhl,pan_w,lenhl,imgstr,-1);
					top=yhl+lenhl;
				}
				if(bhasbk) {
					InetC.drawExtend(this,gb,0,top,pan_w,pan_h-top,imgbk,-1);
				}
			}catch(Exception x) {
			}finally{
				gb.dispose();
			}
			imgbuf=imgall;
		}
		return imgbuf;
	}
	/**
	 * With fillall, or when the fixed size fits the scroll pane, the view takes the pane's inner
	 * size; otherwise the fixed size is kept so the pane scrolls, negative values resolved as
	 * screen percent (-50 on a 1280-wide screen gives 640).
	 */
	public Dimension getPreferredSize() {
		Insets ins=c_sp.getInsets();
		int w=w_min, h=h_min;
		Dimension spdim=c_sp.getSize();
		if(!fillall && (w<0 || w>spdim.width || h<0 || h>spdim.height)) {
			if(w<0 || h<0) {
				Dimension dis=InetC.getScreenSize();
				if(w<0) w=(int)(-w_min*dis.width/100.0f);
				if(h<0) h=(int)(-h_min*dis.height/100.0f);
			}
		}else{
			w=spdim.width-(ins.left+ins.right);
			h=spdim.height-(ins.top+ins.bottom);
		}
		return new Dimension(w, h);
	}
	public Container getScroll() {
		return c_sp;
	}
	public String getTitle() {
		return s_tt;
	}
	/**
	 * Packs the logo height into the upper 16 bits and logo height plus the 24-pixel title band
	 * into the lower 16, cached until setTitle resets y_icolab; a 40-pixel logo with a title gives
	 * (40<<16)|64. With bget in window title mode the logo is read from the icon directory instead
	 * of taken from imglogo.
	 */
	private int getYLOGOTOP(Image imglogo, boolean bget) {
		if(y_icolab<0) {
			int ylogo=0, lenhl=0, ylogotop;
			boolean bhastt=s_tt!=null && s_tt.length()>0;
			if(bhastt) {
				lenhl=24;//HL_FORM
			}
			Image imgtt=imglogo;
			if(bget && b_win && b_title && ld_tt) {
				imgtt=InetC.readPoolImage(this, InetC.addToLDir("inet/bk/logogif.jpg",CLITool.cICON), 0, 0, 0.0f);
			}
			if(imgtt!=null) {
				ylogo=imgtt.getHeight(this);
			}
			ylogotop=ylogo+lenhl;
			y_icolab=(ylogo<<16)|ylogotop;//store
		}
		return y_icolab;
	}
	public Window initParas(Component comp, Hashtable h_gpm, Hashtable h_page, String stt) {
		c_x=stringToInt((String)h_page.get("LEFT"));
		c_y=stringToInt((String)h_page.get("TOP"));
		String prm=(String)h_gpm.get("onLoad");
		fillall=false;
		// Without onLoad the page's WIDTH and HEIGHT decide; with it, the text between the
		// parentheses does: one character or none means fill, under seven means the automatic
		// screen list, anything longer is min width, min height, max width, max height.
		if(prm==null || prm.length()<2) {
			w_min=stringToInt((String)h_page.get("WIDTH"));
			h_min=stringToInt((String) h_page.get("HEIGHT"));
			w_max=h_max=-1;
		} else {
			int e=prm.indexOf(')');
			prm=prm.substring(prm.indexOf('(')+1, (e<0)?prm.length():e).trim();
			int atw=prm.length();
			if(atw<=1) {
				fillall=true;
			} else {
				String siz_wh=prm;
				if(atw<7) {
					siz_wh=getAutoSize();
				}
				int wh[]=toIntAry(siz_wh, ',');
				w_min=wh[0];
				h_min=wh[1];
				w_max=wh[2];
				h_max=wh[3];
			}
		}		
		String sn=(String)h_page.get("NAME");
		if(sn!=null && sn.length()>0) {
			comp.setName(sn);
		}
		Window dlg=null;
		Container apf=c_sp.getParent();
		b_win=(apf instanceof Window);
		if(b_win) {
			dlg=(Window)apf;
			initSize(dlg, true);
			InetC.setTitle(dlg, stt);
		}else {
			initSize(comp, false);
		}
		return dlg;
	}
	/**
	 * Windows are placed against the whole screen, embedded views against this panel below the
	 * title band. fillall stretches over that area less insets; otherwise the size comes from
	 * screen percent or InetC.calcwh012 and the box is centred, never left of c_x or above c_y.
	 */
	public void initSize(Component dlg, boolean bwindows) {
		Dimension dis=InetC.getScreenSize();
		int posy=0;
		int scrx=c_x, scry=c_y;
		Dimension disz;
		if(bwindows) {
			disz=dis;
			if(InetC.win_rh<1) {//frame border sizes not measured yet
				initwinrect(dlg.getFont());
			}
		} else {
			disz=this.getSize();
			posy=getYLOGOTOP(null, true)&0xffff;
		}
		int boundsw=disz.width, boundsh=disz.height-posy;
		Insets ins=(dlg instanceof Container)?((Container)dlg).getInsets():null;
		if(fillall){
			if(posy<scry) posy=scry;
			if(bwindows) posy-=2;
			if(ins!=null) {
				scrx+=ins.left;
				posy+=ins.top;
				boundsw-=(ins.left+ins.right);
				boundsh-=(ins.top+ins.bottom);
			}
			dlg.setBounds(scrx, posy, boundsw, boundsh);
		} else {
			int ww=0,wh=0;
			if(w_min<0) {
				ww=(int)(-w_min*dis.width/100.0f);
			}else{
				ww=InetC.calcwh012(w_min,boundsw, w_max, bwindows, 0, true);
			}
			if(h_min<0) {
				wh=(int)(dis.height*(0-h_min)/100.0f);
			} else {
				wh=InetC.calcwh012(h_min, boundsh, h_max, bwindows, posy, false);
			}
			if(bwindows) {
				int centh=(boundsh-wh)>>1;
				// Adds only a positive centring offset; a window taller than the area keeps its
				// top.
				if(posy<posy+centh) posy+=centh;
			}
			int iCenter=(boundsw-ww)>>1;
			if(posy<scry) posy=scry;
			if(bwindows) posy-=2;
			if(iCenter<scrx) iCenter=scrx;
			if(ins!=null) {
				iCenter+=ins.left;
				posy+=ins.top;
				boundsw-=(ins.left+ins.right);
				boundsh-=(ins.top+ins.bottom);
			}
			dlg.setBounds(iCenter, posy, ww, wh);
		}
	}
	/**
	 * Background comes from getBKImg in window or bunup mode, otherwise from the CBKGif computed
	 * once by InetC.calcBKGif and drawn at its cx, cy offset.
	 */
	public void paint(Graphics g) {
		Image img=null;
		int top=0, left=0;
		if(bk_used()) {
			img=getBKImg();
		}else {
			CBKGif gif=bkgif;
			if(bgif) {
				bkgif=gif=InetC.calcBKGif(this);
				bgif=false;
			}
			if(gif!=null) {
				img=bkgif.bk_BKGif();
				left=gif.cx;
				top=gif.cy;
			}
		}
		if(img!=null) {
			g.drawImage(img, left, top, this);
		}
		String sb=s_tt;
		if(sb!=null && sb.length()>0) {
			String tt2=s_tt2;
			boolean has_tt2=(tt2!=null && tt2.length()>0);
			int fh=InetC.iFontH;
			Font ftt=new Font(InetC.fontname, Font.BOLD, fh+2);
			Font ftt2=null;
			Dimension rect=this.getSize();
			if(img==null) {
				g.clearRect(0, 0, rect.width, rect.height);
			}
			if(has_tt2) {
				ftt2=new Font(InetC.fontname, Font.PLAIN, fh-2);
				FontMetrics font2M = getFontMetrics(ftt2);
				// The second title starts where the main title's width ends, so it finishes at the
				// panel edge less left. Example: width 400, left 0, second title 60 wide leaves
				// 340, so a 100-wide main title starts at 120.
				rect.width-=(left+font2M.stringWidth(tt2));
			}
			g.setFont(ftt);
			FontMetrics fontM=getFontMetrics(ftt);
			int i=fontM.stringWidth(sb);
			i=(left+rect.width-i)>>1;//center
			// Baseline sits four pixels above the bottom of the title band, less the font leading.
			int y=(getYLOGOTOP(null, true)&0xffff)-4-fontM.getLeading();
			g.drawString(sb, i, y);
			if(has_tt2) {
				g.setFont(ftt2);
				g.drawString(tt2, rect.width, y);
			}
			//boundary of appcontainer
			g.setColor(InetC.clrAppRect);
			// Uses the full panel width because rect.width may have been cut for the second title.
			g.drawRect(0,0,this.getSize().width-1,rect.height-1);
		}
	}
	public void setBKGif(String bkgif) {
		// The argument is not used; only the composed background is dropped.
		imgbuf=null;
	}
	/**
	 * Stores only the text after the newline of toIcoTitle's result; ld_tt turns on when an icon
	 * part of at least two characters, flag plus source, precedes it. A changed title drops the
	 * buffer and packed logo cache, and a showing panel repaints at once.
	 */
	public String setTitle(String tt) {
		String ico=toIcoTitle(tt);
		if(ico!=null) {
			int i=ico.indexOf('\n');
			ld_tt=(i>1);
			if(i>=0) {
				ico=ico.substring(i+1);
			}
		}
		if(ico==null ? s_tt!=null : !ico.equals(s_tt)) {
			s_tt=ico;
			imgbuf=null;
			y_icolab=-1;//clear
		}
		if(isShowing()) {
			Graphics g=this.getGraphics();
			paint(g);
			g.dispose();
		}
		return ico;
	}
	public void setTitle2(String tt2) {
		s_tt2=tt2;
	}
	public void setUpGif(boolean set) {
		bunup=!set;
	}
	public void setView(Component viewpan) {
		if(getComponentCount()>0) {
			remove(0);
			Runtime.getRuntime().gc();
		}
		add(viewpan);
	}
	/**
	 * Toggles the scroll pane rather than the panel and revalidates the pane's parent; an
	 * unchanged state only validates this panel.
	 */
	public void setVisible(boolean visi) {
		CScrollPane cs=c_sp;
		if(visi!=cs.isVisible()) {
			cs.setVisible(visi);
			Container c = cs.getParent();
			if(c!=null) {				
				c.validate();
			}
		}else{
			validate();
		}
	}
	/**
	 * A trailing '%' marks a percentage, returned negated: "50%" gives -50, and empty or null
	 * gives 0.
	 */
	private int stringToInt(String sval) {
		if(sval==null || sval.length()<1) return 0;
		int i=sval.length()-1;
		if(sval.charAt(i)=='%') {
			return 0-InetC.objToInt(sval.substring(0, i), 0);
		}
		return InetC.objToInt(sval, 0);
	}
	/**
	 * Skips AWT's default background clear; paint draws its own background.
	 */
	public void update(Graphics g) {
		paint(g);
	}
}
