/*
 * Keeps one instance per root directory through an OS lock on CJKINST1.DAT, held by a stream that
 * oistart opens and oiexit closes. oiisruning returns false while another holder has the lock.
 */
package inet.cli;

import inet.cb.InetC;

import java.io.File;
import java.io.FileOutputStream;

public class COILOCKED implements IOIListener
{
   private FileOutputStream _fout=null;
   //------------
   public void oiexit()
   {
      InetC.closeOutputStream(_fout);
   }
   //**** ****/
   public boolean oiisruning(String args)
   {
      File fl=new File(InetC.ROOTDIR+"CJKINST1.DAT");
      if (fl.exists()) try  // held: locked (deleting an open file succeeds on Linux)
      {
         FileOutputStream fo=new FileOutputStream(fl,true);
         // tryLock returns null when another process holds the lock; an exception, as when this
         // JVM already holds it, also gives false.
         boolean held=(fo.getChannel().tryLock()==null);
         fo.close();
         if (held) return false;
      }
      catch(Exception e){ return false; }
      // Otherwise the leftover file is removed, and true means it is gone.
      return (!fl.exists() || fl.delete());
   }
   //*** ***/
   public void oistart()
   { 
      if (_fout!=null)
      {
         return;
      }
      FileOutputStream fos=null;
      try
      {
         fos=new FileOutputStream(InetC.ROOTDIR+"CJKINST1.DAT");
         fos.write("0000".getBytes());
         fos.flush();
         fos.getChannel().tryLock();
         _fout=fos;
      }
      catch(Exception e)
      { 
         try
         {
            fos.close();
         }
         catch(Exception e1)
         { }
      }
   }
}
