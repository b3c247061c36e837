/*
 * Single-method callback that is handed the HomeChildItem of a clicked item.
 */
package norvinia.cryptoplay.ui.movie;

import norvinia.cryptoplay.data.network.model.HomeChildItem;

public interface MovieItemClickListener {

    void onItemClick(HomeChildItem homeChildItem);

}
