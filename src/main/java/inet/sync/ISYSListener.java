package inet.sync;

import java.awt.Window;

public interface ISYSListener
{
  /**
   * Start states passed to afterLead as xinval.
   */
  final static public int DEBUG=-1;// 调试运行:直接跳出
  final static public int NORMAL=0; // 运行中
  final static public int NEWSYS=1; // 无窗口显示:非正常退出引起
  final static public int INVOKED=2; // 已经 invoke 过
  
  // 启动标志:是否非正常退出后的重新启动
  public void afterLead(Window pwin,int xinval);
  public void afterInvoke();
}
