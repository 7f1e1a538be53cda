/*
 * Single-method callback that receives a text message as one String.
 */
package app.socket;

public interface TextListener {
	void onMessage(String text);
}
