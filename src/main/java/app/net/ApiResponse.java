/*
 * Generic JSON-mapped envelope pairing a typed payload with a message and a timestamp.
 */
package app.net;

import json.JsonField;

public class ApiResponse<T> {

    @JsonField("")
    public T data;
    @JsonField("")
    public String message;
    @JsonField("")
    public long timestamp;

}
