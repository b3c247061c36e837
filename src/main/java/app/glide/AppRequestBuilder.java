/*
 * Narrows Glide's request builder so that chained option calls return the app's own builder type.
 * Each override forwards to an inherited call, or to a sibling call such as set, transform or N,
 * and casts the result back to AppRequestBuilder. A chain started from AppRequestManager therefore
 * keeps this type across load, option and listener calls. If an inherited call returned an object
 * of another class, the cast would throw ClassCastException.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Created by AppRequestManager.as for each requested resource class; the constructor only passes
 * its arguments to the Glide superclass.
 */
public final class AppRequestBuilder extends RequestBuilder {
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    /**
     * Both load overloads go through N rather than the superclass load, so a model object and a
     * string take the same route.
     */
    @Override
    public final RequestBuilder L(O1.d model) {
        return (AppRequestBuilder) N(model);
    }

    @Override
    public final RequestBuilder load(String str) {
        return (AppRequestBuilder) N(str);
    }

    @Override
    public final BaseRequestOptions e() {
        return (AppRequestBuilder) super.e();
    }

    /**
     * Sets the inherited flag P directly and returns this without calling the superclass method,
     * so no other inherited logic runs; AppRequestOptions.n does the same.
     */
    @Override
    public final BaseRequestOptions n() {
        P = true;
        return this;
    }

    @Override
    public final BaseRequestOptions o() {
        return (AppRequestBuilder) super.o();
    }

    @Override
    public final BaseRequestOptions p() {
        return (AppRequestBuilder) super.p();
    }

    @Override
    public final BaseRequestOptions q() {
        return (AppRequestBuilder) super.q();
    }

    /**
     * Forwards to the inherited I_3, the same call that clone and the I_3 override make, not to an
     * inherited g_3.
     */
    @Override
    public final BaseRequestOptions g_3() {
        return (AppRequestBuilder) super.I_3();
    }

    @Override
    public final BaseRequestOptions k() {
        return (AppRequestBuilder) super.k();
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (AppRequestBuilder) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Goes through the set override with the key DownsampleStrategy.g_2, so the value is stored
     * and the result comes back typed as this builder.
     */
    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder) set(DownsampleStrategy.g_2, downsampleStrategy);
    }

    @Override
    public final BaseRequestOptions priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public final BaseRequestOptions set(Option option, Object obj) {
        return (AppRequestBuilder) super.set(option, obj);
    }

    @Override
    public final BaseRequestOptions x(j2.b_2 key) {
        return (AppRequestBuilder) super.x(key);
    }

    @Override
    public final BaseRequestOptions y() {
        return (AppRequestBuilder) super.y();
    }

    /**
     * Passes true as the second argument to transform; D instead hands its array to the inherited
     * D.
     */
    @Override
    public final BaseRequestOptions z(Transformation transformation) {
        return (AppRequestBuilder) transform(transformation, true);
    }

    @Override
    public final BaseRequestOptions D(Transformation[] transformationArr) {
        return (AppRequestBuilder) super.D(transformationArr);
    }

    @Override
    public final BaseRequestOptions E() {
        return (AppRequestBuilder) super.E();
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public final Object clone() {
        return (AppRequestBuilder) super.I_3();
    }

    /**
     * Merges the given options through the inherited G_3, the same call the G_3 override makes.
     */
    @Override
    public final BaseRequestOptions b(BaseRequestOptions requestOptions) {
        return (AppRequestBuilder) super.G_3(requestOptions);
    }

    @Override
    public final RequestBuilder I_3() {
        return (AppRequestBuilder) super.I_3();
    }

    @Override
    public final RequestBuilder F(RequestListener requestListener) {
        return (AppRequestBuilder) super.F(requestListener);
    }

    @Override
    public final RequestBuilder G_3(BaseRequestOptions requestOptions) {
        return (AppRequestBuilder) super.G_3(requestOptions);
    }
}
