/*
 * Extends MvpView and declares no methods of its own.
 */
package norvinia.cryptoplay.ui.player;

import norvinia.cryptoplay.ui.base.MvpView;

public interface PlayerContract extends MvpView {


}
