/*
 * Reports a tap on an options row back to its owner, depending on mode. Mode 0 hands the item to
 * an OptionsAdapter's listener, and mode 1 hands over a LanguageOption's label and position. Any
 * other mode applies a choice from an OptionsState.
 */
package norvinia.cryptoplay.utility

import android.view.View
import playeroptions.OptionsState
import playeroptions.PlaybackFragment

class SwitchClickListener(
    val owner: Any,
    val position: Int,
    val mode: Int,
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val adapter = owner as OptionsAdapter
                val item = adapter.items[position]
                val listener = adapter.listener as (Any?) -> Unit
                listener(item)
            }
            1 -> {
                val adapter = owner as OptionsAdapter
                val item = adapter.items[position] as LanguageOption
                val listener = adapter.listener as (String, Int) -> Unit
                listener(item.label, position)

            }
            else -> {
                val state = owner as OptionsState
                val selected = state.selectedIndex
                // Tapping the option that is already selected applies nothing, but the dialog is
                // dismissed in every case.
                if (position != selected) {
                    val fragment = state.fragment
                    val option = state.options[position]
                    PlaybackFragment.applySelection(fragment, option)
                }
                state.fragment.dialog.dismiss()
            }
        }
    }

}
