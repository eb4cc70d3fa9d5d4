// Stand-in for Firebase messaging's message (not served), built by the push host from what it received.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String mMessageId;
    private final Map<String, String> mData;
    private final Notification mNotification;

    /**
     * Firebase's own RemoteMessage is built from a Bundle or its Builder; this one takes the id,
     * data and body directly.
     */
    public RemoteMessage(String messageId, Map<String, String> data, String notificationBody) {
        mMessageId = messageId;
        mData = data;
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getMessageId() {
        return mMessageId;
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }

    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }
}
