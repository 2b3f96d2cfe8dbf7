/*
 * Builds the title bar picture from a logo and a stretched title image, draws the url list over it
 * and moves a red time string upward. With groups configured, paint composes the logo background
 * once per setBounds and copies it onto a fresh buffer; otherwise paintcott's image is the buffer
 * itself. updateID swaps s_res and clears the buffer, so the next paint redraws the urls.
 */
package inet.cli;

import inet.cb.InetC;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;

/**
	It shows page title and urls, drawn over the pictures logogif.jpg and titlegif.jpg in "inet/bk/". 
	<p>"TOPGRP" is a ';'-separated list of groups; the urls of each group are read from "&lt;group&gt;TOPURLS"
	and a group is chosen by updateID when the id starts with one of its prefixes.
 */
public class AppTitle extends AppPage {
	private int y_tm, y_mh;
	private int _wco=0;
	private String _sid="*";
	private String _sidcvs[];
	private Image bkcoimg;
	private boolean bkcoinit=true;
	/**
	 * Returns the picture and the logo width; small mode gives null when neither image exists,
	 * otherwise an empty picture is returned. An mb_h below 1 takes the logo's height.
	 */
	public static Object[] paintcott(Component m_pg, int pan_w, int mb_h, boolean bSmallTT) {
		Image pitsz, logoimg=InetC.readPoolImage(m_pg, InetC.addToLDir("inet/bk/logogif.jpg",CLITool.cICON), 0, 0,0f);
		int logo_w=(logoimg==null)?0:logoimg.getWidth(m_pg);
		Image bgimg=InetC.readPoolImage(m_pg, InetC.addToLDir("inet/bk/titlegif.jpg",CLITool.cBK), 0, 0, 0.0f);
		boolean bnoall=(bgimg==null && logo_w<1);
		if(bSmallTT && bnoall) return null;
		if(mb_h<1) {
			mb_h=logoimg.getHeight(m_pg);	
		}
		pitsz=InetC.createImage(m_pg, pan_w, mb_h);
		if(pitsz==null) return null;
		if(!bnoall) {
			Graphics gb=pitsz.getGraphics();
			try {
				if(logo_w>0) gb.drawImage(logoimg,0,0,m_pg);
				if(bgimg!=null) InetC.drawExtend(m_pg, gb, (logo_w), 0, pan_w-logo_w, mb_h, bgimg, -1);
			}finally {
				gb.dispose();
			}
		}
		return new Object[]{pitsz, new Integer(logo_w)};		
	}
	public AppTitle (Hashtable h_gpm) {
		super(h_gpm);
		initParas(h_gpm);
	}
	public void initParas(Hashtable h_gpm) {
		initParas(h_gpm, "TOP",32);
		imgLTOR=InetC.toBoolean(h_gpm.get("TOPLEFT"), false);
		String sb=(String)h_gpm.get("TOPGRP");
		if(sb!=null && sb.length()>=1) {
			int s_len=InetC.calccount(sb, ';', true)*2+2;
			String cvs[]=new String[s_len];
			String s;
			int pos=-1,posi,i=0;
			// Slots come in code and url pairs, pair zero being the '*' default with the initial
			// s_res. "A;B,C" yields "*", s_res, "A", the ATOPURLS rows, "B,C", the BTOPURLS rows:
			// only text before the first comma names the key.
			cvs[i++]="*";
			cvs[i++]=s_res;
			do{
				pos++;
				posi=pos;
				pos=sb.indexOf(';', posi);
				s=(pos<1)?sb.substring(posi):sb.substring(posi, pos);
				cvs[i++]=s;//code
				posi=s.indexOf(',');
				s=CLITool.getMULROWS(h_gpm, ((posi<1)?s:s.substring(0, posi))+"TOPURLS");
				cvs[i++]=s;//value
			}while(pos>0);
			_sidcvs=cvs;
		}
	}
	public boolean isTitle() {
		return true;
	}
	public void paint(java.awt.Graphics g) {
		if(imgbuf==null) {
			Dimension di=this.getSize();
			int pan_w=di.width, mb_h=di.height;
			boolean bSmallTT=(_sidcvs!=null);
			Graphics gb=null;
			Object[] logo;
			Image pitsz;
			//1.image bg
			if(bSmallTT) {			
				if(bkcoinit) {
					logo=paintcott(this, pan_w, mb_h,true);
					if(logo!=null) {
						bkcoimg=(Image)logo[0];
						_wco=((Number)logo[1]).intValue();
					}
					bkcoinit=false;
				}
				pitsz=imgbuf=InetC.createImage(this, pan_w, mb_h);
				if(pitsz==null) return;
				gb=pitsz.getGraphics();
			}else{
				logo=paintcott(this, pan_w, mb_h,false);
				if(logo==null) return;
				pitsz=imgbuf=(Image)logo[0];
				_wco=((Number)logo[1]).intValue();
				gb=pitsz.getGraphics();
			}
			//2.paint URLS
			try {
				if(bkcoimg!=null) {
					gb.drawImage(bkcoimg,0,0,this);
				}
				drawURLS(gb, _wco+8);
				// The time text starts just below the bar and moves up 4 pixels each paint,
				// restarting at y_mh once negative: height 32 and font 12 give 38, 34, 30 and on.
				y_tm=mb_h+getFont().getSize()-6;
				y_mh=y_tm;//1th line's y
			}catch(Exception x){
			}finally{
				if(gb!=null) gb.dispose();
			}
		}
		g.drawImage(imgbuf, 0, 0, this);
		if(b_tm && s_tm!=null){
			if(y_tm<0) {
				y_tm=y_mh;
			}
			g.setColor(Color.red);
			g.drawString(s_tm, x_tm+8, y_tm);	
			y_tm-=4;
		}
	}	
	public void setBounds(int x,int y,int width,int height){
		super.setBounds(x,y,width,height);
		// Forces the small background to be recomposed at the new size when the buffer is next
		// rebuilt.
		bkcoinit=true;		
	}
	/**
	 * Picks the group whose code or any comma-separated alternate prefixes sid, preferring the
	 * longest code: with groups "A" and "AB", sid "ABX" selects "AB" in either order. The length
	 * test uses the whole entry, alternates included, while len keeps only the primary code; no
	 * match or an empty sid gives the default pair.
	 */
	public void updateID(String sid) {
		String cvs[]=_sidcvs;
		if(cvs==null) return;
		int lencvs=cvs.length, len=0;
		String code="", urls=null;
		String s, sb;
		if(sid!=null && sid.length()>0) {
			int r=2, pos;
			do{
				sb=cvs[r++];
				if(len<sb.length()) {
					pos=sb.indexOf(',');
					boolean bmatch;
					if(pos<0) {
						bmatch=sid.startsWith(sb);
					}else{
						s=sb.substring(0, pos);
						bmatch=sid.startsWith(s);
						if(!bmatch) {
							String alt=sb.substring(pos+1);
							do{
								pos=alt.indexOf(',');
								bmatch=sid.startsWith((pos<1)?alt:alt.substring(0, pos));
								if(bmatch) break;
								alt=alt.substring(pos+1);
							}while(pos>0);
						}
						sb=s;
					}
					if(bmatch) {
						len=sb.length();
						code=sb;
						urls=cvs[r];
					}
				}
				// Skips the urls slot so r points at the next code.
				r++;
			}while(r<lencvs);
		}
		if(len<1) {
			code=cvs[0];
			urls=cvs[1];
		}
		if(!code.equals(_sid)) {
			s_res=urls;
			imgbuf=null;
			_sid=code;
			repaint();
		}
	}
}
