/*
 * Both fields are final, so a Response never changes after it is built.
 */
package net;

/**
 * What a server answered: the HTTP status code and the body.
 */
public class Response {
    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
