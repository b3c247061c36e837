/*
 * Single-method callback that receives a selected position as an int.
 */
package norvinia.cryptoplay.utility;

public interface PositionListener {
    void onPositionSelected(int position);
}
