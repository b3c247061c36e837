package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;

import norvinia.cryptoplay.utility.parentalControl.PinInputController;

public final class ParentalControlBindingImpl extends ParentalControlBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        // Six view ids fill slots 7 to 12; the root at slot 0 and slots 1 to 6 are the tagged
        // views whose tags the constructor clears.
        sViewsWithIds.put(2131427467, 7);
        sViewsWithIds.put(2131427345, 8);
        sViewsWithIds.put(2131427346, 9);
        sViewsWithIds.put(2131428192, 10);
        sViewsWithIds.put(2131428474, 11);
        sViewsWithIds.put(2131427827, 12);
    }

    public ParentalControlBindingImpl(View root) {
        this(root, ViewDataBinding.mapBindings(root, 13, sViewsWithIds));
    }

    private ParentalControlBindingImpl(View root, Object[] bindings) {
        // Slot order: 1 hint, 8 title, 9 subtitle, 7 icon, 6 error, 2 to 5 the digit fields, 10
        // button row, 11 submit button; these must match the id map and the layout tags.
        super(root
            , (TextView) bindings[1]
            , (TextView) bindings[8]
            , (TextView) bindings[9]
            , (ImageView) bindings[7]
            , (TextView) bindings[6]
            , (EditText) bindings[2]
            , (EditText) bindings[3]
            , (EditText) bindings[4]
            , (EditText) bindings[5]
            , (LinearLayout) bindings[10]
            , (Button) bindings[11]
        );
        Guideline guideline = (Guideline) bindings[12];
        this.hintText.setTag(null);
        this.errorText.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.firstPinField.setTag(null);
        this.secondPinField.setTag(null);
        this.thirdPinField.setTag(null);
        this.fourthPinField.setTag(null);
        setRootTag(root);
        // everything is dirty until the first binding pass
        synchronized(this) {
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Id 2 sets the hint text (bit 0x20) and id 11 the controller (bit 0x40). A new controller
        // dirties every LiveData block, because each of their masks includes 0x40.
        if (2 == variableId) {
            this.pinText = (String) variable;
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            notifyPropertyChanged(2);
            requestRebind();
        }
        else if (11 == variableId) {
            this.viewModel = (PinInputController) variable;
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            notifyPropertyChanged(11);
            requestRebind();
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot-to-bit map: slot 0 error 0x1, 1 digit 4 0x2, 2 digit 2 0x4, 3 digit 3 0x8, 4 digit
        // 1 0x10. The slot numbers must match the updateLiveDataRegistration calls in
        // executeBindings.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelErrorMessage((MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelPinDigit4((MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelPinDigit2((MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelPinDigit3((MutableLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelPinDigit1((MutableLiveData) object, fieldId);
        }
        return false;
    }
    /**
     * Like the four digit handlers below, it reacts only to fieldId 0; returning true asks the
     * base class for a rebind.
     */
    private boolean onChangeViewModelErrorMessage(MutableLiveData ViewModelErrorMessage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit4(MutableLiveData ViewModelPinDigit4, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit2(MutableLiveData ViewModelPinDigit2, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit3(MutableLiveData ViewModelPinDigit3, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPinDigit1(MutableLiveData ViewModelPinDigit1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        // Worked example: after the constructor the flags are 0x80, which is in every mask, so the
        // first pass binds all views and attaches the watchers. A later change to pinDigit2 alone
        // gives 0x4, and only the 0xc4 block runs.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String pinText = this.pinText;
        MutableLiveData viewModelErrorMessage = null;
        int hintTextVisibility = 0;
        MutableLiveData viewModelPinDigit4 = null;
        MutableLiveData viewModelPinDigit2 = null;
        String viewModelPinDigit4Value = null;
        MutableLiveData viewModelPinDigit3 = null;
        PinInputController viewModel = this.viewModel;
        String viewModelPinDigit3Value = null;
        String viewModelPinDigit2Value = null;
        String viewModelPinDigit1Value = null;
        boolean stringValuePinTextJavaLangObjectNull = false;
        boolean stringValuePinTextJavaLangObjectNull1 = false;
        String viewModelErrorMessageValue = null;
        MutableLiveData viewModelPinDigit1 = null;

        // Mask 0xa0 is the hint bit 0x20 or the first pass 0x80. Bits 0x100 and 0x200 record
        // whether pinText is non-null or null, for the checks below.
        if ((dirtyFlags & 0xa0L) != 0) {


            stringValuePinTextJavaLangObjectNull = (pinText) == (null);
            if((dirtyFlags & 0xa0L) != 0) {
                if(stringValuePinTextJavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


        }
        // Mask 0xdf is every input bit except 0x20, so a hint-only change skips all the LiveData
        // work.
        if ((dirtyFlags & 0xdfL) != 0) {


            // Each block registers its LiveData in its slot before reading the value, so the slot
            // observes the current controller's LiveData. A null controller leaves the value null,
            // and the field is cleared.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        viewModelErrorMessage = viewModel.errorMessage;
                    }
                    updateLiveDataRegistration(0, viewModelErrorMessage);


                if (viewModelErrorMessage != null) {
                    viewModelErrorMessageValue = (String) viewModelErrorMessage.getValue();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        viewModelPinDigit4 = viewModel.pinDigit4;
                    }
                    updateLiveDataRegistration(1, viewModelPinDigit4);


                if (viewModelPinDigit4 != null) {
                    viewModelPinDigit4Value = (String) viewModelPinDigit4.getValue();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        viewModelPinDigit2 = viewModel.pinDigit2;
                    }
                    updateLiveDataRegistration(2, viewModelPinDigit2);


                if (viewModelPinDigit2 != null) {
                    viewModelPinDigit2Value = (String) viewModelPinDigit2.getValue();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        viewModelPinDigit3 = viewModel.pinDigit3;
                    }
                    updateLiveDataRegistration(3, viewModelPinDigit3);


                if (viewModelPinDigit3 != null) {
                    viewModelPinDigit3Value = (String) viewModelPinDigit3.getValue();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        viewModelPinDigit1 = viewModel.pinDigit1;
                    }
                    updateLiveDataRegistration(4, viewModelPinDigit1);


                if (viewModelPinDigit1 != null) {
                    viewModelPinDigit1Value = (String) viewModelPinDigit1.getValue();
                }
            }
        }
        // In this pass bit 0x100 is set only when pinText is non-null, which keeps the isEmpty
        // call off a null value.
        if ((dirtyFlags & 0x100L) != 0 && pinText != null) {
                stringValuePinTextJavaLangObjectNull1 = pinText.isEmpty();
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            // a missing pin text counts as empty
            if (stringValuePinTextJavaLangObjectNull) {
                stringValuePinTextJavaLangObjectNull1 = true;
            }
            // Bits 0x400 and 0x800 record the empty check; nothing later reads them.
            if((dirtyFlags & 0xa0L) != 0) {
                if(stringValuePinTextJavaLangObjectNull1) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // Example: null or "" gives INVISIBLE, and "1234" gives VISIBLE; INVISIBLE keeps the
            // hint's space in the layout.
            hintTextVisibility = stringValuePinTextJavaLangObjectNull1 ? View.INVISIBLE : View.VISIBLE;
        }
        // The error text is written whenever the error LiveData or the controller changes, and on
        // the first pass.
        if ((dirtyFlags & 0xc1L) != 0) {
            TextViewBindingAdapter.setText(this.errorText, viewModelErrorMessageValue);
        }
        // Digit 1 (slot 4, bit 0x10) goes to the first field. TextViewBindingAdapter.setText skips
        // unchanged text, which stops a loop between a watcher writing the LiveData and this
        // write-back.
        if ((dirtyFlags & 0xd0L) != 0) {
            TextViewBindingAdapter.setText(this.firstPinField, viewModelPinDigit1Value);
        }
        // The watchers are attached only when bit 0x80 is set. Only the constructor sets it, so
        // they are not added again on later passes.
        if ((dirtyFlags & 0x80L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.firstPinField, null, null, null, firstFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.secondPinField, null, null, null, secondFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.thirdPinField, null, null, null, thirdFieldListener);
            TextViewBindingAdapter.setTextWatcher(this.fourthPinField, null, null, null, fourthFieldListener);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            TextViewBindingAdapter.setText(this.secondPinField, viewModelPinDigit2Value);
        }
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(this.thirdPinField, viewModelPinDigit3Value);
        }
        // Digit 4 (slot 1, bit 0x2) goes to the fourth field, so the slot numbers do not follow
        // field order.
        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.fourthPinField, viewModelPinDigit4Value);
        }
        if ((dirtyFlags & 0xa0L) != 0) {
            this.hintText.setVisibility(hintTextVisibility);
            TextViewBindingAdapter.setText(this.hintText, pinText);
        }
    }
    /**
     * Java runs these initializers right after the super(...) call, before the constructor body
     * requests the first rebind, so they exist when executeBindings attaches them. Selector 0 or 1
     * picks the first/second or the third/fourth field.
     */
    public final ParentalPinListenerPrimary firstFieldListener = new ParentalPinListenerPrimary(this, 0);
    public final ParentalPinListenerSecondary secondFieldListener = new ParentalPinListenerSecondary(this, 0);
    public final ParentalPinListenerPrimary thirdFieldListener = new ParentalPinListenerPrimary(this, 1);
    public final ParentalPinListenerSecondary fourthFieldListener = new ParentalPinListenerSecondary(this, 1);
}
