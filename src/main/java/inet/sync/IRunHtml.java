package inet.sync;

import inet.HVector;

import java.net.URL;
import java.util.Hashtable;

/****************************************************************************
 ** 用于返回运行 HTML 包括 applet 的处理
 **/

public interface IRunHtml
{
  // 运行 HTML 信息
  public void runFrame(int p_detach,URL url,String sTitle,String sRows,HVector hv,boolean bsrc);
  
  /**
   * 运行 Applet
   */
  public void runApplet(int p_detach,URL url,String target,String sTitle,
                        Hashtable body, Hashtable applet, Hashtable params, 
                        String src, boolean hasTitle, boolean bsrc) throws Exception;
}
