/*
 * Runs one network request and turns its outcome into a delivered response or error. requestType
 * picks the call: 0 uses executeWithMethod, 1 uses executeGet and 2 uses executePost; any other
 * value does nothing. Errors go through deliverError, which posts them to the shared callback
 * executor instead of delivering them on this thread.
 */
package app.http.request;

import api.Request;

import cleanup.ResponseCloser;

import com.androidnetworking.common.Priority;
import com.androidnetworking.common.ResponseType;
import com.androidnetworking.error.ANError;
import com.google.android.gms.internal.measurement.M1_2;

import core.ExecutorPair;
import core.Executors;

import errors.LongComparison;

import network.BaseRequest;

import okhttp3.Response;

import tasks.DeliveryTask;

public final class RequestRunnable implements Runnable {
    public final BaseRequest request;
    public final int requestId;
    public final Priority priority;

    /**
     * Copies the sequence number and priority once, so later changes to those fields on the
     * request do not reach this runnable.
     */
    public RequestRunnable(Request request) {
        this.request = request;
        this.requestId = request.sequenceNumber;
        this.priority = request.priority;

    }

    @Override
    public void run() {
        request.getClass();
        Response response = null;
        switch (request.requestType) {
            case 0:
                try{
                    response = HttpRequests.executeWithMethod((Request) request);
                    // Unless the raw OkHttp response was requested, the status decides the path.
                    // For example, 404 builds an ANError from the response, while 304 is below 400
                    // and goes on to parseResponse.
                    if (request.responseType != ResponseType.OK_HTTP_RESPONSE) {
                        int responseCode = response.z;
                        if (responseCode >= 400) {
                            ANError anError = new ANError(response);
                            LongComparison.applyError(anError,
                                    request, responseCode);
                            deliverError((Request) request, anError);
                        } else {
                            M1_2 resp = request.parseResponse(response);
                            // A parse result with a null y is a success; otherwise y holds the
                            // ANError to deliver.
                            if (resp.y == null) {
                                request.deliverResponse(resp);
                            } else {
                                deliverError((Request) request, (ANError) resp.y);
                            }
                        }

                    } else {
                        request.deliverOkHttpResponse(response);
                    }
                } catch (Exception e) {
                    // Any exception in the try, including one thrown while parsing or delivering,
                    // becomes an error with detail connectionError and code 0.
                    ANError anError = new ANError(e);
                    anError.setErrorDetail("connectionError");
                    anError.setErrorCode(0);
                    deliverError((Request) request, anError);
                } finally {
                    // Runs on every outcome, passing the response to ResponseCloser even when it
                    // is still null because execution threw.
                    ResponseCloser.close(request, response);
                }
                break;
            case 1:
                try{
                    response = HttpRequests.executeGet((Request) request);
                    int responseCode = response.z;
                    if (responseCode >= 400) {
                        ANError anError = new ANError(response);
                        LongComparison.applyError(anError,
                                request,
                                responseCode);
                        deliverError((Request) request, anError);
                    } else {
                        // completed is set before deliverSuccess, so it already reads true when
                        // success is delivered.
                        request.completed = true;
                        request.deliverSuccess();
                    }
                } catch (Exception e) {
                    ANError anError = new ANError(e);
                    anError.setErrorDetail("connectionError");
                    anError.setErrorCode(0);
                    deliverError((Request) request, anError);
                }
                break;
            case 2:
                try{
                    response = HttpRequests.executePost((Request) request);
                    if(request.responseType != ResponseType.OK_HTTP_RESPONSE) {
                        int responseCode = response.z;
                        if (responseCode >= 400) {
                            ANError anError = new ANError(response);
                            LongComparison.applyError(anError,
                                    request,
                                    responseCode);
                            deliverError((Request) request, anError);
                        } else {
                            M1_2 resp = request.parseResponse(response);
                            if (resp.y == null) {
                                request.deliverResponse(resp);
                            } else {
                                deliverError((Request) request, (ANError) resp.y);
                            }
                        }
                    } else {
                        request.deliverOkHttpResponse(response);
                    }
                } catch (Exception e) {
                    ANError anError = new ANError(e);
                    anError.setErrorDetail("connectionError");
                    anError.setErrorCode(0);
                    deliverError((Request) request, anError);
                } finally {
                    ResponseCloser.close(request, response);
                }
        }
    }

    /**
     * Wraps the error in a DeliveryTask tagged 9 and runs it on the callbackExecutor of the shared
     * Executors instance.
     */
    public static void deliverError(Request request,
                                    ANError anError) {
        ((ExecutorPair)
                Executors.getInstance().delegate).callbackExecutor.execute(new DeliveryTask(request, 9, anError));
    }
}
