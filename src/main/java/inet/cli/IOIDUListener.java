/*
 * Callback that supplies the database user name as a string.
 */
package inet.cli;

/**
 * 获得数据库用户
*/
public interface IOIDUListener
{
	public String oiGetDBUser();
}
