package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import norvinia.cryptoplay.R;

import norvinia.cryptoplay.utility.parentalControl.PinInputController;

public abstract class ParentalControlBinding extends ViewDataBinding {

    public final TextView hintText;
    public final TextView titleText;
    public final TextView subtitleText;
    public final ImageView iconImage;
    public final TextView errorText;
    public final EditText firstPinField;
    public final EditText secondPinField;
    public final EditText thirdPinField;
    public final EditText fourthPinField;
    public final LinearLayout buttonRow;
    public final Button submitButton;

    /**
     * Text shown in hintText; a null or empty value hides the hint.
     */
    public String pinText;
    /**
     * Source of the error message and the four digit LiveData; the text watchers write typed
     * digits back into it.
     */
    public PinInputController viewModel;

    public ParentalControlBinding(View _root, TextView hintText, TextView titleText, TextView subtitleText, ImageView iconImage, TextView errorText, EditText firstPinField, EditText secondPinField, EditText thirdPinField, EditText fourthPinField, LinearLayout buttonRow, Button submitButton) {
        super(null, _root, 5);
        this.hintText = hintText;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.iconImage = iconImage;
        this.errorText = errorText;
        this.firstPinField = firstPinField;
        this.secondPinField = secondPinField;
        this.thirdPinField = thirdPinField;
        this.fourthPinField = fourthPinField;
        this.buttonRow = buttonRow;
        this.submitButton = submitButton;
    }

    public static final int DEFAULT_VALUE = 0;

    /**
     * Inflates R.layout.pin_code_view through DataBindingUtil, which returns the generated binding
     * for that layout; root and attachToRoot follow the usual LayoutInflater rules.
     */
    public static ParentalControlBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.pin_code_view, root, attachToRoot);
    }

}
