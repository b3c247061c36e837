package app.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.utility.parentalControl.PinInputController;

public final class ParentalPinListenerPrimary implements InverseBindingListener {

    /**
     * 0 selects the first field; every other value falls to the default case.
     */
    public final int selector;
    public final ParentalControlBindingImpl owner;

    public ParentalPinListenerPrimary(ParentalControlBindingImpl owner, int selector)
    {
        this.selector = selector;
        this.owner = owner;
    }

    @Override
    public final void onChange()
    {
        switch (selector) {

            case 0:
            {
                String callbackArg_0 = owner.firstPinField.getText().toString();
                PinInputController viewModel = owner.viewModel;
                // With no controller, or no digit LiveData, the text is dropped and nothing is
                // written.
                if (viewModel != null) {
                    MutableLiveData viewModelPinDigit1 = viewModel.pinDigit1;
                    if (viewModelPinDigit1 != null) {
                        viewModelPinDigit1.setValue(callbackArg_0);
                    }
                }
                return;
            }
            default:
            {
                String callbackArg_0 = owner.thirdPinField.getText().toString();
                PinInputController viewModel = owner.viewModel;
                // Same path for the third field; the new value then comes back through
                // onFieldChange slot 3 as dirty bit 0x8.
                if (viewModel != null) {
                    MutableLiveData viewModelPinDigit3 = viewModel.pinDigit3;
                    if (viewModelPinDigit3 != null) {
                        viewModelPinDigit3.setValue(callbackArg_0);
                    }
                }
                return;
            }
        }
    }
}
