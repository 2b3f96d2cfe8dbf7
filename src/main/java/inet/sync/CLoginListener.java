/*
 * Callbacks through which the login window passes on the URL the user chose.
 */
package inet.sync;

/**
 * 登录监听器
 */
public interface CLoginListener {

	// 登录执行
	void login_Exec(String url,boolean st) throws Exception;

	void login_redo();

	void login_close();

}
