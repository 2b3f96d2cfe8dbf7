/*
 * Keeps one instance per root directory through a loopback port. oistart listens on a free port
 * and writes the port number to CJKINST1.DAT. In a later process, oiisruning reads that number and
 * sends its request to the listener. oiexit stops listening and deletes the file.
 */
package inet.cli;

import inet.cb.InetC;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class COIAUTORUN implements IOIListener
{
   private COIARWAIT _oirec;
   //------------
   public void oiexit()
   {
      if (_oirec!=null)
      {
         _oirec.stop();
         _oirec=null;
         try
         {
            File fx=new File(InetC.ROOTDIR+"CJKINST1.DAT");
            if (fx.exists())
               fx.delete();
         }
         catch(Exception e)
         { }
      }
   }
   //**** ****/
   public boolean oiisruning(String args)
   {
      File fl=new File(InetC.ROOTDIR+"CJKINST1.DAT");
      int len=fl.exists()?(int)fl.length():0;
      String sp=null;
      int rport=0;
      // Only a file of 1 to 19 bytes is read as a port; anything else counts as no listener.
      if (len>0 && len<20)
      {
         try
         {
            sp=new String(InetC.readFull(new FileInputStream(fl),len));
            rport=InetC.objToInt10(sp,0);
         }
         catch(Exception e)
         { }
      }
      String dbuser=null;
      IOIDUListener dui=CLITool._oidu;
      if (dui!=null)
      { 
         dbuser=dui.oiGetDBUser();
         if (dbuser!=null && dbuser.length()>0)
            InetC.DBUSER=dbuser;
      }
      if (rport<=0)
         return true;
      String req;
      // The request is ROOTDIR, then "=" and args if args has at least two characters, then "$"
      // and the database user if that is longer than two characters.
      if (args!=null && args.length()>=2)
      {
         req=InetC.ROOTDIR+"="+args;
      }
      else
         req=InetC.ROOTDIR;
      if (dbuser!=null && dbuser.length()>2)
      {
         req+='$'+dbuser;
      }
      Socket psk=null;
      try
      {
         psk=new Socket("127.0.0.1", rport);
         OutputStream out=psk.getOutputStream();
         InputStream in=psk.getInputStream();
         byte[] buf=req.getBytes();
         rport=buf.length;
         out.write('#');
         out.write('#');
         // Low byte first, matching the reader in COIARWAITITM.
         out.write(rport & 0xff);
         out.write((rport>>8) & 0xff);
         out.write(buf);
         out.flush();
         // Returns false only when the listener answers "##" and a positive byte; any other reply
         // or any error returns true.
         return (in.read()!='#' || in.read()!='#' || in.read()<1);
      }
      catch(Exception e)
      {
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
      return true;
   }
   //*** ***/
   public void oistart()
   { 
      if (_oirec!=null)
         return;
      ServerSocket ssk=null;
      int rport;
      try
      {
         // Port 0 lets the system pick a free port, bound to loopback only with a backlog of 50.
         ssk=new ServerSocket(0,50,InetAddress.getByName("127.0.0.1"));
         rport=ssk.getLocalPort();
         InetC.writeFile(InetC.ROOTDIR+"CJKINST1.DAT",String.valueOf(rport));
         _oirec=new COIARWAIT(ssk); 
      }
      catch(Exception e)
      {
         try
         {
            ssk.close();
         }
         catch(Exception e1)
         { }
      }
   }
}
