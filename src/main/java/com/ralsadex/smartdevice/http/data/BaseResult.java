/*
 * Plain bean for the fields common to the services' answers: an error code, a status and a
 * message; an answer lacking a field leaves it 0 or null.
 */
package com.ralsadex.smartdevice.http.data;

/**
 * Base of the answers of the app's web services.
 */
public class BaseResult {
    private int error;
    private int status;
    private String msg;

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
