/*
 * Measures transfer speed to a server. start builds the fileupdown URL and launches a thread that
 * posts 10 KB and reads it back once a second. Each pass writes "upK:downK" into the text field.
 * This continues until stop clears b_run or an exception's message replaces the text.
 */
package inet.sync;

import inet.Inet;

import java.awt.TextField;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Title:        CNetRate
 * Description:  网络连接速率检测
 */

public class CNetRate implements Runnable
{
  private volatile boolean    b_run;
  
  private TextField           c_view;
  
  private String              c_url;

  //** 功能:CNetRate 构造
  
  public CNetRate(TextField c_view)
  { this.c_view=c_view;
  }

  //** 功能:置入服务器地址:并开始运行
  
  public void start(String url)
  { b_run=true;
    if(url.charAt(url.length()-1)!='/')url=url+'/';
    c_url=url+"fileupdown?fud=0";
    c_view.setText( "..." );
    (new Thread(this)).start();
  }

  //** 功能:停止运行
  
  public void stop()
  { b_run=false;
  }
  
  //** 功能:是否运行状态
  
  public boolean isrun()
  { return b_run;
  }
  
  //** 功能:保留1位小数数值串
  
  private String keepRound(float x)
  { if(x>=10.0)return String.valueOf((int)x);
    else if(x>=1.0)
    { x=(int)(x*10); String str=String.valueOf((int)x);
      // For 1 to 10 it keeps one truncated decimal: 3.47 becomes 34, which becomes "3.4".
      return str.substring(0,str.length()-1)+"."+str.charAt(str.length()-1);
    } else
    { x=x*100; int ix=(int)x; if(ix<1)return "0"; 
      // Below 1 it keeps two truncated decimals: 0.347 gives "0.34", 0.05 gives "0.05", and under
      // 0.01 gives "0".
      return (ix<10?"0.0":"0.")+ix;
    }
  }
  
  //** 功能:进行上传:下载测试
  
  private void updown() throws Exception
  {
    final int TESTLEN=10240;
    byte []buf=new byte[TESTLEN];
    for(int i=0,c='0';i<TESTLEN;i++)
    { buf[i]=(byte)c++; if(c>'z')c='0'; }
    
    OutputStream os=null; InputStream is=null;
    long t0=System.currentTimeMillis();
    URLConnection uc=(new URL(c_url)).openConnection();
    uc.setDoInput(true); uc.setDoOutput(true);
    uc.setUseCaches(false);
    uc.setRequestProperty("Content-type","application/octet-stream");
    uc.connect();
    try
    { // 1. 试验上传
      os=uc.getOutputStream();
      os.write(buf); os.flush(); os.close(); os=null;
      // 2. 读取下传
      is=uc.getInputStream(); long t1=System.currentTimeMillis();
      for(int pos=0;pos<TESTLEN;)
      { int rx=is.read(buf,pos,TESTLEN-pos);
        if(rx<0)break; else pos+=rx;
      }
      // k is 1000*10 = 10000, so dividing by milliseconds gives KB/s; for example, dt=250 gives
      // 40, shown as "40K".
      float k=1000.0F*(TESTLEN>>10); // B->KB
      // ut covers opening the connection, the upload and the wait for the response, and times
      // under 10 ms are shown as ">1M".
      int ut=(int)(t1-t0),dt=(int)(System.currentTimeMillis()-t1);
      c_view.setText((ut<10?">1M:":keepRound(k/ut)+"K:")+
                     (dt<10?">1M":keepRound(k/dt)+"K"));
    }
    finally
    { Inet.closeOutputStream(os);
      Inet.closeInputStream(is);
    }
  }
  
  //** 功能:运行
  
  public void run()
  {
    while(b_run)
      try
      { updown(); Thread.sleep(1000); }
      catch(Exception e)
      { c_view.setText(e.getMessage());
        // Any failure ends the loop for good, and start must be called again to resume.
        b_run=false; break;
      }
  }
  
}
