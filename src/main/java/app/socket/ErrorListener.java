/*
 * Single-method callback that receives an integer code and a message string.
 */
package app.socket;

public interface ErrorListener {
	void onError(int code, String message);
}
