/*
 * Holds IM connection parameters. Host, port, domain and timeout are fixed at construction, while
 * identity, token and device info are kept separately. setUsername derives the jid as
 * username@domain, and setJid can override it; a later setUsername overwrites any custom jid, so
 * call order matters. getConnectionMode always returns MODE_LOGIN.
 */
package com.garmenia.muniu.user.xmpp.net.protocol.xmpp.data;

/**
 * IM 连接参数：服务器、端口、域名、用户与设备信息
 */
public class XmppData {
    /** 连接后立即登录 */
    public static final int MODE_LOGIN = 1000;

    private final String host;
    private final int port;
    private final String domain;
    private final int timeout;
    private String username;
    private String jid;
    private String password;
    /**
     * Starts as an empty string, not null.
     */
    private String token = "";
    private DeviceInfo devInfo;

    /**
     * @param timeout 应答等待（秒）
     */
    public XmppData(String host, int port, String domain, int timeout) {
        this.host = host;
        this.port = port;
        this.domain = domain;
        // Stored in seconds, as given, with no conversion.
        this.timeout = timeout;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        // Returned as text, for example port 80 gives "80".
        return String.valueOf(port);
    }

    public String getDomain() {
        return domain;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getConnectionMode() {
        return MODE_LOGIN;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
        this.jid = username + "@" + domain;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public DeviceInfo getDevInfo() {
        return devInfo;
    }

    public void setDevInfo(DeviceInfo devInfo) {
        this.devInfo = devInfo;
    }
}
