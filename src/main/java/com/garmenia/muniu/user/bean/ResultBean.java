/*
 * Generic reply envelope. ActiveActivity and CertificationActivity compare getResult() with 1
 * before reading data, and read error's message only on the other path.
 */
package com.garmenia.muniu.user.bean;

/**
 * 服务器应答：result 1 成功（data），0 失败（error）
 */
public class ResultBean<T> {
    private int result;
    private T data;
    private Error error;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public Error getError() {
        return error;
    }

    /**
     * Error detail holding a code and the message that callers show as a toast. Neither field has
     * a setter, so only parsing fills them.
     */
    public static class Error {
        private String code;
        private String msg;

        public String getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }
    }
}
