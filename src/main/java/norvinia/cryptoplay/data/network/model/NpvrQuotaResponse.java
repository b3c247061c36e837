/*
 * Holds quota figures from the JSON keys full, used and max, and joins them into one line of text.
 */
package norvinia.cryptoplay.data.network.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public final class NpvrQuotaResponse {

    @Expose
    @SerializedName("full")
    private boolean full;

    /**
     * Starts at -1, and Gson keeps that value when the key is missing because the class has a
     * no-argument constructor; max works the same way.
     */
    @Expose
    @SerializedName("used")
    private int used = -1;

    @Expose
    @SerializedName("max")
    private int max = -1;

    public final boolean getFull() {
        return this.full;
    }

    /**
     * With used 3, max 10 and full false this yields "used quota = 3; max quota = 10; full state =
     * false".
     */
    public final String getInfoString() {
        return "used quota = " + this.used + "; " + "max quota = " + this.max + "; full state = " + this.full;
    }

    public final int getMax() {
        return this.max;
    }

    public final int getUsed() {
        return this.used;
    }

    public final void setFull(boolean z) {
        this.full = z;
    }

    public final void setMax(int i) {
        this.max = i;
    }

    public final void setUsed(int i) {
        this.used = i;
    }
}
