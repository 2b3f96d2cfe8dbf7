/*
 * Callback receiving a fixed state string and a message string.
 */
package inet.cb;

public interface IStateListener{
   void state_fixed(String state);

  void state_message(String msg);
}
