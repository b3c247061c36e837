package viewmodels;

import androidx.lifecycle.ViewModel;

/**
 * Stands for the androidx view model that a library's ViewModelProvider.Factory builds without
 * arguments (a FragmentManager's or a NavController's); it holds nothing.
 */
public class DefaultViewModel extends ViewModel {
}
