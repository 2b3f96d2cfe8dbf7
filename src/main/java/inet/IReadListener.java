/*
 * Callback given a byte buffer and the number of valid bytes in it.
 */
package inet;

public interface IReadListener
{
	public void afterRead(byte[] buf, int len);
}
