/*
 * Extends MvpView and declares no methods of its own.
 */
package norvinia.cryptoplay.ui.signon;

import norvinia.cryptoplay.ui.base.MvpView;

public interface SignOnContract extends MvpView {


}
