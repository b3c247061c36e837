/*
 * Shows a detail screen inside MainActivity by hiding five of the activity's views while it is up.
 * onCreate registers a back handler that sends the user to homeFragment. onCreateView saves the
 * visibility of the toolbar, both carousels, the collapsing toolbar and the bottom navigation,
 * hides them, then inflates detail_fragment. onDestroyView writes the saved values back, so it
 * relies on onCreateView having filled the five fields first. The host must be MainActivity and
 * must contain all five views, or the casts and lookups throw.
 */
package norvinia.cryptoplay.ui.detail

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.base.BaseFragment
import norvinia.cryptoplay.ui.main.MainActivity
import norvinia.cryptoplay.ui.main.showCaseCarousel.ShowCaseCarousel
import norvinia.cryptoplay.ui.movie.moviepromotedcarousel.MoviePromotedCarousel
import es.dmoral.toasty.Toasty

/**
 * Hides the activity's shared chrome while this fragment is shown and restores it from onDestroyView,
 * using the values saved below.
 */
class detailview:BaseFragment () {

    /**
     * Each field holds the visibility a view had before onCreateView hid it, so onDestroyView can put
     * back that exact state rather than assume VISIBLE.
     */
    private var toolbarVisibility = 0
    private var promotedCarouselVisibility = 0
    private var showCaseCarouselVisibility = 0
    private var collapsingToolbarVisibility = 0
    private var bottomNavVisibility = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Passing true enables the callback at once, so it takes the back press in place of the
        // default pop for as long as it stays registered.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Toasty.custom(requireActivity(), "Callback Back button pressed", R.drawable.baseline_volume_up_white_48, R.color.light_gray, 2000, false, true)
                    .show()
                // findNavController needs the fragment attached to its host, so navigation is
                // skipped once the fragment is no longer added.
                if (isAdded) {
                    // Popping up to main_navigation inclusive clears that graph's entries from the
                    // back stack before homeFragment is pushed, so back from home does not return
                    // here.
                    NavHostFragment.findNavController(this@detailview).navigate(R.id.homeFragment, null, NavOptions.Builder().setPopUpTo(R.id.main_navigation, true).build())
                }
            }
        }
        // With this fragment as lifecycle owner, the dispatcher enables the callback only while
        // the fragment is started and removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // If any other activity hosts the fragment, this cast fails with a ClassCastException.
        val activity = context as MainActivity

        val toolbar: Toolbar = activity.findViewById(R.id.toolbarMain)
        // Capture before hiding; reversing these two lines would save GONE and onDestroyView would then
        // restore GONE.
        toolbarVisibility = toolbar.visibility
        toolbar.visibility = View.GONE

        val appBarLyt = activity.findViewById<com.google.android.material.appbar.AppBarLayout>(R.id.app_bar_layout)

        // The cast is to a non-null type, so a layout without movie_promoted_carousel throws here
        // rather than yielding null.
        val promotedMoviesCarousel = activity.findViewById<View?>(R.id.movie_promoted_carousel) as MoviePromotedCarousel
        promotedCarouselVisibility = promotedMoviesCarousel.visibility
        (promotedMoviesCarousel).visibility = View.GONE

        val showCaseCarousel = activity.findViewById<View?>(R.id.adv_carousel) as ShowCaseCarousel
        showCaseCarouselVisibility = showCaseCarousel.visibility
        showCaseCarousel.visibility = View.GONE

        val collapsingToolbar = activity.findViewById<View?>(R.id.collapsing_toolbar) as CollapsingToolbarLayout
        collapsingToolbarVisibility= collapsingToolbar.visibility
        collapsingToolbar.visibility = View.GONE

        val bottomNavigationView = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        bottomNavVisibility= bottomNavigationView.visibility
        bottomNavigationView.visibility = View.GONE

        val view = inflater.inflate(R.layout.detail_fragment, container, false)

        activityComponent

        return view
    }
    /**
     * onDestroyView pairs with onCreateView, so every view hidden there is set back to its saved
     * visibility once the fragment's view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // context still points at the activity here, because the fragment is detached only after
        // onDestroyView.
        val activity = context as MainActivity

        val toolbar = activity.findViewById<Toolbar>(R.id.toolbarMain)
        toolbar.visibility = toolbarVisibility

        activity.findViewById<MoviePromotedCarousel>(R.id.movie_promoted_carousel).visibility= promotedCarouselVisibility
        activity.findViewById<ShowCaseCarousel>(R.id.adv_carousel).visibility= showCaseCarouselVisibility
        activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).visibility= collapsingToolbarVisibility
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation).visibility= bottomNavVisibility
    }

    override fun showEpg(epgEvent: EPGEvent) {
    }

    override fun showWarning(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView(view: View) {
        if(view != null ) {
            // The height is in raw pixels, so 500 is not scaled by screen density; assigning the
            // params back and calling requestLayout makes the new height take effect.
            val layoutParams = view.layoutParams
            layoutParams.height = 500
            view.layoutParams = layoutParams
            view.requestLayout()
            view.findViewById<TextView>(R.id.detail_text).text = "test str"

        }
    }
}
