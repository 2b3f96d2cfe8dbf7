/*
 * Callback to show a message tied to a component, and close it.
 */
package inet.cb;

import java.awt.Component;

public interface IMsgListener{
  void mb_showMsg(String msg, Component cLink);

  void mb_closeMsg();
}
