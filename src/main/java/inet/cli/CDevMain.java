/*
 * Starts the client and drives its login window. main first turns the command-line arguments into
 * static settings in BasTool and CLITool, and it may run a named class's static myinit(String). It
 * then builds the instance, which listens to the login window. When the window submits an address,
 * exec sets up the environment for that address, checks the system against the login window, shows
 * the style screen on the first run only, starts the address and saves it as the sync item "URL".
 */
package inet.cli;

import inet.sync.BasTool;
import inet.sync.CLogin;
import inet.sync.CLoginListener;
import inet.sync.ISYSListener;

import java.awt.Window;
import java.util.Hashtable;

/**
 * 客户端启动主程序类
 */
public class CDevMain implements CLoginListener
{	
	protected CLogin plogin=null;

	/**
	 * 执行命令参数
	 */
	protected static void execargs(String[] args)
	{
		// A null or empty array leaves every setting at its default and starts nothing extra.
		int len=(args==null?0:args.length);
		if(len<1) return;
		String cls=null,initArgs=null;
		boolean bcls=false;
		for(int i=0;i<len;i++)
		{
			String s=args[i];
			if(s==null || s.length()<1) continue;
			String s2=s.toLowerCase();
			if("autoy".equals(s2)){
				BasTool.bauto=true;
			}else if(s2.startsWith("exe=")){
				CLITool.startbat=s.substring(4);
			}else if(s2.startsWith("jdpara=")){
				CLITool.jdpara=s.substring(7);
			}else if(s2.startsWith("http://") || s2.startsWith("https://")){
				BasTool.OUTURL = s;
			}else if(bcls){
				if(initArgs==null) initArgs=s;
				else initArgs+=('\u001F')+s;
			}else{
				cls=s;
				bcls=true;
			}
		}
		if(bcls)
		{
			try{
				// Any failure to find or invoke the static myinit(String) is ignored, so startup
				// carries on.
				Class.forName(cls).getMethod("myinit",new Class[]{String.class}).invoke(null,
					new Object[]{initArgs});
			}catch(Exception _ex){}
		}
	}

	/**
	 * 主程序入口
	 */
	public static void main(String[] args)
	{
		execargs(args);
		new CDevMain().start(true);
    }
    
	/**
	 * 初始化环境并启动登陆地址
	 */
	protected void exec(String url,boolean bfirst) throws Exception
	{
		CLITool.initcenv(url,false);
		String s=CLITool.getSyncItem("URLPARA");
		if(s!=null && s.length()>0) CLITool.URLPARA=s;
		Window win=plogin.getWindow();
		CLITool.checkISYS(win,ISYSListener.DEBUG);
		if(bfirst) showStyle(win);
		CLITool.start(url);
		CLITool.setSyncItem("URL",url);
		CLITool.savesync();
	}
	
	/**
	 * 关闭登陆窗口
	 */
	public void login_close()
	{
		plogin.dispose();
	}
	
	/**
	 * 执行功能项:登陆地址
	 */
	public void login_Exec(final String s,final boolean bfirst) throws Exception
	{
		if(s==null || s.length()<=0) return;
		exec(s,bfirst);
	}

	/**
	 * 显示登陆窗口
	 */
	public void login_redo()
	{
		start(false);
	}
	
	protected void showStyle(Window win)
	{
		Hashtable ptable=CLITool.readPAGE();
		CStyle pst=new CStyle();
		pst.init(win,(String)ptable.get("MMAIN"),(String)ptable.get("MLOGO"),(String)ptable.get("MLOGIN"));
		pst.show();
	}
	
	/**
	 * 初始化登陆窗口,并显示出来
	 */
	protected void start(boolean bfirst)
	{
		// The login window is made once and reused when login_redo shows it again.
		if(plogin==null){
			CLITool.rmmode=false;
			plogin=new CLogin(this);
		}
		plogin.show(bfirst);
    }

} //end class
