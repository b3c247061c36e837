/*
 * Screen callbacks a presenter calls: loading on and off, error codes, retry, messages, warnings,
 * a title and one guide event.
 */
package norvinia.cryptoplay.ui.base;

import norvinia.cryptoplay.data.network.model.EPGEvent;

public interface MvpView {

    void hideLoading();

    void onError(int i);

    void onRetry();

    void showEpg(EPGEvent epgEvent);

    void showLoading();

    void showMessage(String str);

    void showTitle(String str);

    void showWarning(String str);
}
