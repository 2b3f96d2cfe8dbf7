/*
 * Callback that receives a name through run_url.
 */
package inet.cli;

public interface CRunListener
{
   public void run_url(String name);
}
