/*
 * Passes applet requests to show a page on to CLITool.showURL, using the window item that
 * setCLIItem stored.
 */
package inet.cli;

import inet.sync.AppContext;

import java.net.URL;

/**
 * applet内容类,实现显示页面
 */
public class CLIContext extends AppContext
{
	private CLIItem appItem;

	/**
	 * 初始化
	 */
	public CLIContext(){}

	/**
	 * 显示页面
	 */
	public void showDocument(URL url,String dest)
	{
		CLITool.showURL(appItem,url,dest,0);
	}

	/**
	 * 设置基本窗口应用
	 */
	public void setCLIItem(CLIItem papp)
	{
		appItem=papp;
	}

}
