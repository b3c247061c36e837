/*
 * Builds, once when the class loads, a fixed table from tag strings to boxed integer ids, read
 * through the public layoutIds field. Java runs the whole static block before other classes can
 * use the field, so readers always see all 26 entries.
 */
package app.glide;

import java.util.HashMap;

// Data-binding layout tags mapped to their layout resource ids.
public abstract class LayoutIdMap {
    /**
     * Raw HashMap keyed by tag string. get returns null for a tag that is not listed, so callers
     * must handle a missing id.
     */
    public static final HashMap layoutIds;

    static {
        // The initial capacity of 26 equals the number of keys put below.
        HashMap map = new HashMap(26);
        layoutIds = map;
        map.put("layout/carousel_advert_item_0", Integer.valueOf(2131623968));
        map.put("layout/icon_grid_item_0", Integer.valueOf(2131624015));
        map.put("layout/item_day_0", Integer.valueOf(2131624018));
        map.put("layout/item_event_0", Integer.valueOf(2131624020));
        map.put("layout/item_event_panel_0", Integer.valueOf(2131624021));
        map.put("layout/item_event_panel_v2_0", Integer.valueOf(2131624022));
        map.put("layout/item_event_panel_v3_0", Integer.valueOf(2131624023));
        map.put("layout/item_home_category_0", Integer.valueOf(2131624024));
        map.put("layout/item_home_category_v2_0", Integer.valueOf(2131624025));
        map.put("layout/item_home_child_0", Integer.valueOf(2131624026));
        map.put("layout/item_home_child_favorite_0", Integer.valueOf(2131624027));
        map.put("layout/item_home_child_v2_0", Integer.valueOf(2131624028));
        map.put("layout/item_home_parent_0", Integer.valueOf(2131624029));
        map.put("layout/item_message_0", Integer.valueOf(2131624035));
        map.put("layout/item_movie_child_0", Integer.valueOf(2131624037));
        map.put("layout/item_movie_child_v2_0", Integer.valueOf(2131624038));
        map.put("layout/item_movie_parent_0", Integer.valueOf(2131624039));
        map.put("layout/item_record_child_0", Integer.valueOf(2131624040));
        map.put("layout/item_record_parent_0", Integer.valueOf(2131624041));
        map.put("layout/item_record_parent_v2_0", Integer.valueOf(2131624042));
        map.put("layout/item_search_row_0", Integer.valueOf(2131624043));
        map.put("layout/item_time_0", Integer.valueOf(2131624044));
        // One boxed value is shared by the landscape tag and the default tag, so both resolve to
        // the same id.
        Integer tripleEvent = Integer.valueOf(2131624045);
        map.put("layout-land/item_triple_event_0", tripleEvent);
        map.put("layout/item_triple_event_0", tripleEvent);
        map.put("layout/movie_promo_item_0", Integer.valueOf(2131624124));
        map.put("layout/pin_code_view_0", Integer.valueOf(2131624188));
    }
}
