/*
 * Declares the app's stored settings as abstract get/set pairs, one pair per stored value, and
 * adds default methods that only forward to those pairs, so an implementation provides just the
 * abstract block. Each forwarding name reads or writes the same storage as the pair it calls and
 * keeps no state of its own. Several names share one value: the decrypted certificate is returned
 * by getRefreshToken, getDeviceToken, getApiKey and getQoeCertificate alike, and getStore,
 * getPreferences and getAppStore each return this instance.
 */
package prefs;

import norvinia.cryptoplay.data.network.model.Languages;
import norvinia.cryptoplay.data.network.model.ModulesResponse;
import norvinia.cryptoplay.data.network.model.UiResponse;
import norvinia.cryptoplay.utility.Qoe;

/**
 * The app's stored settings (AppPreferences keeps them). The first block is what is stored; the
 * defaults below are the other names callers (DataManager and the screens) use for the same
 * values.
 */
public interface PreferencesHelper {
    /**
     * Read back by getBaseUrl and getQoeCustomUrl; setCustomUrl and setApiKey also write here.
     */
    void setAppUrl(String url);
    String getAppUrl();
    String getLanguage();
    void setLanguage(String language);
    /**
     * Takes no argument, so the implementation decides what version to record; refresh calls it
     * again, and getVersionName and getAccessToken read the result.
     */
    void storeAppVersion();
    String getAppVersion();
    void setUiSettings(UiResponse response);
    UiResponse getUiSettings();
    /**
     * Paired with setCertificate, which saveCertificate, setAccessToken and clearSession all write
     * through.
     */
    String getDecryptedCertificate();
    void setCertificate(String certificate);
    /**
     * The user's own parental level, kept apart from the pc-unlocked-to level below;
     * saveParentalLevel writes only this one.
     */
    void setUserPcLevel(int level);
    int getUserPcLevel();
    void setPcUnlockedToLevel(int level);
    int getPcUnlockedToLevel();
    void setKeyServer(String server);
    String getKeyServer();
    String getChromecastAppId();
    void setChromecastAppId(String appId);
    void setAudioLanguage(String language);
    String getAudioLanguage();
    void setAudioLastLanguage(String language);
    String getAudioLastLanguage();
    void setSubtitleLanguage(String language);
    String getSubtitleLanguage();
    void setSubtitleLastLanguage(String language);
    String getSubtitleLastLanguage();
    /**
     * One flag read under three names, isFavoritesOnly, isFirstLaunch and getFavorites;
     * setNotificationsEnabled also writes it.
     */
    void setFavoritesOnly(boolean favoritesOnly);
    boolean isFavoritesOnly();
    void setPcFilterIndex(int index);
    int getPcFilterIndex();
    void setCertUuidIndex(String index);
    String getCertUuidIndex();
    String getEpgMode();
    void setEpgMode(String mode);
    /**
     * applyQoe and saveQoe are separate entry points: setQoeMetrics and addQoe forward to the
     * first, and saveQoeMetrics and removeQoe forward to the second.
     */
    void applyQoe(Qoe qoe);
    void saveQoe(Qoe qoe);
    void setModules(ModulesResponse response);
    ModulesResponse getModules();
    void setLanguages(Languages languages);
    Languages getLanguages();
    String getUsername();
    void setUsername(String username);
    void setPcUnlockedAt(long time);
    void setPcTimeoutDelay(long delay);
    long getPcUnlockedAt();
    long getPcTimeoutDelay();
    /**
     * One int, read as getHeartbeatInterval and getVersionCode and also written by setPlayerState.
     */
    void setDefaultHeartbeatInterval(int interval);
    int getDefaultHeartbeatInterval();

    // server base URL (ends in "/"), set from the custom URL the user enters
    default String getBaseUrl() { return getAppUrl(); }
    /**
     * Stores the string as given, with no trailing slash added here, so getBaseUrl returns exactly
     * what the user typed.
     */
    default void setCustomUrl(String url) { setAppUrl(url); }
    // the client certificate the server issued at sign-in
    default void saveCertificate(String certificate) { setCertificate(certificate); }
    /**
     * A null certificate is stored as an empty string, the same value clearSession writes, so
     * setCertificate is never handed null from here.
     */
    default void setAccessToken(String certificate) { setCertificate(certificate == null ? "" : certificate); }
    default String getRefreshToken() { return getDecryptedCertificate(); }
    default String getDeviceToken() { return getDecryptedCertificate(); }
    default String getApiKey() { return getDecryptedCertificate(); }
    default void clearSession() { setCertificate(""); }
    // the build stored by storeAppVersion
    default String getAccessToken() { return getAppVersion(); }
    default String getVersionName() { return getAppVersion(); }
    /**
     * Re-records the version through storeAppVersion rather than storing a value passed in.
     */
    default void refresh() { storeAppVersion(); }
    // app language
    default String getLanguageCode() { return getLanguage(); }
    default String getSsid() { return getLanguage(); }
    // user
    default String getUserName() { return getUsername(); }
    default String getUserId() { return getUsername(); }
    default String getDeviceModel() { return getUsername(); }
    default void setDeviceId(String username) { setUsername(username); }
    default void setUuid(String uuid) { setCertUuidIndex(uuid); }
    default String getCnValue() { return getCertUuidIndex(); }
    default String getDeviceId() { return getCertUuidIndex(); }
    default void setNotificationsFlag(String uuid) { setCertUuidIndex(uuid); }
    // server UI, modules, languages
    default UiResponse getUiResponse() { return getUiSettings(); }
    default void saveUiResponse(UiResponse response) { setUiSettings(response); }
    default void setUiResponse(UiResponse response) { setUiSettings(response); }
    default void saveServerUi(UiResponse response) { setUiSettings(response); }
    default void saveModules(ModulesResponse modules) { setModules(modules); }
    default void saveLanguages(Languages languages) { setLanguages(languages); }
    /**
     * Serializes the stored languages with a new Gson on every call; when getLanguages returns
     * null, the result is the text "null", not a null reference.
     */
    default String getLanguagesString() { return new com.google.gson.Gson().toJson(getLanguages()); }
    // server settings
    default void setSessionToken(String keyServer) { setKeyServer(keyServer); }
    default String getSessionToken() { return getKeyServer(); }
    default void setRefreshToken(String appId) { setChromecastAppId(appId); }
    default void setChromeCastAppId(String appId) { setChromecastAppId(appId); }
    default String getCastReceiverId() { return getChromecastAppId(); }
    default void setPlayerState(int interval) { setDefaultHeartbeatInterval(interval); }
    default int getVersionCode() { return getDefaultHeartbeatInterval(); }
    default int getHeartbeatInterval() { return getDefaultHeartbeatInterval(); }
    // parental control
    default void saveParentalLevel(int level) { setUserPcLevel(level); }
    // the parental debug panel reads the unlock time from the store (these preferences)
    default PreferencesHelper getStore() { return this; }
    /**
     * Returns the stored unlock time unchanged; the timeout delay from getPcTimeoutDelay is not
     * added to it.
     */
    default long unlockedUntilEpochSeconds() { return getPcUnlockedAt(); }
    // the settings screen stops calls before its language dialog; the preferences start none
    default void stopCall() { }
    // player languages, EPG view, favourites
    default String getCountryCode() { return getAudioLanguage(); }
    default void setCountryCode(String language) { setAudioLastLanguage(language); }
    default String getLastSelectedAudioLanguage() { return getAudioLastLanguage(); }
    default void setContentLanguage(String language) { setSubtitleLastLanguage(language); }
    default String getLastSelectedSubtitle() { return getSubtitleLastLanguage(); }
    default void setEpgView(String mode) { setEpgMode(mode); }
    default String getSessionId() { return getEpgMode(); }
    default void setAppVersion(String mode) { setEpgMode(mode); }
    default void setApiKey(String url) { setAppUrl(url); }
    default boolean isFirstLaunch() { return isFavoritesOnly(); }
    default boolean getFavorites() { return isFavoritesOnly(); }
    default void setNotificationsEnabled(boolean favoritesOnly) { setFavoritesOnly(favoritesOnly); }
    default void setQoeMetrics(Qoe qoe) { applyQoe(qoe); }
    default void addQoe(Qoe qoe) { applyQoe(qoe); }
    default void saveQoeMetrics(Qoe qoe) { saveQoe(qoe); }
    default void removeQoe(Qoe qoe) { saveQoe(qoe); }
    // where QoE sessions are posted, with which certificate
    default String getQoeCertificate() { return getDecryptedCertificate(); }
    default String getQoeCustomUrl() { return getAppUrl(); }
    // DataManager, MainActivity and the sign-on screen reach these under other names
    default PreferencesHelper getPreferences() { return this; }
    /**
     * Returns this, so a caller holding the result writes to the same storage as one holding the
     * helper itself.
     */
    default PreferencesHelper getAppStore() { return this; }
}
