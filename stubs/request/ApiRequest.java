/*
 * Stand-in for Fast Android Networking's Rx2ANRequest: the request's answer as an RxJava 2
 * Single, parsed with Gson. The call runs when the Single is subscribed, on the subscribing thread.
 */
package request;

import com.androidnetworking.common.ANRequest;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import io.reactivex.Single;
import parser.ParserHolder;

public class ApiRequest extends ANRequest<ApiRequest> {

    public <T> Single<T> getObjectSingle(Class<T> objectClass) {
        return Single.fromCallable(() -> ParserHolder.getParserFactory().parse(executeForString(), objectClass));
    }

    public <T> Single<List<T>> getObjectListSingle(Class<T> objectClass) {
        return Single.fromCallable(() -> ParserHolder.getParserFactory().<List<T>>parse(executeForString(),
                TypeToken.getParameterized(List.class, objectClass).getType()));
    }

    public static class PostRequestBuilder extends ANRequest.PostRequestBuilder {
        public PostRequestBuilder(String url) {
            super(url);
        }

        @Override
        public ApiRequest build() {
            return fill(new ApiRequest());
        }
    }
}
