/*
 * Holds a status and a message, and both getters replace null with a fallback.
 */
package com.fenrolin.accountbook.bean;

public class ErrorBean {

    private String status;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status == null ? "" : status;
    }
    public String getMessage() {
        // A null message gives a fixed non-empty text, whereas a null status gives an empty
        // string.
        return message == null ? "网络问题请退出重试" :message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
