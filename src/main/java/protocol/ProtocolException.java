/*
 * Checked, so callers must catch or declare it; it carries only a message.
 */
package protocol;

/**
 * A message does not fit the protocol or its schema.
 */
public class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
