/*
 * A presence stanza reduced to its type, fixed at construction, and a sender that can be set
 * later.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

/**
 * 出席
 */
public class Presence {

    public enum PresenceType {
        available, error, subscribe, subscribed, unavailable, unsubscribe, unsubscribed
    }

    /**
     * Final, so a different type needs a new Presence.
     */
    private final PresenceType type;
    private String from;

    public Presence(PresenceType type) {
        this.type = type;
    }

    public PresenceType getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
