package norvinia.cryptoplay.ui.base;

import android.content.Context;

import com.androidnetworking.error.ANError;
import com.google.gson.Gson;

import java.util.List;

import app.data.DataManager;
import io.reactivex.disposables.CompositeDisposable;
import norvinia.cryptoplay.data.network.model.ApiError;
import norvinia.cryptoplay.data.network.model.EPGEvent;
import norvinia.cryptoplay.data.network.model.UiResponse;
import scheduler.SchedulerProvider;

/**
 * Base of the screens' presenters: the data manager, where calls run, the calls to dispose with
 * the screen, the attached view, and the stored values every screen reads.
 */
public class BasePresenter {
    protected final DataManager dataManager;
    protected final SchedulerProvider schedulerProvider;
    protected final CompositeDisposable compositeDisposable;
    private MvpView mvpView;
    public Context context;
    /** The screens' usage events (the analytics stand-in). */
    public final analytics.Tracker tracker = analytics.Tracker.INSTANCE;

    /**
     * The disposable set is cleared on detach and logout, so only calls bound to this screen
     * should be added to it.
     */
    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    public DataManager getDataManager() { return dataManager; }
    public DataManager getRepository() { return dataManager; }
    public SchedulerProvider getSchedulerProvider() { return schedulerProvider; }
    public CompositeDisposable getCompositeDisposable() { return compositeDisposable; }
    public Context getContext() { return context; }
    public void setContext(Context context) { this.context = context; }

    public void onAttach(MvpView view) { mvpView = view; }
    public void setView(MvpView view) { mvpView = view; }
    public MvpView getView() { return mvpView; }
    public MvpView getMvpView() { return mvpView; }
    public void setMvpView(MvpView view) { mvpView = view; }
    public boolean isViewAttached() { return mvpView != null; }

    /** Detaches the view and disposes the calls still running for it. */
    public void onDetach() {
        // clear() disposes the pending calls but keeps the set usable, so the presenter can be
        // attached again.
        compositeDisposable.clear();
        mvpView = null;
    }

    /** The client certificate every call sends. */
    public String getAccessToken() { return dataManager.getDecryptedCertificate(); }
    /**
     * All of these return the same decrypted certificate and differ only in name.
     */
    public String getToken() { return getAccessToken(); }
    public String getAuthToken() { return getAccessToken(); }
    public String authToken() { return getAccessToken(); }
    public String certificate() { return getAccessToken(); }
    public String getSessionToken() { return getAccessToken(); }
    public String getApiKey() { return getAccessToken(); }

    public UiResponse getUiResponse() { return dataManager.getUiSettings(); }
    /**
     * Each of these reads the UI settings again from the data manager.
     */
    public UiResponse uiResponse() { return getUiResponse(); }
    public UiResponse userResponse() { return getUiResponse(); }
    public UiResponse getThemeSettings() { return getUiResponse(); }
    public UiResponse getSiteConfig() { return getUiResponse(); }
    public String getCustomUrl() { return dataManager.getAppUrl(); }
    public String getBaseUrl() { return getCustomUrl(); }
    public String getLanguage() { return dataManager.getLanguage(); }
    public void setLanguage(String language) { dataManager.setLanguage(language); }
    public String getLanguageCode() { return getLanguage(); }
    public String getAppLanguage() { return getLanguage(); }
    public String getAudioOption() { return dataManager.getAudioLanguage(); }
    public String getSubtitleOption() { return dataManager.getSubtitleLanguage(); }
    public int getParentalLevel() { return dataManager.getUserPcLevel(); }
    // The language dialog asks for these before it opens; the options above are read from the
    // preferences each time, so there is nothing to load ahead.
    public void loadAudioLanguages() { }
    public void loadSubtitleLanguages() { }
    public void loadPlayerLanguageSettings() { }

    /** Age-restricted items stay locked unless a PIN unlock is running. */
    public boolean isAgeRestricted() { return dataManager.getPcUnlockedAt() == -1L; }

    /** The programme on air now, or null. */
    public EPGEvent getCurrentEvent(List<EPGEvent> rows) {
        // A null list gives null. The first match in list order wins; start is inclusive and end
        // exclusive, so an event ending exactly now is not current.
        if (rows == null) return null;
        long now = System.currentTimeMillis();
        for (EPGEvent event : rows) if (event.getStartTime() <= now && now < event.getEndTime()) return event;
        return null;
    }

    /** Forgets the signed-in user; the screen clears the tokens and returns to sign-on. */
    public void logout(String username) {
        // Disposes running calls first, so no answer from the old session reaches the screen. The
        // username passed in is stored as it is.
        compositeDisposable.clear();
        dataManager.setUsername(username);
    }

    /** Shows the server's message for a failed call (its ApiError body), or a general one. */
    public void handleApiError(ANError error) {
        // With no view attached, the error is dropped.
        if (mvpView == null) return;
        String message = null;
        // Gson throws a RuntimeException on malformed JSON. That case, a null result and a body
        // without a message all fall back to the general text with the error code.
        try {
            ApiError apiError = new Gson().fromJson(error.getErrorBody(), ApiError.class);
            if (apiError != null) message = apiError.getMessage();
        } catch (RuntimeException ignored) { }
        mvpView.showWarning(message != null ? message : "Error happened! (" + error.getErrorCode() + ")");
    }

    public void showError(ANError error) { handleApiError(error); }

    public void handleError(Throwable throwable) {
        // Only ANError carries a server body. Other failures show their message, or "null" when
        // there is none.
        if (throwable instanceof ANError) handleApiError((ANError) throwable);
        else if (mvpView != null) mvpView.showWarning(String.valueOf(throwable.getMessage()));
    }
}
