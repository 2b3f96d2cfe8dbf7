/*
 * Client start-up entry that runs a CSync push update and then starts the web client. CSync calls
 * the out_ methods, which drive the login window held in plogin.
 */
package inet.init;

import inet.cb.InetC;
import inet.cli.CDevMain;
import inet.cli.CLITool;
import inet.sync.CSync;
import inet.sync.ISYSListener;
import inet.sync.ISyncListener;

import java.awt.Window;

/**
 * 推送升级
*/
public class CLiMain extends CDevMain
	implements ISyncListener
{
	private CSync sync;
	public CLiMain()
	{
	}
	protected void exec( String para, boolean autosw )
		throws Exception
	{
		CLITool.initcenv(para, true);
		// The CSync is built once and reused on later exec calls. Its batch file comes from
		// CLITool.startbat, or climain.bat when that is unset or empty.
		if( sync == null )
		{
			sync = new CSync(this);
			String runbat = CLITool.startbat;
			if( runbat == null
				|| runbat.length() < 1 )
				runbat = "climain.bat";
			sync.setExecBat(runbat);
		}
		sync.exec(para, autosw);
	}
	public static void main(String args[])
	{
		execargs(args);
		new CLiMain().start(true);
	}
	public void out_ctrl(boolean bctrl)
	{
		plogin.setControl(bctrl);
	}
	public void out_exec( boolean isys, boolean bmem)
	{
		Window wparent = plogin.getWindow();
		// isys selects the NEWSYS check mode; otherwise the NORMAL mode is used.
		CLITool.checkISYS(wparent, isys? ISYSListener.NEWSYS : ISYSListener.NORMAL);
		if( bmem )
			showStyle(wparent);
		try
		{
			CLITool.start(CLITool.WEBURL);
		}catch(Throwable tx)
		{
			// A start failure is written to the log and shown in the login window.
			InetC.toLOGFile0(tx);
			plogin.showMessage(tx.getMessage());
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
}
