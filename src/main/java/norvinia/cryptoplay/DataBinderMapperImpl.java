/*
 * Turns views into their data binding objects for the layouts listed here. A static table maps
 * each layout resource id to a type number from 1 to 25; getDataBinder(View, int) switches on that
 * number, compares the root view's tag with the tag string expected for that layout and builds the
 * matching binding class, throwing when the tag is null or different. Types 20, 22 and 23 build
 * their binding inline by mapping child views into an array, constructing, clearing view tags,
 * storing the binding on the root, setting dirty flags and requesting a rebind. getLayoutId runs
 * the other way, from tag string to layout id.
 */
package norvinia.cryptoplay;

import messages.Logger;

import app.databinding.CategoryDetailBinding;
import app.databinding.CategoryDetailBinding2;
import app.databinding.CategoryListBinding;
import app.databinding.ChannelDetailsBindingImpl;
import app.databinding.ChildItemBinding;
import app.databinding.ColorStateBinding;
import app.databinding.ContentItemBindingImpl;
import app.databinding.EpgEventBinding;
import app.databinding.EpgItemBinding;
import app.databinding.EpgTripleBindingImpl;
import app.databinding.EpgTripleEventBinding;
import app.databinding.HomeChildBinding;
import app.databinding.HomeChildFullBinding;
import app.databinding.HomeChildItemBinding;
import app.databinding.HomeChildItemBindingImpl;
import app.databinding.HomeChildLockBinding;
import app.databinding.HomeChildPosterBinding;
import app.databinding.HomeChildTileBinding;
import bindings.MessageItemBinding;
import bindings.MovieChildItemBinding;
import bindings.MovieChildItemV2Binding;
import app.databinding.ParentalControlBindingImpl;
import app.databinding.TitleBinding;
import app.databinding.TitleBinding2;
import app.databinding.ToggleFullBinding;
import app.databinding.ToggleItemBinding;

import app.glide.LayoutIdMap;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The data binding framework calls into this mapper to get a binding for a root view, and to find
 * the other mappers it should also consult.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the binding type handled in b().
    public static final SparseIntArray LAYOUT_ID_TO_TYPE = new SparseIntArray(25);

    static {
        // Each layout gets a distinct positive number; SparseIntArray.get returns 0 for an id that
        // is not listed, and getDataBinder treats any value not above 0 as an unknown layout.
        LAYOUT_ID_TO_TYPE.put(R.layout.carousel_advert_item, 1);
        LAYOUT_ID_TO_TYPE.put(R.layout.icon_grid_item, 2);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_day, 3);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_event, 4);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_event_panel, 5);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_event_panel_v2, 6);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_event_panel_v3, 7);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_home_category, 8);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_home_category_v2, 9);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_home_child, 10);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_home_child_favorite, 11);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_home_child_v2, 12);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_home_parent, 13);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_message, 14);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_movie_child, 15);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_movie_child_v2, 16);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_movie_parent, 17);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_record_child, 18);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_record_parent, 19);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_record_parent_v2, 20);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_search_row, 21);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_time, 22);
        LAYOUT_ID_TO_TYPE.put(R.layout.item_triple_event, 23);
        LAYOUT_ID_TO_TYPE.put(R.layout.movie_promo_item, 24);
        // Twenty-five entries, matching the initial capacity above and the cases 1 to 25 in the
        // switch; adding a layout needs a new number here and a new case there.
        LAYOUT_ID_TO_TYPE.put(R.layout.pin_code_view, 25);
    }

    @Override
    public final List collectDependencies() {
        ArrayList dependencies = new ArrayList<>(1);
        // A single dependency, the base adapters mapper, is returned so the framework also
        // consults it for layouts not in this table.
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public final ViewDataBinding getDataBinder(View view, int layoutId) {
        // Example: a layout id absent from the table gives 0, skips the whole switch and reaches
        // the null return at the end without touching the view.
        int type = LAYOUT_ID_TO_TYPE.get(layoutId);
        // The table only stores 1 to 25 and each has a case, so every positive type either returns
        // a binding or throws.
        if (type > 0) {
            Object tag = view.getTag();
            // For a mapped layout a missing tag is an error, not a null result, so this check runs
            // before any case is chosen.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case compares the tag with one fixed string of the form layout/<name>_0 and
            // otherwise throws IllegalArgumentException, with a message built by Logger.withPrefix
            // from the received tag and a text naming the layout.
            switch (type) {
                // For most types the binding is made by one constructor call taking the root view;
                // only types 20, 22 and 23 build the binding step by step here.
                case 1:
                    if ("layout/carousel_advert_item_0".equals(tag)) {
                        return new ContentItemBindingImpl(view);
                    }
                    // Example: a view tagged layout/icon_grid_item_0 but passed with the
                    // carousel_advert_item layout id reaches this throw rather than getting the
                    // type 2 binding.
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for carousel_advert_item is invalid. Received: "));
                case 2:
                    if ("layout/icon_grid_item_0".equals(tag)) {
                        return new ChannelDetailsBindingImpl(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for icon_grid_item is invalid. Received: "));
                case 3:
                    if ("layout/item_day_0".equals(tag)) {
                        return new TitleBinding2(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_day is invalid. Received: "));
                case 4:
                    if ("layout/item_event_0".equals(tag)) {
                        return new EpgEventBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_event is invalid. Received: "));
                case 5:
                    if ("layout/item_event_panel_0".equals(tag)) {
                        return new EpgItemBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_event_panel is invalid. Received: "));
                case 6:
                    if ("layout/item_event_panel_v2_0".equals(tag)) {
                        return new ToggleItemBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_event_panel_v2 is invalid. Received: "));
                case 7:
                    if ("layout/item_event_panel_v3_0".equals(tag)) {
                        return new ToggleFullBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_event_panel_v3 is invalid. Received: "));
                case 8:
                    if ("layout/item_home_category_0".equals(tag)) {
                        return new HomeChildBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_home_category is invalid. Received: "));
                case 9:
                    if ("layout/item_home_category_v2_0".equals(tag)) {
                        return new HomeChildFullBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_home_category_v2 is invalid. Received: "));
                case 10:
                    if ("layout/item_home_child_0".equals(tag)) {
                        return new HomeChildLockBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_home_child is invalid. Received: "));
                case 11:
                    if ("layout/item_home_child_favorite_0".equals(tag)) {
                        return new HomeChildPosterBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_home_child_favorite is invalid. Received: "));
                case 12:
                    if ("layout/item_home_child_v2_0".equals(tag)) {
                        return new HomeChildTileBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_home_child_v2 is invalid. Received: "));
                case 13:
                    if ("layout/item_home_parent_0".equals(tag)) {
                        return new CategoryDetailBinding2(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_home_parent is invalid. Received: "));
                case 14:
                    if ("layout/item_message_0".equals(tag)) {
                        return new MessageItemBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_message is invalid. Received: "));
                case 15:
                    if ("layout/item_movie_child_0".equals(tag)) {
                        return new MovieChildItemBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_movie_child is invalid. Received: "));
                case 16:
                    if ("layout/item_movie_child_v2_0".equals(tag)) {
                        return new MovieChildItemV2Binding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_movie_child_v2 is invalid. Received: "));
                case 17:
                    if ("layout/item_movie_parent_0".equals(tag)) {
                        return new CategoryDetailBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_movie_parent is invalid. Received: "));
                case 18:
                    if ("layout/item_record_child_0".equals(tag)) {
                        return new HomeChildItemBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_record_child is invalid. Received: "));
                case 19:
                    if ("layout/item_record_parent_0".equals(tag)) {
                        return new CategoryListBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_record_parent is invalid. Received: "));
                case 20:
                    // The tag must match exactly; unlike type 23, no layout-land variant of this
                    // tag is accepted.
                    if ("layout/item_record_parent_v2_0".equals(tag)) {
                        // Builds the binding in place and marks it dirty so it rebinds.
                        Object idLookup = ChildItemBinding.VIEW_ID_INDEX;
                        // The 22 is the slot count, so the indices read below run from 0 to 21
                        // with the root at slot 0; ChildItemBinding.VIEW_ID_INDEX is the lookup
                        // handed to mapBindings.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 22, ChildItemBinding.VIEW_ID_INDEX);
                        // Only slots 1 and 0 reach the constructor, but every cast below still
                        // runs, so a slot holding a different widget type than stated fails with
                        // ClassCastException.
                        TextView text1 = (TextView) bindings[1];
                        ConstraintLayout root = (ConstraintLayout) bindings[0];
                        ConstraintLayout layout3 = (ConstraintLayout) bindings[3];
                        FlexboxLayout flexbox12 = (FlexboxLayout) bindings[12];
                        TextView text10 = (TextView) bindings[10];
                        TextView text9 = (TextView) bindings[9];
                        Guideline guideline2 = (Guideline) bindings[2];
                        ShapeableImageView shapeImage4 = (ShapeableImageView) bindings[4];
                        ImageView image11 = (ImageView) bindings[11];
                        LinearLayout linear7 = (LinearLayout) bindings[7];
                        ConstraintLayout layout6 = (ConstraintLayout) bindings[6];
                        ProgressBar progress20 = (ProgressBar) bindings[20];
                        TextView text16 = (TextView) bindings[16];
                        TextView text14 = (TextView) bindings[14];
                        ImageView image5 = (ImageView) bindings[5];
                        TextView text19 = (TextView) bindings[19];
                        TextView text18 = (TextView) bindings[18];
                        TextView text13 = (TextView) bindings[13];
                        TextView text17 = (TextView) bindings[17];
                        TextView text15 = (TextView) bindings[15];
                        TextView text21 = (TextView) bindings[21];
                        TextView text8 = (TextView) bindings[8];
                        // The constructor takes the root view, the TextView from slot 1 and the
                        // root ConstraintLayout from slot 0.
                        ChildItemBinding binding = new ChildItemBinding(view, text1, root);
                        // All bits start set, and the value is replaced by 4 under the binding's
                        // lock before the rebind is requested.
                        binding.dirtyFlags = -1L;
                        // Both titleView and container2 must be set by the constructor, or these
                        // tag resets throw NullPointerException.
                        binding.titleView.setTag(null);
                        binding.container2.setTag(null);
                        // The binding is stored on the root view under resource key 2131427608;
                        // types 22 and 23 use the same key.
                        view.setTag(2131427608, binding);
                        synchronized (binding) {
                            // 4 is this binding's flag value; ColorStateBinding uses 8 and both
                            // triple-event bindings use 2, so each value belongs to its class.
                            binding.dirtyFlags = 4L;
                        }
                        // The rebind request comes after the flags are set, so it sees 4 rather
                        // than -1; the binding is returned right after the request.
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_record_parent_v2 is invalid. Received: "));
                case 21:
                    if ("layout/item_search_row_0".equals(tag)) {
                        return new TitleBinding(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_search_row is invalid. Received: "));
                case 22:
                    if ("layout/item_time_0".equals(tag)) {
                        // Two slots and no id lookup: slot 0 is the root ConstraintLayout and slot
                        // 1 the TextView passed to the constructor.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 2, null);
                        ConstraintLayout root = (ConstraintLayout) bindings[0];
                        TextView text1 = (TextView) bindings[1];
                        // ColorStateBinding takes the root view, the TextView from slot 1 and the
                        // root ConstraintLayout from slot 0, in that order.
                        ColorStateBinding binding = new ColorStateBinding(view, text1, root);
                        // Same pattern as type 20: all bits set first, tags of label and container
                        // cleared, binding stored on the root, then flags set under the lock
                        // before the rebind.
                        binding.dirtyFlags = -1L;
                        binding.label.setTag(null);
                        binding.container.setTag(null);
                        view.setTag(2131427608, binding);
                        synchronized (binding) {
                            // 8 is this class's flag value, written under the lock like the other
                            // inline cases.
                            binding.dirtyFlags = 8L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_time is invalid. Received: "));
                case 23:
                    // Type 23 accepts two tags: the layout-land variant is checked first and
                    // builds EpgTripleBindingImpl; otherwise the default tag builds
                    // EpgTripleEventBinding.
                    if ("layout-land/item_triple_event_0".equals(tag)) {
                        Object idLookup = EpgTripleBindingImpl.sViewsWithIds;
                        // 17 slots here against 15 in the default branch, so slot numbers differ:
                        // the ImageView passed to the constructor is slot 2 here and slot 3 there,
                        // and the first TextView argument is slot 3 here and slot 2 there.
                        Object[] bindings = ViewDataBinding.mapBindings(view, 17, EpgTripleBindingImpl.sViewsWithIds);
                        ConstraintLayout layout12 = (ConstraintLayout) bindings[12];
                        ConstraintLayout layout13 = (ConstraintLayout) bindings[13];
                        ConstraintLayout layout14 = (ConstraintLayout) bindings[14];
                        Guideline guideline8 = (Guideline) bindings[8];
                        Guideline guideline9 = (Guideline) bindings[9];
                        Guideline guideline10 = (Guideline) bindings[10];
                        ImageView image11 = (ImageView) bindings[11];
                        ImageView image2 = (ImageView) bindings[2];
                        Barrier barrier15 = (Barrier) bindings[15];
                        View view16 = (View) bindings[16];
                        ConstraintLayout root = (ConstraintLayout) bindings[0];
                        TextView text3 = (TextView) bindings[3];
                        TextView text5 = (TextView) bindings[5];
                        TextView text7 = (TextView) bindings[7];
                        TextView text1 = (TextView) bindings[1];
                        TextView text4 = (TextView) bindings[4];
                        TextView text6 = (TextView) bindings[6];
                        // The remaining TextView arguments come from slots 5, 7, 1, 4 and 6 in
                        // that order, the same in both branches.
                        EpgTripleBindingImpl binding = new EpgTripleBindingImpl(view, image2, root, text3, text5, text7, text1, text4, text6);
                        binding.mDirtyFlags = -1L;
                        binding.lockIcon.setTag(null);
                        binding.rootLayout.setTag(null);
                        binding.maxAgeView.setTag(null);
                        binding.availableInView.setTag(null);
                        binding.npvrAirTimeView.setTag(null);
                        binding.descriptionView.setTag(null);
                        binding.titleView.setTag(null);
                        ((TextView) binding.boundObject).setTag(null);
                        view.setTag(2131427608, binding);
                        synchronized (binding) {
                            binding.mDirtyFlags = 2L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    // Reached only when the landscape tag did not match; the steps mirror the
                    // branch above with this class's own dirtyFlags field and 15-slot array.
                    if ("layout/item_triple_event_0".equals(tag)) {
                        Object idLookup = EpgTripleEventBinding.VIEW_ID_INDEX;
                        Object[] bindings = ViewDataBinding.mapBindings(view, 15, EpgTripleEventBinding.VIEW_ID_INDEX);
                        ConstraintLayout layout11 = (ConstraintLayout) bindings[11];
                        ConstraintLayout layout12 = (ConstraintLayout) bindings[12];
                        ConstraintLayout layout13 = (ConstraintLayout) bindings[13];
                        ImageView image10 = (ImageView) bindings[10];
                        ConstraintLayout layout8 = (ConstraintLayout) bindings[8];
                        ImageView image3 = (ImageView) bindings[3];
                        View view14 = (View) bindings[14];
                        ConstraintLayout root = (ConstraintLayout) bindings[0];
                        TextView text9 = (TextView) bindings[9];
                        TextView text2 = (TextView) bindings[2];
                        TextView text5 = (TextView) bindings[5];
                        TextView text7 = (TextView) bindings[7];
                        TextView text1 = (TextView) bindings[1];
                        TextView text4 = (TextView) bindings[4];
                        TextView text6 = (TextView) bindings[6];
                        EpgTripleEventBinding binding = new EpgTripleEventBinding(view, image3, root, text2, text5, text7, text1, text4, text6);
                        binding.dirtyFlags = -1L;
                        binding.lockIcon.setTag(null);
                        binding.rootLayout.setTag(null);
                        binding.maxAgeView.setTag(null);
                        binding.availableInView.setTag(null);
                        binding.npvrAirTimeView.setTag(null);
                        binding.descriptionView.setTag(null);
                        binding.titleView.setTag(null);
                        ((TextView) binding.boundObject).setTag(null);
                        view.setTag(2131427608, binding);
                        synchronized (binding) {
                            binding.dirtyFlags = 2L;
                        }
                        binding.requestRebind();
                        return binding;
                    }
                    // Reached when the tag matches neither variant; the message names only
                    // item_triple_event.
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for item_triple_event is invalid. Received: "));
                case 24:
                    if ("layout/movie_promo_item_0".equals(tag)) {
                        // movie_promo_item maps to HomeChildItemBindingImpl; class names here do
                        // not follow layout names, so check the switch, not the names, when
                        // pairing them.
                        return new HomeChildItemBindingImpl(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for movie_promo_item is invalid. Received: "));
                case 25:
                    if ("layout/pin_code_view_0".equals(tag)) {
                        return new ParentalControlBindingImpl(view);
                    }
                    throw new IllegalArgumentException(Logger.withPrefix(tag, "The tag for pin_code_view is invalid. Received: "));
            }
        }
        // Null tells the framework this mapper has no binding for the layout id, as for any id
        // missing from the table.
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(View[] views, int layoutId) {
        // This overload never builds a binding: it returns null for an empty array, an unknown
        // layout or a tagged first view, and throws only for a known layout whose first view has
        // no tag.
        if (views.length == 0) {
            return null;
        }
        // Example: a mapped layout id with views[0] tagged returns null here; the same layout with
        // an untagged views[0] throws below. Only views[0] is inspected.
        if (LAYOUT_ID_TO_TYPE.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer layoutId;
        // Returns 0 both for a null tag, which skips the lookup, and for a tag missing from
        // LayoutIdMap.layoutIds.
        if (tag == null || (layoutId = (Integer) LayoutIdMap.layoutIds.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }
}
