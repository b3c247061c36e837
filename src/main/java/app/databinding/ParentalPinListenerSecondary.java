package app.databinding;

import androidx.databinding.InverseBindingListener;
import androidx.lifecycle.MutableLiveData;

import norvinia.cryptoplay.utility.parentalControl.PinInputController;

public final class ParentalPinListenerSecondary implements InverseBindingListener {

    /**
     * 0 selects the second field; every other value falls to the default case.
     */
    public final int selector;
    public final ParentalControlBindingImpl owner;

    public ParentalPinListenerSecondary(ParentalControlBindingImpl owner, int selector)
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
                String callbackArg_0 = owner.secondPinField.getText().toString();
                PinInputController viewModel = owner.viewModel;
                // With no controller, or no digit LiveData, the text is dropped and nothing is
                // written.
                if (viewModel != null) {
                    MutableLiveData viewModelPinDigit2 = viewModel.pinDigit2;
                    if (viewModelPinDigit2 != null) {
                        viewModelPinDigit2.setValue(callbackArg_0);
                    }
                }
                return;
            }
            default:
            {
                String callbackArg_0 = owner.fourthPinField.getText().toString();
                PinInputController viewModel = owner.viewModel;
                // Same path for the fourth field; the new value then comes back through
                // onFieldChange slot 1 as dirty bit 0x2.
                if (viewModel != null) {
                    MutableLiveData viewModelPinDigit4 = viewModel.pinDigit4;
                    if (viewModelPinDigit4 != null) {
                        viewModelPinDigit4.setValue(callbackArg_0);
                    }
                }
                return;
            }
        }
    }
}
