package norvinia.cryptoplay.ui.signon;

import android.content.Context;
import android.util.Log;

import common.UIManager;

import app.data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import norvinia.cryptoplay.CryptoPLAYApp;

import scheduler.SchedulerProvider;

import norvinia.cryptoplay.data.network.model.UiResponse;
import norvinia.cryptoplay.ui.base.BasePresenter;

public final class SignOnPresenter extends BasePresenter {
    public Context context;
    /**
     * Starts at 0 for each presenter instance.
     */
    public int retryCount = 0;


    public SignOnPresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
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

    /** The stored server UI (colours, logo) the screens are themed with. */
    public UiResponse getServerUi() { return getUiResponse(); }

    /** The client certificate of the signed-in user, "" before sign-in. */
    public String getCertificate() { return getAccessToken(); }

    public void setCertificate(String certificate) { getDataManager().saveCertificate(certificate); }

    /** The certificate the settings poll sends (set at sign-in, cleared when the server refuses it). */
    public void updateAccessToken(String certificate) {
        ((CryptoPLAYApp) context.getApplicationContext()).startupTasks().setToken(certificate);
    }

    /** What the revealed Server URL field starts with: the stored custom server, null when none is stored. */
    public String defaultCustomUrl() { return getCustomUrl(); }

    /** The app language the server texts are asked in. */
    public String getLangCode() { return getLanguageCode(); }

    /** The server's UI (server/info/ui): merged over the bundled one and applied by SignOnCallback. */
    public void onCheckOTTServerPressed(Context context) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getUiServerInfo()
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(new SignOnCallback(this, 0), new SignOnCallback(this, 2)));
    }

    /** The server's messages for the sign-on screen (a certificate is optional). */
    public void getMessage(String certificate, String appVersion, String langCode) {
        MessagesLoadedHandler onLoaded = new MessagesLoadedHandler(this);
        getCompositeDisposable().add(getDataManager().getMessages(certificate, appVersion, langCode)
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(onLoaded::invoke, MessagesLoadErrorHandler.INSTANCE::invoke));
    }

    /** A certificate request (key pair in the keystore) for commonName and email; SignOnCallback 3 then logs in with it. */
    public void generateCertificationRequest(Context context, String commonName, String email) {
        getCompositeDisposable().add(getDataManager().createCertificateSigner(context, commonName, email)
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(new SignOnCallback(this, 3), new SignOnCallback(this, 4)));
    }

    /** The signed-in user's info (parental and developer level). */
    public void getUserInformationFromBackend(String certificate) {
        UserInformationHandler onInfo = new UserInformationHandler(this);
        getCompositeDisposable().add(getDataManager().getUserInfo(certificate)
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(onInfo::invoke, new SignOnCallback(this, 1)));
    }

    /** The server's settings for this user (server/info); SignOnCallback 5 stores them and opens the main screen. */
    public void onSignInPressed(String certificate, String appVersion, String langCode) {
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager().getServerInfo(certificate, appVersion, langCode)
                .subscribeOn(getSchedulerProvider().io()).observeOn(getSchedulerProvider().ui())
                .subscribe(new SignOnCallback(this, 5), new SignOnCallback(this, 6)));
    }
}
