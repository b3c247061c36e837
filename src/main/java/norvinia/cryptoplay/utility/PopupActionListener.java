/*
 * Four no-argument callbacks for confirm, cancel, dismiss and retry.
 */
package norvinia.cryptoplay.utility;

public interface PopupActionListener {
    void onConfirm();
    void onCancel();
    void onDismiss();
    void onRetry();
}
