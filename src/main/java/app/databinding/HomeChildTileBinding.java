/*
 * Binds a HomeChildItem and a parental-lock LiveData to a tile with age, availability, title,
 * description and label texts, a TV text and icon, a progress bar and a poster. The lock level and
 * the item together decide only whether the age text is visible; every other value comes from the
 * item alone. setVariable and onFieldChange set dirty bit 0 or 1, and executeBindings takes and
 * clears the flags under the lock. It then applies the item group when bit 1 or 2 is set, and the
 * age visibility when any of bits 0 to 2 is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.imageview.ShapeableImageView;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class HomeChildTileBinding  extends HomeChildTileBaseBinding {
    // Bit 0: parental lock changed, bit 1: item changed, bit 2: full rebind.
    public long mDirtyFlags = -1L;
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        // Maps 7 ids to slots 10 to 16 of a 17-slot array; slots 0 to 9 are the views handed to
        // the base constructor.
        viewIdToIndex.put(2131427893, 10);
        viewIdToIndex.put(2131427486, 11);
        viewIdToIndex.put(2131427550, 12);
        viewIdToIndex.put(2131427949, 13);
        viewIdToIndex.put(2131428006, 14);
        viewIdToIndex.put(2131427672, 15);
        viewIdToIndex.put(2131427671, 16);
    }

    public HomeChildTileBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 17, viewIdToIndex));
    }

    private HomeChildTileBinding(View root, Object[] views) {
        // Base order: age 2, available-in 3, root 0, title 6, TV text 7, poster 1, TV icon 8,
        // progress 4, description 9, label 5; a mismatch swaps views or fails a cast.
        super(root, (TextView)views[2], (TextView)views[3], (ConstraintLayout)views[0], (TextView)views[6], (TextView)views[7], (ShapeableImageView)views[1], (TextView)views[8], (ProgressBar)views[4], (TextView)views[9], (TextView)views[5]);
        TextView ageView = (TextView)views[2];
        TextView availableInView = (TextView)views[3];
        // Views without a field are only type-checked; this binding does not keep them.
        ShapeableImageView shapeableAt11 = (ShapeableImageView)views[11];
        ImageView imageAt12 = (ImageView)views[12];
        ConstraintLayout rootLayout = (ConstraintLayout)views[0];
        TextView titleView = (TextView)views[6];
        TextView tvView = (TextView)views[7];
        TextView textAt16 = (TextView)views[16];
        TextView textAt15 = (TextView)views[15];
        ShapeableImageView shapeableAt10 = (ShapeableImageView)views[10];
        LinearLayout linearAt13 = (LinearLayout)views[13];
        ShapeableImageView posterView = (ShapeableImageView)views[1];
        ConstraintLayout layoutAt14 = (ConstraintLayout)views[14];
        this.ageText.setTag((Object)null);
        this.availableInText.setTag((Object)null);
        this.container.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.tvText.setTag((Object)null);
        this.posterImage.setTag((Object)null);
        this.tvIcon.setTag((Object)null);
        this.continueProgress.setTag((Object)null);
        this.descriptionText.setTag((Object)null);
        this.titleLabel.setTag((Object)null);
        this.setRootTag(root);
        synchronized(this) {
            // Bit 2 makes the first pass write every view. With no item or lock, the texts are
            // null, the title, TV text, TV icon, label and available-in stay visible, the progress
            // bar and age text are hidden, and the alpha is 0.5.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Id 10 takes a MutableLiveData and id 7 a HomeChildItem, and each sets its own dirty bit,
        // 0 or 1; other ids return false.
        if(10 == variableId) {
            MutableLiveData lock = (MutableLiveData)variable;
            // Local slot 0 routes the LiveData's value changes to onFieldChange with localFieldId
            // 0.
            this.updateLiveDataRegistration(0, lock);
            this.parentalLock = lock;

            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            this.notifyPropertyChanged(10);
            this.requestRebind();
        } else {
            if(7 != variableId) {
                handled = false;
                return handled;
            }

            this.item = (HomeChildItem)variable;

            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            this.notifyPropertyChanged(7);
            this.requestRebind();

        }

        return handled;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        boolean changed = false;
        // A change in slot 0 sets bit 0, so the next pass recomputes the age visibility but skips
        // the item group, since 1 & 6 is 0.
        if(localFieldId != 0) {
            return false;
        }

        MutableLiveData lock = (MutableLiveData)observable;
        if(fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
                changed = true;
            }
        }

        return changed;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        MutableLiveData lock = this.parentalLock;
        HomeChildItem currentItem = this.item;
        // The blur decision needs both the lock level and the item, so bit 0, 1 or 2 reruns it.
        long lockOrItemDirty = dirtyFlags & 7L;
        float posterAlpha = 0.0F;
        String ageRestriction = null;
        int availableInVisibility = 0;
        String title;
        int tvVisibility;
        int blurVisibility;
        int progressVisibility;
        String description;
        String availableIn;
        if(lockOrItemDirty != 0L) {
            StateChange state;
            if(lock != null) {
                state = (StateChange)lock.getValue();
            } else {
                state = null;
            }

            int level = state != null ? state.level : 0;

            boolean shouldShowBlur;
            if(currentItem != null) {
                shouldShowBlur = currentItem.shouldShowBlur(level);
            } else {
                shouldShowBlur = false;
            }

            if(lockOrItemDirty != 0L) {
                // Branch bits 8 and up sit outside 7L and don't change the guards below.
                dirtyFlags |= shouldShowBlur ? 64L : 32L;
            }

            if(shouldShowBlur) {
                blurVisibility = 0;
            } else {
                blurVisibility = 8;
            }

            // The item group runs for bit 1 or 2 only; a lock-only change leaves the item views as
            // they were.
            long itemDirty = dirtyFlags & 6L;
            if(itemDirty != 0L) {
                boolean tv;
                boolean continueWatching;
                boolean playableNow;
                if(currentItem != null) {
                    // ageRestriction is assigned only here; on paths that skip this it stays null,
                    // but those paths also fail the 6L guard, so it is not applied.
                    ageRestriction = currentItem.getMaxAgeRestrictionToStringNew();
                    tv = currentItem.isTV();
                    continueWatching = currentItem.isContinueWatching();
                    description = currentItem.getDescription();
                    playableNow = currentItem.isPlayableNow();
                    availableIn = currentItem.getAvailableIn();
                    title = currentItem.getTitle();
                } else {
                    title = null;
                    description = null;
                    availableIn = null;
                    tv = false;
                    continueWatching = false;
                    playableNow = false;
                }

                if(itemDirty != 0L) {
                    dirtyFlags |= tv ? 256L : 128L;
                }

                if((dirtyFlags & 6L) != 0L) {
                    dirtyFlags |= continueWatching ? 1024L : 512L;
                }

                if((dirtyFlags & 6L) != 0L) {
                    dirtyFlags |= playableNow ? 4112L : 2056L;
                }

                // Example: a TV item gets 8 (View.GONE), which hides the title, TV text, TV icon
                // and label together; a non-TV item shows all four.
                if(tv) {
                    tvVisibility = 8;
                } else {
                    tvVisibility = 0;
                }

                // continueWatching shows the progress bar; a playable item hides the available-in
                // text, which otherwise keeps the default 0 (View.VISIBLE).
                progressVisibility = continueWatching ? 0 : 8;
                if(playableNow) {
                    availableInVisibility = 8;
                }

                if(!playableNow) {
                    // Not-playable items dim the poster to 0.5; playable ones get alpha 1.
                    posterAlpha = 0.5F;
                } else {
                    posterAlpha = 1.0F;
                }
            } else {
                availableIn = null;
                title = null;
                description = null;
                progressVisibility = 0;
                tvVisibility = 0;
            }
        } else {
            availableIn = null;
            title = null;
            description = null;
            progressVisibility = 0;
            blurVisibility = 0;
            tvVisibility = 0;
        }

        // posterAlpha keeps its 0.0F default only on paths that fail this guard, so 0 is never
        // applied.
        if((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.ageText, ageRestriction);
            TextViewBindingAdapter.setText(this.availableInText, availableIn);
            this.availableInText.setVisibility(availableInVisibility);
            TextViewBindingAdapter.setText(this.titleText, title);
            this.titleText.setVisibility(tvVisibility);
            this.tvText.setVisibility(tvVisibility);
            this.tvIcon.setVisibility(tvVisibility);
            this.continueProgress.setVisibility(progressVisibility);
            TextViewBindingAdapter.setText(this.descriptionText, description);
            TextViewBindingAdapter.setText(this.titleLabel, title);
            this.titleLabel.setVisibility(tvVisibility);
            // View.setAlpha needs API 11 or later.
            if(ViewDataBinding.SDK_INT >= 11) {
                this.posterImage.setAlpha(posterAlpha);
            }
        }

        if((dirtyFlags & 7L) != 0L) {
            // Example: shouldShowBlur(level) true shows the age text; false, or no item, hides it
            // with 8.
            this.ageText.setVisibility(blurVisibility);
        }

    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0L) {
                return true;
            } else {
                return false;
            }
        }
    }
}
