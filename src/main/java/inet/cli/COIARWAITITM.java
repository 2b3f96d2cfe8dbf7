/*
 * Serves one accepted local connection on its own thread. It reads "##", a two-byte length and a
 * text body, then checks the body's user and root directory against this process and may run
 * commands from it. It always tries to answer "##" plus one status byte before closing.
 */
package inet.cli;

import inet.cb.InetC;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class COIARWAITITM implements Runnable
{
   private Socket  _psk;
   //------------------
   public COIARWAITITM(Socket psk)
   {
      _psk=psk;
      (new Thread(this)).start();
   }
   public void run()
   {
      runaccept();
   }
   private void runaccept()
   {
      Socket psk=_psk;
      try
      {
         InputStream in=psk.getInputStream();
         OutputStream out=psk.getOutputStream();
         boolean chkk=false;
         boolean runds=true;  //if same db file
         //---
         int i=in.read();
         if (i=='#' && (i=in.read())=='#')
         {
            // The length is little-endian, so bytes 0x10 then 0x01 give 272.
            i=in.read() | in.read()<<8;
            byte[] buf=InetC.readFullKeep(in,i);
            String schk=(buf==null)?null:new String(buf);
            if (schk!=null)
            {
               i=schk.indexOf('$');
               // A body without '$' after its first character skips the checks, leaving runds true
               // and chkk false.
               if (i>0)
               { 
                  String userc=schk.substring(i+1);
                  String usrx=InetC.cliGBVar("USR.USRCODE");
                  if (userc.indexOf('/')>0)
                     usrx=InetC.cliGBVar("DB_ID")+"/"+usrx;
                  runds=userc.equals(usrx);
                  if (runds)
                  {
                     // Text before '=' must equal ROOTDIR, and the part between '=' and '$' is run
                     // as commands.
                     int j=schk.indexOf('=');
                     String sm=(j<0)?schk:schk.substring(0,j);
                     runds=(InetC.ROOTDIR.equals(sm));
                     if (runds && i>0)
                     {
                        InetC.execcmds(schk.substring(j+1,i),1);
                     }
                  }
                  chkk=true;
               }
            }
         }
         //---return
         out.write('#');
         out.write('#');
         // The reply is 1 only when user and root matched and either a user was sent or
         // CLITool.ATTR has bit 0x10000.
         out.write((runds && (chkk || (CLITool.ATTR & 0x10000)!=0))?1:0);
         out.flush();
      }
      catch(Exception e)
      {
      } 
      catch(Throwable e)
      {
         throw e;
      }
      finally
      {
         try
         {
            psk.close();  
         }
         catch(Exception e)
         {
         }
      }
   }
}
