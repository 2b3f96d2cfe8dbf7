package inet.cli;

import java.net.ServerSocket;

public class COIARWAIT implements Runnable
{
   private ServerSocket  _pssk;
   private volatile boolean runing=true;
   private Thread       _pth;
   //------------
   public COIARWAIT(ServerSocket pss)
   {
      _pssk=pss;
      _pth=new Thread(this);
      _pth.start();
   }
   public void run()
   {
      while (runing)
      {
         try
         {
            new COIARWAITITM(_pssk.accept());
         }
         catch(Exception e)
         {
            runing=false;
         } 
      }
      try
      { 
         _pssk.close();
      }
      catch(Exception e)
      { }
   }
   //------------
   public void stop()
   {
      runing=false; 
      try
      {
         _pssk.close();
         _pth.interrupt();
      }
      catch(Exception e)
      { }
   }
}
