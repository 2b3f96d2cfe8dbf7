/*
 * Status bar page that registers with InetC as the state listener and shows a message, a fixed
 * text and a blinking time string over a cached background. paint builds the buffer once from
 * stategif.jpg, or a cleared area, plus the url list and separator lines, then draws the texts
 * over it on every call.
 */
package inet.cli;

import inet.cb.IStateListener;
import inet.cb.InetC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.util.Hashtable;

public class AppState extends AppPage implements IStateListener {
	private int x_fix, w_fix;
	private String s_msg, s_fix;
	private boolean b_vv=true;
	public AppState(Hashtable h_gpm) {
		super(h_gpm);
		InetC.initIStateListener(this);
		initParas(h_gpm);
	}
	public void paint(Graphics g) {
		Dimension di=this.getSize();
		int w=di.width, h=di.height;
		if(imgbuf==null)
		{
			imgbuf=InetC.createImage(this, w, h);
			if(imgbuf==null) return;
			Graphics gb=imgbuf.getGraphics();
			Image img=null;
			String gif=InetC.addToLDir("inet/bk/stategif.jpg",CLITool.cBK);
			if(gif!=null && gif.length()>=2) {
				img=InetC.readImage(this, gif, 0, 0);
			}
			try {
				if(img==null || !InetC.drawExtend(this, gb, 0, 0, w, h, img, -1)) {
					gb.clearRect(0, 0, w, h);
				}
				drawURLS(gb, w_fix * 2);
				int y=h-2;
				if(b_tm) {
					InetC.draw2DLine(gb,x_tm, 1, x_tm, y, Color.black);
				}
				if(url_w>1) {
					InetC.draw2DLine(gb,url_x, 1, url_x, y, Color.black);
				}
				// The fixed text area starts w_fix pixels left of url_x; w_fix is 160 unless
				// BOTWFIX sets it.
				x_fix=url_x-w_fix;
				InetC.draw2DLine(gb,x_fix, 1, x_fix, y, Color.black);
				gb.setColor(InetC.stateLine);
				gb.drawLine(0, 0, w, 0);//state
			}catch(Exception x){
			}finally{
				gb.dispose();
			}
		}
        g.drawImage(imgbuf, 0, 0, this);
        Font ft = getFont();
        FontMetrics fm = getFontMetrics(ft);
        // Centres the baseline vertically: height 24 and font size 12 give 18, less the leading.
        int y=(getSize().height+ft.getSize())/2 - fm.getLeading();
        if(s_msg!=null) {
        	final int str_lx=8;
        	g.drawString(s_msg, str_lx, y);
        }
        if(s_fix!=null) {
        	g.drawString(s_fix, x_fix+8, y);
        }
		if(b_tm && b_vv && s_tm!=null){
			g.setColor(Color.red);
			g.drawString(s_tm, x_tm+8, y);
		}		
		// Toggling shows the time string only on every other paint, so repeated repaints make it
		// blink.
		b_vv=!b_vv;
	}
	public void state_message(String smsg) {
		s_msg=smsg;
		repaint();
	}
	public void state_fixed(String sfix) {
		s_fix=sfix;
		repaint();
	}	
	protected void initParas(Hashtable h_gpm) {
		initParas(h_gpm, "BOT", 16);
		w_fix=InetC.objToInt(h_gpm.get("BOTWFIX"), 160);		
	}
	public boolean isTitle() {
		return false;
	}
}
