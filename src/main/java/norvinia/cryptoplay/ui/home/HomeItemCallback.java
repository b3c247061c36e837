/*
 * Single callback that reports a selected home item along with two integers.
 */
package norvinia.cryptoplay.ui.home;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public interface HomeItemCallback {
    void onItemSelected(HomeChildItem homeChildItem, int i, int i2);


}
