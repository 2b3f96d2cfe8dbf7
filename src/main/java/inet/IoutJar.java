/*
 * Contract for running one operation on an argument, returning a result or throwing.
 */
package inet;

public interface IoutJar
{
	public Object execInvoke(Object arg) throws Exception;
}
