/*
 * Narrows Glide's request options so that chained calls keep the AppRequestOptions type. Most
 * overrides forward to the inherited method and cast the result back. n, downsample and z work
 * through the flag P, set or transform instead. applyOptions gives AppRequestManager a typed way
 * to fold options of another class into a new instance.
 */
package app.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions {
    @Override
    public final BaseRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @Override
    public final BaseRequestOptions o() {
        return (AppRequestOptions) super.o();
    }

    @Override
    public final BaseRequestOptions E() {
        return (AppRequestOptions) super.E();
    }

    /**
     * Sets the inherited flag P and returns this without calling the superclass, matching
     * AppRequestBuilder.n.
     */
    @Override
    public final BaseRequestOptions n() {
        P = true;
        return this;
    }

    @Override
    public final BaseRequestOptions p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public final BaseRequestOptions q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    public final BaseRequestOptions g_3() {
        return (AppRequestOptions) super.g_3();
    }

    @Override
    public final BaseRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @Override
    public final BaseRequestOptions decode(Class cls) {
        return (AppRequestOptions) super.decode(cls);
    }

    @Override
    public final BaseRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * Stores the strategy under DownsampleStrategy.g_2 through the set override, so the result
     * keeps this options type.
     */
    @Override
    public final BaseRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) set(DownsampleStrategy.g_2, downsampleStrategy);
    }

    @Override
    public final BaseRequestOptions priority(Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public final BaseRequestOptions set(Option option, Object obj) {
        return (AppRequestOptions) super.set(option, obj);
    }

    @Override
    public final BaseRequestOptions x(j2.b_2 key) {
        return (AppRequestOptions) super.x(key);
    }

    @Override
    public final BaseRequestOptions y() {
        return (AppRequestOptions) super.y();
    }

    /**
     * Passes true as the second argument to transform.
     */
    @Override
    public final BaseRequestOptions z(Transformation transformation) {
        return (AppRequestOptions) transform(transformation, true);
    }

    @Override
    public final BaseRequestOptions D(Transformation[] transformationArr) {
        throw null;
    }

    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    /**
     * Clones through the inherited g_3, the same call the g_3 override makes, and casts the result
     * to AppRequestOptions.
     */
    @Override
    public final Object clone() {
        return (AppRequestOptions) super.g_3();
    }

    @Override
    public final BaseRequestOptions b(BaseRequestOptions requestOptions) {
        return (AppRequestOptions) super.b(requestOptions);
    }

    /**
     * Does the same merge as b, but is declared to return AppRequestOptions, so
     * AppRequestManager.setRequestOptions can chain it on a new instance without a cast.
     */
    public final AppRequestOptions applyOptions(RequestOptions requestOptions) {
        return (AppRequestOptions) super.b(requestOptions);
    }
}
