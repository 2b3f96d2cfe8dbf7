/*
 * Callbacks used by CSync to toggle controls, report completion and errors, and show progress
 * text.
 */
package inet.sync;

public interface ISyncListener
{
  public void out_ctrl(boolean on);
  public void out_exec(boolean bi,boolean bs);
  public void out_msg(String reerr);
  public void out_info(String info);
}
