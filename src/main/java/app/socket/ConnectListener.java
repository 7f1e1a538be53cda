/*
 * Single-method callback interface for a connect event that carries no data.
 */
package app.socket;

public interface ConnectListener {
	void onConnected();
}
