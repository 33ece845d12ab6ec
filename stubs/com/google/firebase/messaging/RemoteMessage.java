/* Stand-in for the Firebase client (the served one gives tokens and messages only through Google Play services and the FCM server): only the members this module calls. */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final String from;
    private final String to;
    private final int priority;
    private final long sentTime;
    private final int ttl;
    private final Map<String, String> data;

    public RemoteMessage(String messageId, String from, String to, int priority, long sentTime,
                         int ttl, Map<String, String> data) {
        this.messageId = messageId;
        this.from = from;
        this.to = to;
        this.priority = priority;
        this.sentTime = sentTime;
        this.ttl = ttl;
        this.data = data;
    }

    public String getMessageId() { return messageId; }
    public String getFrom() { return from; }
    public String getTo() { return to; }
    public int getPriority() { return priority; }
    public long getSentTime() { return sentTime; }
    public int getTtl() { return ttl; }
    public Map<String, String> getData() { return data; }
}
