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
  public void runFrame(int site,URL url,String cb,String filename,HVector vfrm,boolean bexec);
  
  /**
   * 运行 Applet
   */
  public void runApplet(int type,URL url,String cb,String classname,
                        Hashtable vecIn, Hashtable vecOut, Hashtable vecXx, 
                        String root, boolean binfo, boolean border) throws Exception;
}
