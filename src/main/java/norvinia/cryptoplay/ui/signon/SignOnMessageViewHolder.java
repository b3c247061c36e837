/*
 * Row holder for sign-on messages. It keeps the MessageAdapter that created it and a settable
 * MessagesResponse for the row, and registers no click handling itself.
 */
package norvinia.cryptoplay.ui.signon;

import android.view.View;

import norvinia.cryptoplay.data.network.model.MessagesResponse;
import norvinia.cryptoplay.ui.base.BaseViewHolder;

public final class SignOnMessageViewHolder extends BaseViewHolder {

    public MessagesResponse messageItem;
    public final MessageAdapter listener;

    public SignOnMessageViewHolder(MessageAdapter messageAdapter, View view) {
        super(view);
        this.listener = messageAdapter;
    }
}
