/*
 * Integer ids for data-binding layout variables, one per name, numbered in sequence from 0. A
 * binding's setVariable and the adapters pass these ids to say which variable of a layout a value
 * is set on.
 */
package norvinia.cryptoplay;

/**
 * Ids of the data-binding layout variables, as the bindings' setVariable and the adapters use
 * them.
 */
public class BR {
    /**
     * Id 0 is the one data binding uses to mean every variable at once, as when all bound
     * properties are reported changed.
     */
    public static final int _all = 0;
    public static final int advert = 1;
    public static final int ageRestrictionText = 2;
    public static final int channel = 3;
    public static final int title = 4;
    public static final int category = 5;
    public static final int event = 6;
    public static final int item = 7;
    public static final int promoItem = 8;
    public static final int currentTime = 9;
    public static final int parentalState = 10;
    public static final int handler = 11;
    public static final int text = 12;
    public static final int selected = 13;
    public static final int time = 14;
    public static final int tripleEvent = 15;
}
