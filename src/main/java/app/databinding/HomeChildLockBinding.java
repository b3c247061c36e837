/*
 * Binds a HomeChildItem and a parental-lock LiveData to a card with age, availability, description
 * and title texts, a progress bar, a poster and a lock icon. The views update in two groups. The
 * lock level and the item together decide whether the age text and the lock icon are visible,
 * while the item alone sets the texts, the progress bar, the title and availability visibility and
 * the poster alpha. setVariable and onFieldChange set dirty bits, and executeBindings takes and
 * clears them under the lock and applies only the groups whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.utility.parentalControl.StateChange;

public final class HomeChildLockBinding extends HomeChildBaseBinding {
    // Bit 0: parental lock changed, bit 1: item changed, bit 2: full rebind.
    public long mDirtyFlags = -1L;
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();

    static {
        // The array has 9 slots, and this entry places the view with this id in slot 8.
        viewIdToIndex.put(2131427893, 8);
    }

    public HomeChildLockBinding(View root) {
        this(root, ViewDataBinding.mapBindings(root, 9, viewIdToIndex));
    }

    private HomeChildLockBinding(View root, Object[] views) {
        // Slot order passed to the base: 3 age, 2 lock, 4 available-in, 0 root, 1 poster, 5
        // progress, 7 description, 6 title; it must match the parameter order.
        super(root, (TextView)views[3], (ImageView)views[2], (TextView)views[4], (ConstraintLayout)views[0], (ImageView)views[1], (ProgressBar)views[5], (TextView)views[7], (TextView)views[6]);
        TextView ageView = (TextView)views[3];
        ImageView lockView = (ImageView)views[2];
        TextView availableInView = (TextView)views[4];
        ConstraintLayout rootLayout = (ConstraintLayout)views[0];
        // Only type-checked; this binding does not keep it.
        ImageView imageAt8 = (ImageView)views[8];
        this.ageText.setTag((Object)null);
        this.lockIcon.setTag((Object)null);
        this.availableInText.setTag((Object)null);
        this.container.setTag((Object)null);
        this.posterImage.setTag((Object)null);
        this.progressBar.setTag((Object)null);
        this.descriptionText.setTag((Object)null);
        this.titleText.setTag((Object)null);
        this.setRootTag(root);
        synchronized(this) {
            // Bit 2 forces a full first pass. With no item and no lock, the texts are null, the
            // title and available-in stay visible, the progress bar, age text and lock icon are
            // hidden, and the poster alpha is 0.5.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        if(10 == variableId) {
            MutableLiveData lock = (MutableLiveData)variable;
            // Local slot 0 receives the LiveData's value changes, which reach onFieldChange with
            // localFieldId 0.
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

            // The cast throws ClassCastException for a value that is not a HomeChildItem, before
            // anything is stored.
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
        // Slot 0 is the only one registered; a change there sets bit 0, which reruns the lock and
        // blur checks but leaves the item texts and alpha untouched, since 1 & 6 is 0.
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
        long lockOrItemDirty = dirtyFlags & 7L;
        float posterAlpha = 0.0F;
        String ageRestriction = null;
        int availableInVisibility = 0;
        int lockVisibility;
        String title;
        int blurVisibility;
        int titleVisibility;
        int progressVisibility;
        String availableIn;
        String description;
        if(lockOrItemDirty != 0L) {
            StateChange state;
            if(lock != null) {
                state = (StateChange)lock.getValue();
            } else {
                state = null;
            }

            int level;
            // A null LiveData or a null value counts as level 0, which is passed unchanged to both
            // item checks.
            if(state != null) {
                level = state.level;
            } else {
                level = 0;
            }

            boolean shouldShowBlur;
            boolean shouldShowLockSymbol;
            if(currentItem != null) {
                shouldShowBlur = currentItem.shouldShowBlur(level);
                shouldShowLockSymbol = currentItem.shouldShowLockSymbol(level);
            } else {
                shouldShowLockSymbol = false;
                shouldShowBlur = false;
            }

            if(lockOrItemDirty != 0L) {
                // Bits such as 8, 16, 128, 256 and higher lie above 7L, so they never change which
                // groups are applied below.
                dirtyFlags |= shouldShowBlur ? 256L : 128L;
            }

            if((dirtyFlags & 7L) != 0L) {
                dirtyFlags |= shouldShowLockSymbol ? 16L : 8L;
            }

            if(shouldShowBlur) {
                blurVisibility = 0;
            } else {
                blurVisibility = 8;
            }

            if(shouldShowLockSymbol) {
                lockVisibility = 0;
            } else {
                lockVisibility = 8;
            }

            // The item group runs only for bit 1 or 2; a lock-only change skips it, and the item
            // views keep their earlier values.
            long itemDirty = dirtyFlags & 6L;
            if(itemDirty != 0L) {
                boolean tv;
                boolean continueWatching;
                boolean playableNow;
                String maxAgeRestrictionToString;
                if(currentItem != null) {
                    maxAgeRestrictionToString = currentItem.getMaxAgeRestrictionToString();
                    tv = currentItem.isTV();
                    continueWatching = currentItem.isContinueWatching();
                    description = currentItem.getDescription();
                    playableNow = currentItem.isPlayableNow();
                    availableIn = currentItem.getAvailableIn();
                    title = currentItem.getTitle();
                } else {
                    maxAgeRestrictionToString = null;
                    description = null;
                    availableIn = null;
                    title = null;
                    tv = false;
                    continueWatching = false;
                    playableNow = false;
                }

                if(itemDirty != 0L) {
                    dirtyFlags |= tv ? 1024L : 512L;
                }

                if((dirtyFlags & 6L) != 0L) {
                    dirtyFlags |= continueWatching ? 4096L : 2048L;
                }

                if((dirtyFlags & 6L) != 0L) {
                    dirtyFlags |= playableNow ? 16448L : 8224L;
                }

                // A TV item hides the title with 8 (View.GONE); continueWatching shows the
                // progress bar; a playable item hides the available-in text, which otherwise keeps
                // the default 0.
                titleVisibility = tv ? 8 : 0;
                progressVisibility = continueWatching ? 0 : 8;
                if(playableNow) {
                    availableInVisibility = 8;
                    posterAlpha = 1.0F;
                }

                if(!playableNow) {
                    // Items not playable now draw the poster at half opacity; playable ones are
                    // drawn fully opaque.
                    posterAlpha = 0.5F;
                }

                // ageRestriction is assigned only here; on every other path it stays null, and
                // those paths also fail the 6L guard, so that null is never applied.
                ageRestriction = maxAgeRestrictionToString;
            } else {
                availableIn = null;
                description = null;
                title = null;
                titleVisibility = 0;
                progressVisibility = 0;
            }
        } else {
            availableIn = null;
            description = null;
            title = null;
            titleVisibility = 0;
            blurVisibility = 0;
            progressVisibility = 0;
            lockVisibility = 0;
        }

        if((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.ageText, ageRestriction);
            TextViewBindingAdapter.setText(this.availableInText, availableIn);
            this.availableInText.setVisibility(availableInVisibility);
            this.progressBar.setVisibility(progressVisibility);
            TextViewBindingAdapter.setText(this.descriptionText, description);
            TextViewBindingAdapter.setText(this.titleText, title);
            this.titleText.setVisibility(titleVisibility);
            // View.setAlpha needs API 11 or later.
            if(ViewDataBinding.SDK_INT >= 11) {
                this.posterImage.setAlpha(posterAlpha);
            }
        }

        // Example: shouldShowLockSymbol true with shouldShowBlur false shows the lock icon and
        // hides the age text.
        if((dirtyFlags & 7L) != 0L) {
            this.ageText.setVisibility(blurVisibility);
            this.lockIcon.setVisibility(lockVisibility);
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
