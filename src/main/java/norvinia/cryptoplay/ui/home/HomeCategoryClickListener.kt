/*
 * Handles clicks for four different buttons through one listener class. actionIndex picks the
 * branch, and each branch casts the three captured Any values to the types it expects, so a caller
 * must pass them in that branch's order or onClick throws ClassCastException. Branches 0 and 1
 * read the first visible child position of a horizontal row and navigate to a show-more screen,
 * passing the category id, title and that position in a Bundle. Branch 2 opens a subscription
 * dialog, and any other index opens an about dialog on the sign-on screen.
 */
package norvinia.cryptoplay.ui.home

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager

import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse
import norvinia.cryptoplay.data.network.model.InfoResponse
import norvinia.cryptoplay.ui.base.BasePresenter
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.movie.MovieCategoryAdapter2
import norvinia.cryptoplay.ui.movie.MovieCategoryRowHolder
import norvinia.cryptoplay.ui.settings.SettingsFragment
import norvinia.cryptoplay.ui.signon.SignOnActivity
import norvinia.cryptoplay.utility.PopupUtility

/**
 * Holds no state beyond the four constructor values, and what each Any must be depends on
 * actionIndex, as the casts in onClick show.
 */
class HomeCategoryClickListener(val capturedOwner: Any, val actionIndex: Int,
                                val capturedItem: Any, val capturedExtra: Any) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionIndex) {
            0 -> {
                val adapter = capturedOwner as HomeParentItemAdapter
                val item = capturedItem as CategoryDetailResponse
                val holder = capturedExtra as HomeParentHolder
                val fragment = adapter.mCallback
                val assetCategoryId = item.assetCategoryId
                val title = item.title
                // Get the position from the layout manager
                val layoutManager = holder.childRecyclerView.layoutManager as LinearLayoutManager
                // Returns RecyclerView.NO_POSITION, which is -1, when no child is visible, and
                // that -1 is passed on unchanged as the position argument.
                val position = layoutManager.findFirstVisibleItemPosition()

                // Get the type directly from the parent item
                val type = holder.homeParentItem.type

                Log.d("HomeFragment", "onShowMorePressed: assetCategoryId = $assetCategoryId, title = $title, position = $position")

                val args = Bundle()
                args.putInt("assetCategoryId", assetCategoryId)
                args.putString("categoryName", title)
                args.putInt("position", position)
                // Only the home branch adds the row type, while the movie branch below sends just
                // the other three keys.
                args.putString("type", type)

                val navController = NavHostFragment.findNavController(fragment)
                navController.navigate(R.id.action_homeFragment_to_showMoreFragment, args, null)
            }
            1 -> {
                val adapter = capturedOwner as MovieCategoryAdapter2
                val item = capturedItem as CategoryDetailResponse
                val holder = capturedExtra as MovieCategoryRowHolder
                val fragment = adapter.mCallback
                val assetCategoryId = item.assetCategoryId
                val title = item.title
                // Get the position from the layout manager
                val layoutManager = holder.recyclerView.layoutManager as LinearLayoutManager
                val position = layoutManager.findFirstVisibleItemPosition()

                val args = Bundle()
                args.putInt("assetCategoryId", assetCategoryId)
                args.putString("categoryName", title)
                args.putInt("position", position)

                val navController = NavHostFragment.findNavController(fragment)
                navController.navigate(R.id.action_movieFragment_to_moviesShowMoreFragment, args, null)
            }
            2 -> {
                val fragment = capturedOwner as SettingsFragment
                val context = capturedItem as MainActivity
                val subscriptionsResponse = capturedExtra as InfoResponse

                // When subscriptions is null, let is skipped, the chain yields null and ?.show()
                // does nothing, so no dialog appears.
                subscriptionsResponse.subscriptions?.let { subscriptions ->
                    PopupUtility.Companion.showSubscriptionDialog(context, subscriptions, (fragment.getPresenter() as BasePresenter).getUiResponse()
                    )
                }?.show()
            }
            else -> {
                // Owner and item are both cast to SignOnActivity: owner supplies the string
                // resource and presenter, and item is the activity the dialog is built on.
                val context = capturedOwner as SignOnActivity
                val activity = capturedItem as SignOnActivity
                val listener = capturedExtra as View.OnClickListener

                val aboutText = context.getString(R.string.about_template, "1.4.4-Demo-133")
                val uiResponse = context.mPresenter.getUiResponse()

                val dialog = PopupUtility.Companion.showAboutDialog(activity, aboutText, uiResponse, listener)
                // Stored on the activity before show, so the activity holds a reference to the
                // open dialog.
                context.infoDialog = dialog
                dialog.show()
                // The background is set after show, once the dialog's window is in use; a
                // ColorDrawable of 0 is a fully transparent ARGB colour.
                context.infoDialog.window!!.setBackgroundDrawable(ColorDrawable(0))
            }
        }
    }
}
