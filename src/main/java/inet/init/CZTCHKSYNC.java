/*
 * Post-update hook that applies a sunupdate.txt script fetched from the web root, unless a local
 * copy with content already exists. The script names a target install root, the files to copy into
 * it, and the ini entries to merge. The root must contain Client.exe, otherwise the user is asked
 * to pick it. CZTDOWNFILE then copies the files before the ini section is rewritten. Target paths
 * are checked to stay inside that root.
 */
package inet.init;

import inet.cb.InetC;
import inet.cli.CLITool;
import inet.sync.ISYSListener;
import inet.sync.ISyncListener;

import java.awt.FileDialog;
import java.awt.TextField;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * SYNC配置文件检查 - 代理安装
*/
public class CZTCHKSYNC implements ISYSListener,
	ISyncListener
{
	private FileDialog fdlg;
	/**
	 * Relative folder of the update files, used both on the web side and under ROOTDIR.
	 */
	public final static String sZTSP = "inet/ztsp/";
	public final static String sZTSPF = "inet/ztsp/sunupdate.txt";
	private TextField tfmsg;
	public CZTCHKSYNC()
	{
	}
	public void afterInvoke()
	{
		
	}
	public void afterLead(Window wparent, int afsw)
	{
		if( afsw < 0
			|| wparent == null )
			return;
		String root = InetC.ROOTDIR;
		File f0 = new File(new StringBuffer().append(root).append(sZTSPF).toString());
		// A local copy longer than 2 bytes means the script has already been applied.
		if( f0.exists() && f0.length() > 2 )
			return;
		byte[] srt = CLITool.readWebFile(sZTSPF, true);
		int end = 0, noff = 0;
		if( srt != null )
			end = srt.length;
		if( end < 2 )
			return;
		String srtroot = null;
		String files = "", inimsg = "", item;
		boolean bfile = false;
		int lastch = 0;
		String ts = null;
		do
		{
			// A line feed is assumed at the end of the data so the last line is closed, which is
			// why the loop runs one step past the end.
			byte b = noff < end ? srt[noff] : 10;
			if( b == 13 || b == 10 )
			{
				int alen = noff - lastch;
				if( alen > 1 )
				{
					item = new String(srt, lastch, alen).trim();
					if( item.length() > 1
						&& item.startsWith(";-") == false )
					{
						if( item.startsWith("[ROOT]") )
						{
							// "[ROOT]" and one separator character are skipped, so "[ROOT] D:/sun"
							// gives D:/sun as the root.
							if( item.length() > 8 )
								srtroot = InetC.todir(item.substring(7));
						}else if( item.equals("[FILE]") )
						{
							bfile = true;
						}else if( item.equals("[TOOLS]") )
						{
							bfile = false;
						}else if( bfile )
						{
							// Each file entry is prefixed with 0x1F, and the leading separator is
							// dropped when the list is handed on.
							files = new StringBuffer().append(files).append('\u001f')
									.append(item).toString();
						}else
						{
							int ndx = item.indexOf('=');
							// Outside [FILE], a line with no '=' after its first character names
							// the ini file, which may end in a [section].
							if( ndx < 1 )
							{
								ts = item;		//ini文件路径, 可带[节名]
							}else
							{
								// The local root is inserted after '=' and slashes become
								// backslashes: with root C:/app/, "Path=bin/x.exe" becomes
								// "Path=C:\app\bin\x.exe".
								inimsg = new StringBuffer().append(inimsg).append(new StringBuffer()
									.append(item.substring(0, ++ndx)).append(root).append(
									item.substring(ndx)).toString().replace('/', '\\') )
									.append("\r\n").toString();
							}
						}
					}
				}
				lastch = ++noff;
			}else
				noff++;
		}while( noff <= end );
		int flen = files.length(),
			ilen = inimsg.length();
		if( flen < 2 && ilen < 2 )
			return;
		int tries = 0;
		// The user is prompted up to three times for a folder holding Client.exe; if none is
		// found, nothing is applied.
		while( srtroot == null
			|| new File(new StringBuffer().append(srtroot)
				.append("Client.exe").toString()).exists() == false )
		{
			if( tries > 2 )
				return;
			srtroot = getSUNROOT(wparent, srtroot);
			tries++;
		}
		//srtroot到已经存在!!!!!!!!!
		if( flen > 0 )
		{
			new CZTDOWNFILE().downFile(wparent,
				files.substring(1), srtroot);
		}
		if( ilen > 0 )
		{
			String ini = null;
			String hmsg = "[Tools]";
			int hlen = ts == null ? 0 : ts.length();
			if( hlen < 1 )
			{
				ini = new StringBuffer().append(srtroot).append("template/suntrl.ini").toString();
			}else
			{
				// A trailing [section] is split off the path, so "cfg/a.ini[Main]" gives section
				// [Main] and file cfg/a.ini. With no ini line, [Tools] in template/suntrl.ini is
				// used.
				int hndx = ts.charAt(hlen-1) == ']' ? ts.lastIndexOf('[') : 0;
				if( hndx > 0 )
				{
					hmsg = ts.substring(hndx, hlen);
					ts = ts.substring(0, hndx);
				}
				ini = new StringBuffer().append(srtroot).append(ts).toString();
			}
			if( hmsg == null || hmsg.length() < 1 )
				hmsg = "[Tools]";
			if( !inDir(srtroot, ini) )
			{
				InetC.toLOGFile0(new StringBuffer().append("\r\nskip ini:").append(ini).toString());
				return;
			}
			File f = new File(ini);
			int len = f.exists() ? (int )f.length() : 0;
			String ndat = new StringBuffer().append(hmsg).append("\r\n").append(inimsg).toString();
			try
			{
				if( len > 0 )	//行的添加
				{
					inimsg = new String(InetC.readFull(new FileInputStream(ini), len)).trim();
					// If the section already exists, the text from its header up to the next '['
					// is replaced by the new entries; otherwise the section is appended at the
					// end.
					int ndx = inimsg.indexOf(hmsg);
					if( ndx < 0 )
						ndat = new StringBuffer().append(inimsg).append("\r\n")
							.append(ndat).toString();
					else
					{
						ndat = new StringBuffer().append(inimsg.substring(0, ndx)).append(ndat).toString();
						ndx = inimsg.indexOf('[', ndx+2);
						if( ndx > 0 )
							ndat = new StringBuffer().append(ndat)
								.append(inimsg.substring(ndx)).toString();
					}
				}
				InetC.writeFile(ini, ndat);
			}catch(Exception e )
			{
				InetC.toLOGFile0(e);
			}
		}
	}
	/**
	 * True only when path resolves inside base. The separator is appended to base, so "C:\sun2\x"
	 * is not inside "C:\sun". An empty base means the current directory, and resolution errors
	 * give false.
	 */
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
	private String getSUNROOT(Window wparent, String df)
	{
		// The dialog is built only once, so df sets its starting folder only on the first prompt.
		if( fdlg == null )
		{
			fdlg = InetC.makeFileDialog(wparent);
			fdlg.setMode(FileDialog.SAVE);
			if( df != null
				&& df.length() > 0 )
				fdlg.setDirectory(df);
			fdlg.setTitle("请正确选择SUNLIKE所在的路径!");
		}
		fdlg.setFile("C");
		fdlg.setVisible(true);
		// Only the chosen folder is returned; a cancelled dialog returns null and the caller
		// prompts again.
		return fdlg.getDirectory();
	}

	public void out_ctrl(boolean bctrl)
	{
		
	}
	public void out_exec(boolean isys, boolean bmem)
	{
		
	}
	public void out_info(String sinfo)
	{
		
	}
	public void out_msg(String msg)
	{
		if( tfmsg != null )
			tfmsg.setText(msg);
	}
}
