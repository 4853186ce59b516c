package com.spark.word.http;

/**
 * The envelope of every API reply: a status code (1 = success) and its data.
 */
public class ValidateResult {
    /**
     * Any value other than 1 means the request did not succeed.
     */
    private int statusCode;
    private Object data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
