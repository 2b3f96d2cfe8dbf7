/*
 * Start-up entry that runs a CSync update for clitool.jar and cycli.jar, then logs into the web
 * workspace with a shop id. The id is kept as the CFDID sync item. When no id is stored, out_exec
 * asks for it in a small dialog, and pressing Enter or closing the dialog stores the id and logs
 * in. Update errors are shown in the login window instead of being thrown.
 */
package inet.init;

import inet.cb.InetC;
import inet.cli.CDevMain;
import inet.cli.CLITool;
import inet.sync.BasTool;
import inet.sync.CSync;
import inet.sync.ISYSListener;
import inet.sync.ISyncListener;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * 程序执行与升级模块
*/
public class CYMain extends CDevMain
	implements ISyncListener, WindowListener, KeyListener
{
	private CSync sync;
	private Dialog dfdid;
	private TextField tfdid;

	public CYMain()
	{
	}
	public static void main(String args[])
	{
		execargs(args);
		new CYMain().start(true);
	}
	protected void exec( String para, boolean autosw )
	{
		CLITool.initcenv(para, true);
		// Configured only once, with unpacking turned off and cycli.bat as the batch file.
		if( sync == null )
		{
			sync = new CSync(this);
			sync.setUnpack(false);
			sync.settev("clitool.jar", "cycli.jar",
				"clitool*cycli*resver");
			sync.setExecBat("cycli.bat");
		}
		try
		{
			sync.exec(para, autosw );
		}catch(Throwable mt )
		{
			plogin.showMessage(mt.getMessage());
		}
	}
	private void execinput()
	{
		// The input is trimmed first. An empty value returns before the dialog is disposed, so
		// nothing is saved and the dialog stays open.
		String sfdid = tfdid.getText().trim();
		if( sfdid.length() < 1 )
			return;
		// The id is saved before login, so later starts find it and skip the dialog.
		BasTool.setSyncItem("CFDID", sfdid);
		BasTool.savesync();
		try
		{
			dfdid.dispose();
			execLogin(sfdid);
		}catch(Exception mt ) { }
	}
	private void execLogin(String sfdid)
	{
		// The shop id reaches the workspace loader as the CFDID URL parameter; id 12 gives
		// msclass=icy.web.CYLoadWorkspace&CFDID=12.
		CLITool.URLPARA = "msclass=icy.web.CYLoadWorkspace&CFDID="
			+sfdid;
		try
		{
			CLITool.start(CLITool.WEBURL);
		}catch(Throwable tx)
		{
			plogin.showMessage(tx.getMessage());
		}
	}
	/**
	 * This override has an empty body, so no environment set-up happens here.
	 */
	protected void initenv()
	{
	}

	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e)
	{
		// Enter submits the shop id; the other key events are ignored.
		if( e.getKeyCode() == KeyEvent.VK_ENTER )
			execinput();
	}
	public void keyTyped(KeyEvent e) { }

	public void out_ctrl(boolean bctrl)
	{
		plogin.setControl(bctrl);
	}

	public void out_exec(boolean isys, boolean bmem)
	{
		String sfdid = BasTool.getSyncItem("CFDID");
		Window wparent = plogin.getWindow();
		CLITool.checkISYS(wparent, isys? ISYSListener.NEWSYS : ISYSListener.NORMAL); 
		// A missing or empty stored id opens the input dialog; otherwise the login starts at once.
		if( sfdid == null
			|| sfdid.length() < 1 )
		{
			Dialog dlg = InetC.makeDialog(wparent,
				"\u5206\u5e97\u4ee3\u53f7\u8bbe\u7f6e", true);
			dfdid = dlg;
			dlg.addWindowListener(this);
			Panel pc = new Panel(new BorderLayout());
			pc.add(new Label(BasTool.getRes("SHOPID", "SHOP ID")),
				BorderLayout.WEST);
			pc.add(tfdid = new TextField(15));
			tfdid.addKeyListener(this);
			dlg.setLayout(new BorderLayout());
			dlg.add(pc, BorderLayout.CENTER);
			BasTool.initFont(dlg);
			dlg.pack();
			Dimension cs = InetC.getScreenSize();
			// Centres the packed dialog on the screen.
			dlg.setLocation((cs.width - dlg.getWidth())/2,
				(cs.height - dlg.getHeight())/2);
			dlg.setVisible(true);
		}else
		{
			execLogin(sfdid);
		}
	}
	public void out_info(String sinfo)
	{
		plogin.showWorkInfo(sinfo);
	}
	public void out_msg(String msg)
	{
		plogin.showMessage(msg);
	}

	public void windowActivated(WindowEvent e) { }
	public void windowClosed(WindowEvent e) { }
	/**
	 * Closing the dialog submits whatever has been typed.
	 */
	public void windowClosing(WindowEvent e)
	{
		execinput();
	}
	public void windowDeactivated(WindowEvent e) { }
	public void windowDeiconified(WindowEvent e) { }
	public void windowIconified(WindowEvent e) { }
	public void windowOpened(WindowEvent e) { }
}
