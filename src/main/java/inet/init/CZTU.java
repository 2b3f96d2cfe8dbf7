/*
 * Start-up settings for the ZTU client variant: the variant flag, its batch file, and the web exit
 * and login handler classes. The jdpara argument is ignored.
 */
package inet.init;

import inet.cb.InetC;
import inet.cli.CLITool;

/**
 * 自定义初始化  -  自定义应用程序启动参数
*/
public class CZTU
{
	public CZTU()
	{
	}
	public static void myinit( String jdpara )
	{
		String para = 
		 new StringBuffer().append( "webexit=ztapp.serv.ZTUWEBEXIT&" )
			.append("applogin=ztapp.serv.ZTULOGINED").toString();
		InetC.myflag = "ZTU";
		CLITool.setStartBat("cliztapp.bat");
		CLITool.setapppara(para);
	}
}
