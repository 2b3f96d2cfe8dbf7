/*
 * Callback that receives a CIconLabel and an int code for an icon action.
 */
package inet.cb;

public interface CIConListener
{
public void iconAction (CIconLabel lb, int code);
}
