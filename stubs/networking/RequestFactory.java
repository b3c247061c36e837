/* Stand-in for Fast Android Networking's Rx2AndroidNetworking: builders of Rx requests. */
package networking;

import request.ApiRequest;

public final class RequestFactory {
    private RequestFactory() { }

    public static ApiRequest.PostRequestBuilder post(String url) {
        return new ApiRequest.PostRequestBuilder(url);
    }
}
