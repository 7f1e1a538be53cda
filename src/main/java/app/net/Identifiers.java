/*
 * Plain holder for an app identifier string and a user identifier string.
 */
package app.net;

public class Identifiers {

    public String appId;
    public String userId;

}
