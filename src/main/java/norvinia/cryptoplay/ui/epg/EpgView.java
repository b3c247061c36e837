package norvinia.cryptoplay.ui.epg;

import norvinia.cryptoplay.data.network.model.CategoryResponse;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.ui.base.MvpView;

import java.util.ArrayList;
import java.util.List;

/**
 * View contract for the programme guide screen. The lists are raw types, so the element types are
 * not checked by the compiler.
 */
public interface EpgView extends MvpView {
    void showCategories(CategoryResponse categoryResponse, ArrayList arrayList);

    void showChannelDetails(HomeChildItem homeChildItem, boolean z);

    void showChannelState(HomeChildItem homeChildItem, boolean z);

    void showChannels(ArrayList arrayList);

    void showDayEvents(String str, ArrayList arrayList);

    void showEventGroups(List list, List list2);

    void showRecordings(ArrayList arrayList);
}
