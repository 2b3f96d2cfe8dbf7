package inet.cli;

/**
 * 系统操作监听		
*/
public interface IOIListener
{
	/**
	 * 判断模块是否在运行中
	*/ 
	public boolean oiisruning(String sflag);
	/**
	 * Hooks called to start and exit the system.
	 */
	public void oistart();	//start
	public void oiexit();	//EXIT
}
