/*
 * Looks up a Gson TypeAdapter for the requested type and wraps it, with the shared Gson instance,
 * in one of two converters: a MovieCategoryAdapter from a, or a RequestManager tagged 8 from b. b
 * ignores its annotations and configuration arguments.
 */
package app.net.gson;

import app.http.request.RequestManager;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import config.QoeConfig;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.k_2;
import retrofit2.l_2;

public final class GsonConverterFactory extends k_2 {
    public final Gson gson;

    public GsonConverterFactory(Gson gson){
        this.gson = gson;
    }

    @Override public l_2 a(Type type) {
        TypeAdapter<?> typeAdapter = gson.getAdapter(TypeToken.get(type));
        return new MovieCategoryAdapter(
                gson, typeAdapter);
    }

    @Override public l_2 b(Type type, Annotation[] annotations, QoeConfig retrofit){
        TypeAdapter<?> ta = gson.getAdapter(TypeToken.get(type));
        return new RequestManager(gson, 8, ta);
    }

}
