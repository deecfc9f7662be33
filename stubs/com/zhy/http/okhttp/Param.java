/*
 * Stand-in for the app maker's fork of okhttputils (com.zhy.http.okhttp), which no registry serves:
 * one request parameter.
 */
package com.zhy.http.okhttp;

public class Param {
    public String key;
    public String value;

    public Param(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
