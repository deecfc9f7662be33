/*
 * Holds one iq packet as a plain mutable bean. The three-argument constructor fixes the sender,
 * recipient and id. Setters attach the type, the namespace and the optional payloads: a group, a
 * string map, a message list and a notify. Nothing here checks which payload goes with which
 * namespace.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.packact;

import com.garmenia.muniu.user.xmpp.bean.Group;
import com.garmenia.muniu.user.xmpp.bean.Notify;
import com.garmenia.muniu.user.xmpp.bean.SimpleMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * iq 包
 */
public class IQ {
    /**
     * from, to and id have no setters, so they stay null when the no-argument constructor is used.
     */
    private String from;
    private String to;
    private String id;
    private IQType type;
    private String nameSpace;
    private Group group;
    /**
     * Starts as an empty map, so callers can put into getMap() right away; setMap can replace it,
     * including with null.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Null until setSmList is called.
     */
    private ArrayList<SimpleMessage> smList;
    private Notify notify;

    public IQ() {
    }

    public IQ(String from, String to, String id) {
        this.from = from;
        this.to = to;
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getId() {
        return id;
    }

    public IQType getType() {
        return type;
    }

    public void setType(IQType type) {
        this.type = type;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public ArrayList<SimpleMessage> getSmList() {
        return smList;
    }

    public void setSmList(ArrayList<SimpleMessage> smList) {
        this.smList = smList;
    }

    public Notify getNotify() {
        return notify;
    }

    public void setNotify(Notify notify) {
        this.notify = notify;
    }

    @Override
    public String toString() {
        // Only the header fields are printed; group, map, message list and notify are left out.
        return "IQ{from=" + from + ", to=" + to + ", id=" + id + ", type=" + type + ", ns=" + nameSpace + "}";
    }
}
