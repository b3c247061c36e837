/*
 * Combines a PreferencesHelper and an ApiHelper behind one object, so callers reach stored
 * settings and network requests through a single type. Kotlin class delegation already routes
 * every interface member to the matching helper. Each explicit override below does the same, one
 * call per method, with its arguments passed unchanged. Preference methods read or write through
 * preferencesHelper, fetch methods return whatever Single the api helper builds, and
 * createCertificateSigner returns an Observable of signing requests. Nothing is held here beyond
 * the two helper references.
 */
package app.data

import org.spongycastle.pkcs.PKCS10CertificationRequest
import io.reactivex.Observable
import android.content.Context
import api.ApiHelper
import norvinia.cryptoplay.data.network.model.CategoryResponse
import norvinia.cryptoplay.data.network.model.Credentials
import norvinia.cryptoplay.data.network.model.Languages
import norvinia.cryptoplay.data.network.model.ModulesResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import norvinia.cryptoplay.utility.Qoe
import io.reactivex.Single
import org.joda.time.DateTime
import prefs.PreferencesHelper

// Forwards preference calls to the preferences helper and network calls to the api helper.
class DataManager(
    mContext: Context,
    @JvmField val preferencesHelper: PreferencesHelper,
    @JvmField val apiHelper: ApiHelper
) : PreferencesHelper by preferencesHelper, ApiHelper by apiHelper {

    /**
     * The index is stored exactly as given; this class performs no range check.
     */
    override fun setPcFilterIndex(index: Int) {
        preferencesHelper.setPcFilterIndex(index)
    }

    /**
     * A null token passes straight through, so whether null clears the stored value is decided by
     * the preferences helper.
     */
    override fun setSessionToken(token: String?) {
        preferencesHelper.setSessionToken(token)
    }

    /**
     * Declared non-null, even though saveUiResponse accepts null, so the helper must supply a
     * value after a null was saved.
     */
    override fun getUiResponse(): UiResponse {
        return preferencesHelper.getUiResponse()
    }

    /**
     * All three Int arguments share a type, so they must stay in this order; swapping two would
     * still compile but change the request.
     */
    override fun fetchCertificateByRange(
        certificate: String,
        first: Int,
        second: Int,
        third: Int
    ): Single<Any> {
        return apiHelper.fetchCertificateByRange(certificate, first, second, third)
    }

    /**
     * The DateTime is handed over unconverted; any formatting or time zone handling happens in the
     * api helper.
     */
    override fun fetchCertificateAt(certificate: String, date: DateTime): Single<Any> {
        return apiHelper.fetchCertificateAt(certificate, date)
    }

    /**
     * Only read here; nothing in this class changes the first-launch flag.
     */
    override fun isFirstLaunch(): Boolean {
        return preferencesHelper.isFirstLaunch()
    }

    override fun setDeviceId(deviceId: String?) {
        preferencesHelper.setDeviceId(deviceId)
    }

    /**
     * The Single is returned untouched, so when the request runs and on which scheduler depends on
     * how the api helper builds it. Its Any result must be cast by subscribers.
     */
    override fun fetchCertificate(certificate: String): Single<Any> {
        return apiHelper.fetchCertificate(certificate)
    }

    /**
     * Pairs with getPcUnlockedAt; the Long is stored raw, so every caller must use the same time
     * unit.
     */
    override fun setPcUnlockedAt(time: Long) {
        preferencesHelper.setPcUnlockedAt(time)
    }

    override fun fetchCertificateByKey(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateByKey(certificate)
    }

    /**
     * Like setPcUnlockedAt, stored raw with no unit conversion here.
     */
    override fun setPcTimeoutDelay(delay: Long) {
        preferencesHelper.setPcTimeoutDelay(delay)
    }

    override fun getPcUnlockedAt(): Long {
        return preferencesHelper.getPcUnlockedAt()
    }

    /**
     * Takes the same PKCS10CertificationRequest type that createCertificateSigner emits, so a
     * caller can subscribe to the signer and pass its request here. Credentials may be null and
     * are forwarded as null.
     */
    override fun fetchSignedCertificate(credentials: Credentials?, certificationRequest: PKCS10CertificationRequest): Single<Any> {
        return apiHelper.fetchSignedCertificate(credentials, certificationRequest)
    }

    override fun getLanguageCode(): String {
        return preferencesHelper.getLanguageCode()
    }

    override fun getUserName(): String {
        return preferencesHelper.getUserName()
    }

    /**
     * Same signature as fetchCertificateForPage but a separate api method; pick the one whose
     * endpoint is meant.
     */
    override fun fetchCertificateByPage(certificate: String, first: Int, second: Int): Single<Any> {
        return apiHelper.fetchCertificateByPage(certificate, first, second)
    }

    /**
     * The id comes first here, unlike most fetch methods, which take the certificate first.
     */
    override fun fetchCertificateById(id: Int, certificate: String): Single<Any> {
        return apiHelper.fetchCertificateById(id, certificate)
    }

    /**
     * A separate stored value from setUserPcLevel; writing one does not change the other here.
     */
    override fun setPcUnlockedToLevel(level: Int) {
        preferencesHelper.setPcUnlockedToLevel(level)
    }

    override fun fetchChannelCertificate(certificate: String, channelId: String, enabled: Boolean): Single<Any> {
        return apiHelper.fetchChannelCertificate(certificate, channelId, enabled)
    }

    /**
     * A String flag, kept apart from the Boolean written by setNotificationsEnabled.
     */
    override fun setNotificationsFlag(flag: String?) {
        preferencesHelper.setNotificationsFlag(flag)
    }

    override fun getVersionCode(): Int {
        return preferencesHelper.getVersionCode()
    }

    override fun setLanguage(language: String) {
        preferencesHelper.setLanguage(language)
    }

    override fun getAccessToken(): String {
        return preferencesHelper.getAccessToken()
    }

    override fun getRefreshToken(): String {
        return preferencesHelper.getRefreshToken()
    }

    /**
     * Like setSessionToken, a null token is forwarded unchanged.
     */
    override fun setRefreshToken(token: String?) {
        preferencesHelper.setRefreshToken(token)
    }

    /**
     * setQoeMetrics and saveQoeMetrics forward to two different helper methods, so callers must
     * choose the one they mean.
     */
    override fun setQoeMetrics(qoe: Qoe) {
        preferencesHelper.setQoeMetrics(qoe)
    }

    override fun getDeviceModel(): String {
        return preferencesHelper.getDeviceModel()
    }

    /**
     * Same parameter shape as fetchCertificateByRange, forwarded in the same positional order to a
     * different api method.
     */
    override fun fetchCertificateByWindow(certificate: String, first: Int, second: Int, third: Int): Single<Any> {
        return apiHelper.fetchCertificateByWindow(certificate, first, second, third)
    }

    override fun fetchCertificateForAsset(certificate: String, value: String?): Single<Any> {
        return apiHelper.fetchCertificateForAsset(certificate, value)
    }

    override fun getApiKey(): String {
        return preferencesHelper.getApiKey()
    }

    override fun saveQoeMetrics(qoe: Qoe) {
        preferencesHelper.saveQoeMetrics(qoe)
    }

    override fun getDeviceId(): String {
        return preferencesHelper.getDeviceId()
    }

    /**
     * Null is accepted and forwarded as is.
     */
    override fun saveUiResponse(response: UiResponse?) {
        preferencesHelper.saveUiResponse(response)
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        preferencesHelper.setNotificationsEnabled(enabled)
    }

    override fun getPcUnlockedToLevel(): Int {
        return preferencesHelper.getPcUnlockedToLevel()
    }

    override fun setAppVersion(version: String?) {
        preferencesHelper.setAppVersion(version)
    }

    override fun getSessionToken(): String {
        return preferencesHelper.getSessionToken()
    }

    override fun setLanguages(languages: Languages?) {
        preferencesHelper.setLanguages(languages)
    }

    override fun saveModules(modules: ModulesResponse?) {
        preferencesHelper.saveModules(modules)
    }

    override fun fetchCertificateForUser(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForUser(certificate)
    }

    override fun getSessionId(): String {
        return preferencesHelper.getSessionId()
    }

    override fun getPcFilterIndex(): Int {
        return preferencesHelper.getPcFilterIndex()
    }

    override fun getDeviceToken(): String {
        return preferencesHelper.getDeviceToken()
    }

    /**
     * Nine parameters, several adjacent Strings, forwarded positionally, so the order here must
     * match the helper's declaration exactly. A mismatch would compile and send values in the
     * wrong fields.
     */
    override fun fetchPlaybackCertificate(
        certificate: String,
        first: String?,
        second: String?,
        third: String?,
        fourth: String?,
        assetId: String,
        playState: String,
        elapsedTime: String,
        last: String?
    ): Single<Any> {
        return apiHelper.fetchPlaybackCertificate(certificate, first, second, third, fourth, assetId, playState, elapsedTime, last)
    }

    /**
     * Which stored entries are removed is decided entirely by the preferences helper.
     */
    override fun clearSession() {
        preferencesHelper.clearSession()
    }

    override fun getUserId(): String {
        return preferencesHelper.getUserId()
    }

    override fun fetchCertificateForChannel(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForChannel(certificate)
    }

    override fun fetchCertificateForStream(certificate: String, value: String?, first: Boolean, second: Boolean): Single<Any> {
        return apiHelper.fetchCertificateForStream(certificate, value, first, second)
    }

    /**
     * The parameter is named language, but the value is written through setCountryCode and read
     * back by getCountryCode.
     */
    override fun setCountryCode(language: String) {
        preferencesHelper.setCountryCode(language)
    }

    override fun setPlayerState(state: Int) {
        preferencesHelper.setPlayerState(state)
    }

    override fun getModules(): ModulesResponse {
        return preferencesHelper.getModules()
    }

    override fun setUserPcLevel(level: Int) {
        preferencesHelper.setUserPcLevel(level)
    }

    override fun fetchCertificateForCategory(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForCategory(certificate)
    }

    override fun fetchCertificateForProfile(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForProfile(certificate)
    }

    override fun saveCertificate(certificate: String) {
        preferencesHelper.saveCertificate(certificate)
    }

    /**
     * The time may be null and is passed on as null.
     */
    override fun fetchCertificateForDate(certificate: String, time: DateTime?, channelId: String): Single<Any> {
        return apiHelper.fetchCertificateForDate(certificate, time, channelId)
    }

    override fun getCountryCode(): String {
        return preferencesHelper.getCountryCode()
    }

    /**
     * Takes a channel id, unlike fetchCertificateForSession2, which takes only the certificate.
     */
    override fun fetchCertificateForSession(certificate: String, channelId: String): Single<Any> {
        return apiHelper.fetchCertificateForSession(certificate, channelId)
    }

    override fun fetchCertificateForDevice(id: Int, certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForDevice(id, certificate)
    }

    override fun fetchCertificateForPage(certificate: String, first: Int, second: Int): Single<Any> {
        return apiHelper.fetchCertificateForPage(certificate, first, second)
    }

    override fun fetchCertificateForAccount(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForAccount(certificate)
    }

    /**
     * The only fetch method with no arguments.
     */
    override fun fetchDefaultCertificate(): Single<Any> {
        return apiHelper.fetchDefaultCertificate()
    }

    override fun fetchCertificateForLanguage(certificate: String, value: String?, langCode: String): Single<Any> {
        return apiHelper.fetchCertificateForLanguage(certificate, value, langCode)
    }

    override fun fetchCertificateForRegion(first: String?, second: String?, third: String?): Single<Any> {
        return apiHelper.fetchCertificateForRegion(first, second, third)
    }

    override fun setAudioLanguage(language: String) {
        preferencesHelper.setAudioLanguage(language)
    }

    override fun fetchCertificateForSubject(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForSubject(certificate)
    }

    /**
     * Returns an Observable rather than a Single; the context and both strings may be null and are
     * forwarded unchanged.
     */
    override fun createCertificateSigner(context: Context?, first: String?, second: String?): Observable<PKCS10CertificationRequest> {
        return apiHelper.createCertificateSigner(context, first, second)
    }

    override fun setContentLanguage(language: String) {
        preferencesHelper.setContentLanguage(language)
    }

    override fun fetchCertificateForCategoryResponse(certificate: String, categoryResponse: CategoryResponse): Single<Any> {
        return apiHelper.fetchCertificateForCategoryResponse(certificate, categoryResponse)
    }

    override fun getUserPcLevel(): Int {
        return preferencesHelper.getUserPcLevel()
    }

    override fun getPcTimeoutDelay(): Long {
        return preferencesHelper.getPcTimeoutDelay()
    }

    override fun fetchCategoryCertificate(certificate: String, response: CategoryResponse?): Single<Any> {
        return apiHelper.fetchCategoryCertificate(certificate, response)
    }

    override fun fetchAssetCertificate(certificate: String, assetId: String, enabled: Boolean): Single<Any> {
        return apiHelper.fetchAssetCertificate(certificate, assetId, enabled)
    }

    override fun fetchCertificateByType(id: Int, certificate: String, type: String): Single<Any> {
        return apiHelper.fetchCertificateByType(id, certificate, type)
    }

    override fun getAppVersion(): String {
        return preferencesHelper.getAppVersion()
    }

    override fun fetchCategoryCertificateForUser(certificate: String, categoryResponse: CategoryResponse): Single<Any> {
        return apiHelper.fetchCategoryCertificateForUser(certificate, categoryResponse)
    }

    override fun getLanguages(): Languages {
        return preferencesHelper.getLanguages()
    }

    /**
     * A null key is forwarded; getApiKey is still declared to return a non-null String.
     */
    override fun setApiKey(key: String?) {
        preferencesHelper.setApiKey(key)
    }

    override fun fetchCertificateForSession2(certificate: String): Single<Any> {
        return apiHelper.fetchCertificateForSession2(certificate)
    }
}
