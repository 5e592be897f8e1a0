package com.fenrolin.accountbook.network;

/**
 * The server's reply: {status, message, data}; status "1001" is success.
 */
public class BaseResponse<T> {

    private String status;
    private String message;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
