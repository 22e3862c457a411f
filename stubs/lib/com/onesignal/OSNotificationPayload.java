/*
 * Stand-in for OneSignal's Android SDK, which Maven Central does not serve (and which needs Google's push service):
 * the content of a push (title, body, big picture, launch URL and the sender's extra data).
 */
package com.onesignal;

import org.json.JSONObject;

/** The content of a push. */
public class OSNotificationPayload {

    public String title;
    public String body;
    public String bigPicture;
    public String launchURL;
    public JSONObject additionalData;
}
