/*
 * Makes Glide hand out AppRequestBuilder instances and keep its default options as
 * AppRequestOptions. Builders are created in as, which n reaches with Drawable.class.
 * setRequestOptions converts any other options object before storing it.
 */
package app.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Builds a new builder on every call from this manager and the inherited fields c and s, so no
     * builder is shared between requests.
     */
    @Override
    public final RequestBuilder as(Class cls) {
        return new AppRequestBuilder(c, this, cls, s);
    }

    @Override
    public final RequestBuilder m() {
        return (AppRequestBuilder) super.m();
    }

    @Override
    public final RequestBuilder n() {
        return (AppRequestBuilder) as(Drawable.class);
    }

    @Override
    public final RequestBuilder load(String str) {
        return (AppRequestBuilder) super.load(str);
    }

    @Override
    public final void setRequestOptions(RequestOptions requestOptions) {
        // Options that are already of the app type are passed on unchanged.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            // Wrap foreign options so builders always see the app's options type.
            super.setRequestOptions(new AppRequestOptions().applyOptions(requestOptions));
        }
    }
}
