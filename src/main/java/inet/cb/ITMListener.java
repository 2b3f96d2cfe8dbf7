/*
 * Callback for task messages with numbers and fatal flag, stop, popup.
 */
package inet.cb;

public interface ITMListener{
  void task_msg(int nfrom, int nto, boolean fatal);
  //------------------------------------------
  void threadStop();

  void  show_pop(boolean win);
}
