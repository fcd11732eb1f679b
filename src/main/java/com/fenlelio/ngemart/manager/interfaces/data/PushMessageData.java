/*
 * Plain holder for a push message text, its target app id and an email flag.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

public class PushMessageData {

    public String appId; //app id notification
    public String message;
    public boolean includeEmail;

}
