/*
 * Sets this client variant's batch file, auto start, command list, database user lookup and login
 * page, and checks the sync configuration only when jdpara is short.
 */
package inet.init;

import inet.cli.CLITool;

/**
 * 自定义初始化  -  自定义应用程序启动参数
*/
public class CZTAL
{
	public CZTAL()
	{
	}
	public static void myinit( String jdpara )
	{
		String para = "msclass=inetbas.web.webpage.LoadWorkspace&"
			+ "loginhtm=web/html/cliztal.html";
		CLITool.setStartBat("cliztal.bat");
		CLITool.bauto = true;
		if( jdpara != null )
			CLITool.outcmds = jdpara.replace('\u001f', ',');
		CLITool._oidu = new CZTALUSR();
		CLITool.URLPARA = para;
		jdpara = CLITool.jdpara;
		// jdpara now holds CLITool.jdpara, not the argument; a value under 4 characters installs
		// the check.
		if( jdpara == null
			|| jdpara.length() < 4 )
			CLITool._osys = new CZTCHKSYNC();
	}
}
