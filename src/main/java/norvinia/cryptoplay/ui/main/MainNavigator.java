/*
 * Keeps the main activity it was created with and adds no behaviour of its own.
 */
package norvinia.cryptoplay.ui.main;

public final class MainNavigator {
    public final MainActivity activity;

    public MainNavigator(MainActivity activity) {
        this.activity = activity;
    }
}
