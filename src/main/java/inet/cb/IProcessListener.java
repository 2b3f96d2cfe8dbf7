/*
 * Callback reporting a named process, returning a boolean, and its exit.
 */
package inet.cb;

/** слушатель
 */
public interface IProcessListener{
  boolean report_proc(Object ProcName);

  void report_exit(Object ProcName);
}
