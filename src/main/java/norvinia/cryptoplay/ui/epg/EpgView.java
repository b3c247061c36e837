/*
 * Adds the guide updates a presenter can push to the shared screen callbacks: categories with
 * their channel details, a home item's details or state with a flag, the channel category list,
 * one day's events labelled by a string, grouped events with logos, and recordings.
 */
package norvinia.cryptoplay.ui.epg;

import norvinia.cryptoplay.data.network.model.CategoryResponse;
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse;
import norvinia.cryptoplay.data.network.model.EPGChannelLogo;
import norvinia.cryptoplay.data.network.model.EPGEvent;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the programme guide screens.
 */
public interface EpgView extends MvpView {
    void showCategories(CategoryResponse categoryResponse, ArrayList<ChannelDetailsResponse> arrayList);

    void showChannelDetails(HomeChildItem homeChildItem, boolean z);

    void showChannelState(HomeChildItem homeChildItem, boolean z);

    void showChannels(ArrayList<CategoryResponse> arrayList);

    void showDayEvents(String str, ArrayList<EPGEvent> arrayList);

    void showEventGroups(List<EPGEvent> list, List<EPGChannelLogo> list2);

    void showRecordings(ArrayList<ChannelDetailsResponse> arrayList);
}
