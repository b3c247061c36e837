/*
 * Shows a parental-control PIN entry screen: a data-bound layout with a row of masked digit
 * fields, a submit button, titles and an error line. Every digit field gets a key listener, all
 * but the last also get a text watcher, and focus changes repaint the row border. Submit clicks go
 * to PinInputController, which is also bound into the layout as its handler, and showPinResult
 * feeds error text into that controller. applyUiResponse restyles the screen from hex colors and
 * also updates the shared borderColor used by later border repaints.
 */
package norvinia.cryptoplay.utility.parentalControl

import app.databinding.ParentalControlBinding

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.forEach
import androidx.lifecycle.LifecycleOwner

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.PinDigitWatcher
import jp.wasabeef.glide.transformations.BlurTransformation

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseDrawableTarget

class PinCodeView(context: Context, set: AttributeSet?):
    ConstraintLayout(context, set, 0) {
    companion object {
        /**
         * Shared by every instance. applyUiResponse overwrites it, and the row border only picks
         * up the new value on the next default setBorderColor call, such as when a field loses
         * focus.
         */
        var borderColor: Int = Color.BLACK
    }
    val binding: ParentalControlBinding = ParentalControlBinding.inflate(LayoutInflater.from(context), this, true)
    val submitButton: Button = binding.submitButton
    var resultCallback: ((Int) -> Unit)? = null
    val pinContainer: LinearLayout
    val backgroundImage : ImageView = binding.iconImage
    val pinCodeHeader : TextView = binding.titleText
    val pinCodeSubtitle : TextView = binding.subtitleText
    val errorMessage : TextView = binding.errorText
    /**
     * Receives submit clicks and is also set as the layout's handler variable, so its errorMessage
     * value drives the error text.
     */
    val bindingHandler = PinInputController(this)
    init {
        pinContainer = binding.buttonRow
        // pinContainer must be assigned before this call, since setBorderColor paints its
        // background.
        setBorderColor()

        val passwordTransformation = PasswordTransformationMethod()
        var i = 0
        pinContainer.forEach {
            val text = it as EditText
            text.transformationMethod = passwordTransformation
            // With four fields, indices 0 to 2 get a PinDigitWatcher and index 3 does not. Every
            // field still gets a key listener.
            if (i < pinContainer.children.toList().size - 1) {
                text.addTextChangedListener(PinDigitWatcher(i, text, this))
            }
            text.setOnKeyListener(PinKeyListener(i, text, this))
            text.setOnFocusChangeListener { view, b ->
                Log.d("pinCodeView", "setUpPins: ${view.id} has focus $b")
                if (b) {
                    // A focused field paints the whole row border white, and losing focus restores
                    // the shared borderColor.
                    setBorderColor(Color.WHITE)
                } else {
                    setBorderColor()
                }
            }
            i += 1
        }
        submitButton.setOnClickListener {
            bindingHandler.validatePin()
        }
        // The context must be a LifecycleOwner or this cast throws ClassCastException. The owner
        // lets bound observable values update the views.
        binding.lifecycleOwner = context as LifecycleOwner
        binding.setVariable(norvinia.cryptoplay.BR.handler, bindingHandler)
        binding.executePendingBindings()
    }

    /**
     * Replaces the row background with a rounded outline. Both sizes use the system display
     * density and are truncated to whole pixels, so density 2.75 gives an 11 px radius and a 2 px
     * stroke.
     */
    private fun setBorderColor(color:Int = borderColor) {
        Log.d("pinCodeView", "setBorderColor: ")
        val backgroundShape =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = (4 * Resources.getSystem().displayMetrics.density).toInt().toFloat() // set radius
                setStroke(
                    1 * Resources.getSystem().displayMetrics.density.toInt(),
                    color
                )
            }
        pinContainer.background = backgroundShape
    }

    /**
     * Loads the image at url with Glide into a ShowCaseDrawableTarget that wraps the icon image
     * view, caching the fetched source data on disk and asking for center-crop and blur
     * transforms.
     */
    fun loadBackgroundImage(url: String?) {
        val pinCodeConstants = ParentalControlConstants.getInstance()
        //Display background image
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .apply((RequestOptions().transform() as RequestOptions).centerCrop())
            .apply(RequestOptions().transform(BlurTransformation(200, 3)))
            .into(
                ShowCaseDrawableTarget(
                    backgroundImage
                ))
    }

    fun setAgeRestrictionText(ageRestrictionText : String){
        // The value reaches the screen only through the layout's binding expression for
        // ageRestrictionText.
        binding.setVariable(norvinia.cryptoplay.BR.ageRestrictionText, ageRestrictionText)
    }

    fun applyUiResponse(uiResponse: UiResponse, pinCodeSubmitText : String?, pinCodeHeaderText : String?, pinCodeSubtitleText: String?) {
        // A null text leaves the header as it is, and an empty one hides it with GONE. Nothing in
        // this method makes it visible again.
        if (pinCodeHeaderText != null) {
            pinCodeHeader.text = pinCodeHeaderText
            if (pinCodeHeaderText == "") {
                pinCodeHeader.visibility = View.GONE
            }
        }
        if (pinCodeSubtitleText != null) {
            pinCodeSubtitle.text = pinCodeSubtitleText
            if (pinCodeSubtitleText == "") {
                pinCodeSubtitle.visibility = View.GONE
            }
        }
        if (pinCodeSubmitText != null) {
            submitButton.text = pinCodeSubmitText
        }
        // Color.parseColor throws IllegalArgumentException on a malformed hex string, so every
        // color field read from uiResponse must be valid.
        borderColor = Color.parseColor(uiResponse.defaultHexColorBackgroundColor)
        pinCodeHeader.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        pinCodeSubtitle.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
        var i = 0
        while (i < pinContainer.childCount) {
            val text = pinContainer.getChildAt(i) as EditText
            text.setTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
            text.setHintTextColor(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
            text.backgroundTintList = ColorStateList.valueOf(Color.parseColor(uiResponse.defaultHexColorTextColorAlternative))
            // API 29 and later remove the cursor drawable, while older versions can only hide the
            // cursor.
            if (Build.VERSION.SDK_INT >= 29) {
                text.textCursorDrawable = null
            } else {
                text.isCursorVisible = false
            }
            i++
        }
        // Set cornerRadius
        val cornerRadius = (16 * Resources.getSystem().displayMetrics.density).toInt()

        // Create a new GradientDrawable with rounded corners
        val drawable = GradientDrawable()
        // The radius is 16 dp truncated to whole pixels, so density 2 gives 32 px.
        drawable.cornerRadius = cornerRadius.toFloat()
        drawable.setColor(Color.parseColor(uiResponse.defaultHexColorButtonsBackgroundColor))

        // Set the drawable as the background of the Button
        submitButton.background = drawable
        submitButton.setTextColor(Color.parseColor(uiResponse.defaultHexColorButtonsTextColor))
        errorMessage.setTextColor(Color.parseColor(uiResponse.defaultHexColorWhite))
    }
    fun showPinResult(result : ParentalControlPinResults, error : String? ) {
        Log.d("pinCodeView", "updatePinResult: $result $error")
        // A wrong PIN always shows a message, falling back to the wrong_pin string. Other results
        // show error only when one is given; otherwise the previous message stays.
        if (result == ParentalControlPinResults.WRONG_PIN) {
            bindingHandler.errorMessage.setValue(error ?: resources.getString(R.string.wrong_pin) )
        } else {
            error?.let { bindingHandler.errorMessage.setValue(it) }
        }
    }
}
