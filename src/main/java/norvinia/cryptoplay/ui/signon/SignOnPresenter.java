package norvinia.cryptoplay.ui.signon;

import android.content.Context;
import android.util.Log;

import common.UIManager;

import app.data.DataManager;

import scheduler.SchedulerProvider;

import norvinia.cryptoplay.data.network.model.UiResponse;
import norvinia.cryptoplay.ui.base.BasePresenter;

public final class SignOnPresenter extends BasePresenter {
    public Context context;
    /**
     * Starts at 0 for each presenter instance.
     */
    public int attempts = 0;


    public SignOnPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, m5.a_2 compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * Replaces the app-wide UI config in UIManager, affecting every screen that reads it
     * afterwards.
     */
    public final void setBackupUi(UiResponse ui) {
        Log.d("SignOnPresenter", "setBackupUi: setting ui to: " + ui);
        UIManager.setUi(ui);
    }
}
