/*
 * Copies update files into an install folder while showing a small always-on-top progress dialog.
 * downFile stores the file list and target root and shows the dialog. The first time the dialog is
 * activated, a worker thread runs the copy loop. The loop reports progress into the dialog label
 * through the out_ callbacks and disposes the dialog when it finishes.
 */
package inet.init;

import inet.cb.InetC;
import inet.cb.PTool;
import inet.cli.CLITool;
import inet.sync.ISyncListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

/**
 * 代理下载
*/
public class CZTDOWNFILE extends WindowAdapter
	implements Runnable, ISyncListener
{
	private Dialog _pdlg;
	private Label lbmsg;
	private String _files, _sunrt;
	/**
	 * Guards against starting the worker twice, since the dialog can be activated repeatedly.
	 */
	private boolean _bopend;
	public CZTDOWNFILE()
	{
	}
	public void downFile(Window wparent,
		String files, String sunrt)
	{
		// These must be set before the dialog is shown, because the worker reads them when it
		// starts.
		_files = files;
		_sunrt = sunrt;
		Dialog pdlg = InetC.makeDialog(wparent,
			"正在更新SUNLIKE...", true);
		pdlg.setFont(new Font(InetC.fontname,
			Font.PLAIN, 16) );
		pdlg.add(lbmsg = new Label(), BorderLayout.CENTER);
		lbmsg.setBackground(Color.yellow);
		Dimension cs = InetC.getScreenSize();
		pdlg.setSize(400, 100);
		pdlg.setLocation((cs.width - 400)/2, (cs.height - 100)/2);
		pdlg.addWindowListener(this);
		_pdlg = pdlg;
		InetC.setAlwaysOnTop(pdlg, true);
		_bopend = false;
		pdlg.setVisible(true);
	}
	public void out_ctrl(boolean bctrl)
	{
		
	}
	public void out_exec(boolean isys, boolean bmem)
	{
		
	}
	public void out_info(String sinfo)
	{
		lbmsg.setText(sinfo);
	}
	public void out_msg(String msg)
	{
		lbmsg.setText(msg);
	}
	public void run()
	{
		String files = this._files;
		String sunrt = this._sunrt;
		String root = InetC.ROOTDIR;
		String spf, t, item;
		int ndx = 0;
		// Items are separated by 0x1F, and each has the form source=target. Items with no '='
		// after their first character are skipped.
		while( files != null )
		{
			ndx = files.indexOf('\u001f');
			if( ndx > 0 )
			{
				item = files.substring(0, ndx);
				files = files.substring(ndx+1);
			}else
			{
				item = files;
				files = null;
			}
			ndx = item.indexOf('=');
			if( ndx > 0 )
			{
				// For the item a.dll=bin/a.dll, inet/ztsp/a.dll is downloaded under ROOTDIR and
				// then copied to bin/a.dll under the install root.
				spf = new StringBuffer().append(CZTCHKSYNC.sZTSP).append(
					item.substring(0, ndx)).toString();
				t = new StringBuffer().append(root).append(spf).toString();
				String dest = new StringBuffer().append(sunrt)
							.append(item.substring(ndx+1)).toString();
				// Entries that resolve outside the update folder or the install root are logged
				// and skipped.
				if( !inDir(new StringBuffer().append(root).append(CZTCHKSYNC.sZTSP).toString(), t)
					|| !inDir(sunrt, dest) )
				{
					InetC.toLOGFile0(new StringBuffer().append("\r\nskip file:").append(item).toString());
					continue;
				}
				try
				{
					CLITool.downLoadFile(t, spf, this);
					PTool.copyFile(t, dest);
				}catch(Exception e)
				{
					// A failed item is logged, and the loop moves on to the next one.
					InetC.toLOGFile0(e);
				}
			}
		}
		// Runs once every item has been handled, whether it was copied, failed or skipped.
		_pdlg.dispose();
	}
	private static boolean inDir(String base, String path)
	{
		try
		{
			String b = new File(base == null || base.length() < 1 ? "." : base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			return p.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
		}catch(IOException e)
		{
			return false;
		}
	}

	public void windowActivated(WindowEvent e)
	{
		if( _bopend == false
			&& e.getSource() == _pdlg )
		{
			_bopend = true;
			new Thread(this).start();
		}
	}
}
