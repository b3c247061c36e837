/*
 * Single-method callback that receives one MessagesResponse when a message is selected.
 */
package norvinia.cryptoplay.ui.signon;

import norvinia.cryptoplay.data.network.model.MessagesResponse;

public interface MessageSelectionListener {
    void onMessageSelected(MessagesResponse message);
}
