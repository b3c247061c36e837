/*
 * Holds one record row's view together with its bound item, its data binding, the orientation read
 * once at creation and its parental-control observer. Clicks on the row view go to the adapter
 * through a ClickDispatcher set up in the constructor.
 */
package norvinia.cryptoplay.ui.record

import android.content.res.Configuration
import android.view.View
import androidx.databinding.ViewDataBinding
import norvinia.cryptoplay.data.network.model.HomeChildItem
import norvinia.cryptoplay.ui.base.BaseViewHolder
import actions.ClickDispatcher

class RecordParentItemDataBindingHolder(val adapter: RecordParentItemAdapterV2, view: View) :
    BaseViewHolder(view) {
    lateinit var item: HomeChildItem
    val binding: ViewDataBinding? = androidx.databinding.DataBindingUtil.bind(view)
    val configuration: Configuration = view.resources.configuration
    /**
     * Read once at construction, so the poster listener's portrait branch uses the orientation the
     * holder was created in.
     */
    val orientation = view.resources.configuration.orientation
    // The parental-control observer of the bound item, replaced when the holder is bound again
    var stateObserver: androidx.lifecycle.Observer<norvinia.cryptoplay.utility.parentalControl.StateChange>? = null

    init {
        view.setOnClickListener(
            ClickDispatcher(
                adapter,
                15, this
            )
        )
    }
}
