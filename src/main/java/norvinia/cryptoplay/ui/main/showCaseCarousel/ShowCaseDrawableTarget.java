/*
 * Glide target that puts a loaded drawable onto a view chosen by kind. With kind 0 the target is a
 * ContentItemBinding, and with kind 1 it is a HomeChildItemBinding2; in both cases the drawable
 * becomes the background of rootLayout. Any other kind treats the target as a plain View, where an
 * ImageView shows it as its image. The object passed in must match its kind, or the cast in
 * onResourceReady throws ClassCastException.
 */
package norvinia.cryptoplay.ui.main.showCaseCarousel;

import app.databinding.HomeChildItemBinding2;
import app.databinding.ContentItemBinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public final class ShowCaseDrawableTarget extends CustomTarget<Drawable> {

    private final void setPlaceholder(Drawable drawable) {
    }

    private final void setErrorDrawable(Drawable drawable) {
    }

    private final void setFallbackDrawable(Drawable drawable) {
    }

    public final int kind;

    public final Object target;

    public ShowCaseDrawableTarget(Object obj, int i) {
        // The no-argument CustomTarget constructor requests the image at its original size.
        super();
        this.kind = i;
        this.target = obj;
    }

    /**
     * Views get kind 2, which lands in the default branch.
     */
    public ShowCaseDrawableTarget(View view) {
        this(view, 2);
    }

    @Override
    public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        switch (kind) {
            case 0: {
                Drawable drawable = (Drawable) resource;
                ContentItemBinding binding = (ContentItemBinding) target;
                binding.rootLayout.setBackground(drawable);
                return;
            }
            case 1: {
                Drawable drawable = (Drawable) resource;
                HomeChildItemBinding2 binding = (HomeChildItemBinding2) target;
                binding.rootLayout.setBackground(drawable);
                return;
            }
            default:
                Drawable drawable = (Drawable) resource;
                View targetView = (View) target;

                ImageView imageView = targetView instanceof ImageView
                        ? (ImageView) targetView
                        : null;

                if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                } else {
                    // Универсально для других View — установим фон
                    targetView.setBackground(drawable);
                }
            return;
        }
    }

    /**
     * Nothing is removed here, so a cleared request leaves the last drawable on the view.
     */
    @Override
    public final void onLoadCleared(Drawable drawable) {
    }
}
