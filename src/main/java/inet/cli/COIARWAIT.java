/*
 * Runs an accept loop on its own thread, started by the constructor, and hands each connection to
 * a new COIARWAITITM. Any accept failure ends the loop, including the one that stop causes by
 * closing the socket.
 */
package inet.cli;

import java.net.ServerSocket;

public class COIARWAIT implements Runnable
{
   private ServerSocket  _pssk;
   private volatile boolean running=true;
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
      while (running)
      {
         try
         {
            new COIARWAITITM(_pssk.accept());
         }
         catch(Exception e)
         {
            running=false;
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
      running=false; 
      try
      {
         _pssk.close();
         _pth.interrupt();
      }
      catch(Exception e)
      { }
   }
}
