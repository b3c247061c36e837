/*
 * Keeps a fixed set of debug options, filters them by the chosen developer level and tracks which
 * one is selected. The selection is published through LiveData.
 */
package norvinia.cryptoplay.utility.debugUtility

import android.util.Log
import androidx.lifecycle.MutableLiveData
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider

class DebugOptionsManager(
    parentalControlProvider: ParentalControlProvider
) {
    val options: List<DebugOption>
    init {
        Log.d("DEBUGUTILITY", ": HELLO ")
        options = mutableListOf<DebugOption>(
            ParentalControlOption(parentalControlProvider),
            DebugViewFactory(0, "VideoDebug Overlay", listOf(1, 2, 3)),
            DebugViewFactory(1, "WebP Option", listOf(3)),


        )
    }

    val debugEnabled = MutableLiveData<Boolean>(false)
    var selectedLevel: Int? = null
    val selectedOption = MutableLiveData<DebugOption>()

    fun getVisibleOptions() : List<DebugOption> {
        if(selectedLevel != null) {
            // Only options whose level list contains the chosen level pass; ParentalControlOption
            // lists 2 and 3, so it is hidden at level 1. With no level chosen, nothing is shown.
            return options.filter { option -> option.availableForDeveloperLevels.contains(selectedLevel!!) }
        } else {
            return emptyList()
        }
    }

    // The settings screen's names for the developer level and the options it may see
    var developerLevel by ::selectedLevel
    fun getCategories() = getVisibleOptions()

    fun selectDebugOption(debugOption: DebugOption){
        Log.d("DEBUGUTILITY", "selectDebugOption: " + debugOption.selected)
        for(option in options){
            // Every other option is unselected, while the passed option keeps its own flag, so
            // passing an option whose flag is false leaves none selected.
            option.selected = if (!debugOption.equals(option)) false else debugOption.selected

        }
        selectedOption.setValue(debugOption)
    }

}
