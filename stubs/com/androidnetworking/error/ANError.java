/*
 * Stand-in for Fast Android Networking's ANError: an HTTP status >= 400 (errorCode = status,
 * errorBody = body text) or a connection failure (errorCode 0, errorDetail "connectionError").
 */
package com.androidnetworking.error;

import java.io.IOException;

import okhttp3.Response;

public class ANError extends Exception {
    private int errorCode;
    private String errorBody;
    private String errorDetail;
    private Response response;

    public ANError(Response response) {
        this.response = response;
        this.errorCode = response.code();
        this.errorDetail = "responseFromServerError";
        try {
            this.errorBody = response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            this.errorBody = null;
        }
    }

    public ANError(Throwable throwable) {
        super(throwable);
        this.errorDetail = "connectionError";
    }

    public int getErrorCode() { return errorCode; }

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public String getErrorBody() { return errorBody; }

    public String getErrorDetail() { return errorDetail; }

    public void setErrorDetail(String errorDetail) { this.errorDetail = errorDetail; }

    public Response getResponse() { return response; }
}
