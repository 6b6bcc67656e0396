/*
 * Callback that Logout calls from onPostExecute with whether logout succeeded.
 */
package im.doit.pro.callback;

public interface LogoutCallBack {
	void excute(boolean isSuccess);
}
