/*
 * Synchronises client jars with a server. exec fetches a '*'-separated version string and compares
 * each field with the values stored in the BasTool sync table, recording the new values. When
 * something changed, it starts a thread that downloads the files to WORKDIR and then unpacks or
 * copies them into ROOTDIR. finish then saves the table and either runs a restart command and
 * exits, or reports back through ISyncListener. The pb* flags set in exec are read by run, and
 * b_wait/b_start let a second exec call cut short the wait before exit.
 */
package inet.sync;

import inet.HVector;
import inet.cb.InetC;
import inet.cb.PTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class CSync implements Runnable
{  
  private ISyncListener pSL;
  
  /**
   * Several tool files may be listed, separated by ';' or by '&'.
   */
  private String        s_tool="clitool.jar"; // 可能 clitool.jar&clitool.zip
  private String        s_run ="clirtall.jar";
  private String        c_out ="clirtout.jar";
  private String        psbat ; // 需执行的 exec.sh
  private String        _smj  ; // 需更新的 user jar
  /**
   * Each '*'-separated name is one field of the server reply, and the reply must contain exactly
   * this many fields.
   */
  private String        psver ="clitool*clirtall*clirtout*resver*extver*rmaddr*oneinst*myjar";
  private boolean       pbunpack=true;
  private volatile boolean b_wait,b_start=false,b_ui;
  
  private boolean       pbtool,pbrun,pbout,pbmj;
  
  //**@功能:unpack => static function
  
  public static boolean unpack(String sfile,ISyncListener pSL) throws Exception
  { return unpack(sfile,pSL,false); }
  
  public static boolean unpack(String sfile,ISyncListener pSL,boolean ischeck) throws Exception
  {
    File fil=new File(sfile); if(!fil.exists())return false;
    JarFile jf=null; InputStream is=null; FileOutputStream fous=null;
    byte []bs=new byte[4096]; int len;
    boolean ih=true;
    boolean b_pl=(pSL!=null);
    try
    {
      jf=new JarFile(sfile);
      Enumeration entries=jf.entries();
      while(entries.hasMoreElements())
      { JarEntry ze=(JarEntry)entries.nextElement();
        // Skips entries whose size is zero or unknown (-1), such as directories.
        len=(int)ze.getSize(); if(len<=0)continue;
        //** 1.创建文件:目录
        String ename=ze.getName();
        // Wrapping the name in slashes catches ".." at any position, so "a/../b" becomes
        // "/a/../b/" and is skipped.
        if(("/"+ename.replace('\\','/')+"/").indexOf("/../")>=0)continue; // 只写入 ROOTDIR 之内
        if(b_pl)pSL.out_info(ename);
        String sfl=(InetC.ROOTDIR+ename).replace('\\','/');
        // In check mode, an existing .class target aborts the unpack and returns false.
        if(ischeck&&sfl.endsWith(".class"))
        { if((new File(sfl)).exists())return false; }
        if(ih)
        { int ix=sfl.indexOf('.');
          // ih is cleared once any target path's text from its first dot equals ".jar", and the
          // method returns true only in that case.
          if(ix>0&&sfl.substring(ix).equalsIgnoreCase(".jar"))ih=false;
        }
        if(!InetC.checkWrite(sfl)){throw new RuntimeException("create dir error");}
        is=jf.getInputStream(ze); 
        fous=new FileOutputStream(sfl);
        // Copies exactly the declared size, and a stream that ends early throws.
        for(int pos=0;pos<len;)
        { int rx=is.read(bs);
          if(rx<0){throw new RuntimeException("EOFException");}else
          if(rx>0)
          { fous.write(bs,0,rx);
            pos+=rx;
          }
        }
        is.close();is=null; fous.close(); fous=null;
      }
      return !ih;
    }
    finally
    { if(jf!=null)try{jf.close();}catch(Exception e){}
      InetC.closeInputStream(is); InetC.closeOutputStream(fous);
    }
  }
  
  //**@功能:初始化
  
  public CSync(ISyncListener pPSL)
  { pSL=pPSL;
  }
  
  //**@功能:拷贝文件到
  
  private void copy(String sfn) throws Exception
  { String src=BasTool.WORKDIR+sfn;
    if((new File(src)).exists())
    { PTool.copyFile(src,InetC.ROOTDIR+sfn);
    }
  }
  
  //**@功能:执行同步
  
  public void exec(String sretry,boolean b_ui) throws Exception
  {
    // b_start is set only during finish's wait before exit, so a second call ends that wait early.
    if(b_start){b_wait=false;return;} // 若已启动:控制退出
    //** 1.更新文件同步
    Hashtable hx=BasTool.getSync();
    String m_flg=BasTool.URLFLAG;
    // b_out is true when the stored FLAG differs from the current URL flag, which forces a full
    // sync.
    boolean b_out=!m_flg.equals(hx.get("FLAG"));
    // If finish already recorded REBOOT for this URL, the marker is reset and the call returns
    // without contacting the server.
    if(!b_out&&sretry.equals(hx.get("REBOOT")))
    { hx.put("REBOOT","0");
      BasTool.savesync(true);
      pSL.out_exec(true,b_ui);
      return;
    }
    
    //** 2.标准 INVOKE 同步
    String xs=loadURLIN(psver); // IN
    String 
      stol="1",srun="1",sout="1",sres="1",rmadr="127.0.0.1",
      sext="1";
      
    String oneinst="0"; // 默认只能起动一个
    HVector vx=new HVector(); int ix=-1;
    do { int i0=ix+1; vx.addElement((ix=xs.indexOf('*',i0))<0?xs.substring(i0):xs.substring(i0,ix)); }
    while(ix>0); ix=vx.size(); if(ix!=InetC.calccount(psver,'*',false)){throw new RuntimeException(xs);}
    // Trailing fields that are absent keep the defaults above.
    Object []vvx=vx.values(); stol=(String)vvx[0]; 
    if(ix>1){ srun=(String)vvx[1];
    if(ix>2){ sout=(String)vvx[2];
    if(ix>3){ sres=(String)vvx[3];
    if(ix>4){ sext=(String)vvx[4];
    if(ix>5){ rmadr=(String)vvx[5];
    if(ix>6){ oneinst=(String)vvx[6];
    if(ix>7){ 
      String smjar=(String)vvx[7]; // 需更新的 user jar
      // A user jar name of two characters or fewer is ignored.
      if(smjar.length()>2)_smj=smjar; }}}}}}}
    
    //** 3.比较版本
    pbtool=!stol.equals(hx.get(m_flg+".TOL"));
    pbrun =!srun.equals(hx.get(m_flg+".VER"));
    pbout =b_out||!sout.equals(hx.get(m_flg+".OUT"));
    hx.put("oneinst",oneinst); 
    hx.put("EXT",sext);
    
    boolean b_res=!sres.equals(hx.get(m_flg+".RES"));
    if(b_res)
    { BasTool.clearRes(true);
      hx.put(m_flg+".RES" ,sres);
    }
    
    // 比较 my_jar 版本
    if(_smj!=null)
    { String skjar=m_flg+"."+"myjar";
      // The user jar is keyed by the EXT version, so it is synced once per change of that value.
      if(!sext.equals(hx.get(skjar))){hx.put(skjar,sext); pbmj=true;} // 版本改变即同步1次
    }
    
    // 判断是否同步
    if(b_out||pbtool||pbrun||pbout||pbmj)
    {
      if(b_out) // WEBURL/m_flg 不同=>直接进行连接加载
      { //** 连接分析:IP 设置
        b_out=true;
        // With a non-loopback address, b_out stays true only if it equals this host's address; a
        // lookup failure leaves it true.
        if(!"127.0.0.1".equals(rmadr))
        try // 正确地址未找到继续
        { String lcip=InetAddress.getLocalHost().getHostAddress();
          b_out=rmadr.equals(lcip);
        }
        catch(Exception e)
        { }
        BasTool.ATTR=b_out?(BasTool.ATTR&~0x100):(BasTool.ATTR|0x100);
        hx.put("ATTR",String.valueOf(BasTool.ATTR));
        hx.put("FLAG" ,m_flg);
      }
      hx.put("URL"  ,BasTool.WEBURL);// 标准:可能是内网
      // The new versions go into the table before downloading, and finish saves them.
      hx.put(m_flg+".TOL",stol);
      hx.put(m_flg+".VER",srun);
      hx.put(m_flg+".OUT",sout);
      this.b_ui=b_ui; // 保存起来
      pSL.out_ctrl(false); (new Thread(this)).start();
    }
    else
    { if(b_res)BasTool.savesync(true);
      pSL.out_exec(false,b_ui);
    }
  }
  
  //** @功能:加载成功退出
  
  private void finish(boolean b_error,boolean ui)
  {
    pSL.out_ctrl(true);
    // REBOOT holds WEBURL so that the next exec with that retry value skips the sync.
    if(b_error)BasTool.getSync().put("REBOOT",BasTool.WEBURL);
    BasTool.savesync(true); 
    if(b_error) // 本地检查
    { String sexec=psbat;// 一般对象为: exec.bat [exec.sh]
      if(sexec==null||sexec.length()<2) // 取 cmd.exec
        sexec=BasTool.getSyncItem("cmd.exec");
      boolean bi=true; // 是否启动失败
      if(sexec!=null&&sexec.length()>0)
      { sexec=InetC.ROOTDIR+sexec;
        if((new File(sexec)).exists())
        try{ bi=(Runtime.getRuntime().exec(sexec)==null); }
        catch(Exception e){ }
      }
      if(bi) // 若启动失败=>直接设置标志退出
      { pSL.out_info(BasTool.RESTARTAPP);
        // Waits up to 2000 ms in 200 ms steps before exiting, unless exec clears b_wait.
        int ix=0,wx=2000,prx=200; b_wait=true; b_start=true;
        while(ix<wx&&b_wait){try{Thread.sleep(prx);ix+=prx;}catch(Exception e){break;}}
      }
      BasTool.exit(0);
    } else pSL.out_exec(false,ui);
  }

  //**@功能:取 INN Version
  
  public String getINNVer()
  { return psver; }

  //**@功能:私有加载字符串版本
  
  private String loadURLIN(String psver) throws Exception
  { URL url=new URL(BasTool.WEBURL+"mservlet"+"?"+"msclass"+"="+"*"+psver);
    byte []bs=InetC.loadURLIN(url,false);
    int ix=(bs!=null)?bs.length:0;
    // A null or empty reply throws.
    if(ix<1)throw new RuntimeException(BasTool.getRes("RVE","read version error"));
    return new String(bs);
  }
   
  //**@功能:执行同步操作
    
  public void run()
  {
    // An interrupt during this pause abandons the sync.
    try{ Thread.sleep(100); } // 让出初始状态
    catch(Exception e){ return; }
    try
    { 
      boolean b_error=false;
      boolean lt=pbtool,lr=pbrun,lu=pbunpack;
      if(lt) // 同步 clitool
      { //**@ 1.可能同步多个文件 copy
        String s_tmp=this.s_tool; char ch=';';
        // '&' is used as the separator only when it appears after the first character.
        if(s_tmp.indexOf('&')>0)ch='&';
        while(true){ int ix=s_tmp.indexOf(ch);
          String sfil=ix<0?s_tmp:s_tmp.substring(0,ix);
          BasTool.downLoadFile(BasTool.WORKDIR+sfil,sfil,pSL);
          copy(sfil);
          if(ix<0)break; s_tmp=s_tmp.substring(ix+1);
        }
        b_error=true;
        // A tool update always forces the run jar to be updated as well.
        lr=true; // 默认要更新 run
      }
      if(lr) // 同步 clirtall/clirtrun
      { String S_RUN=s_run;
        BasTool.downLoadFile(BasTool.WORKDIR+S_RUN,S_RUN,pSL);
        if(lu)
        { pSL.out_info("delete class ...");
          File fil=new File(InetC.ROOTDIR);
          // Old .txt and .class files are removed before the run jar is unpacked.
          InetC.clearFile(fil,"txt","inet");
          InetC.clearFile(fil,"class",null);
          // unpack is placed first so it runs even when b_error is already true.
          b_error=unpack(BasTool.WORKDIR+S_RUN,pSL)||b_error;
        } else { copy(S_RUN); b_error=true; } // eof lu
      } // eof lr
      
      if(lr||pbout)b_error=syncprog(c_out,lu)||b_error;
      
      // 增加 UserjarVer
      if((lr||pbmj)&&_smj!=null)
      b_error=syncprog(_smj,lu)||b_error;
      
      finish(b_error,b_ui);
    }
    catch(Exception e)
    { pSL.out_ctrl(true);
      pSL.out_msg(e.getMessage());
    }
  }
  
  //** @功能:Sync Program
  
  private boolean syncprog(String sfn,boolean lu) throws Exception
  { BasTool.downLoadFile(BasTool.WORKDIR+sfn,sfn,pSL);
    // When copying instead of unpacking, the result is always true, which makes finish restart.
    if(lu)
    return unpack(BasTool.WORKDIR+sfn,pSL);
    else
    { copy(sfn); return true; }
  }
  
  //** @功能:设置执行批命令
  
  public void setExecBat(String s_bat)
  { if(s_bat!=null&&s_bat.length()>0)psbat=s_bat;
  }
  
  //** @功能:设置同步文件与版本串
  
  public void settev(String tl,String rt,String iv)
  { s_tool=tl;s_run=rt;psver=iv;
  }
  
  //** @功能:setUnpack
  
  public void setUnpack(boolean val)
  { pbunpack=val;
  }
}
