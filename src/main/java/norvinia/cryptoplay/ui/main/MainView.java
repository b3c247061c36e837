/*
 * Main screen contract that adds nothing beyond the shared MvpView callbacks.
 */
package norvinia.cryptoplay.ui.main;

public interface MainView extends norvinia.cryptoplay.ui.base.MvpView {
}
