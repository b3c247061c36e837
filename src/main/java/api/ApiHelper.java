/*
 * Declares the server calls, most of them taking the certificate string as their first argument,
 * and one Observable that builds a PKCS#10 certificate request. The default methods below forward
 * to these calls and pass every argument through unchanged and in the same order. Where a default
 * casts through the raw Single type, only the element type is widened to Object. Java generics
 * make no check or conversion at runtime, so the caller must cast each emitted item back to the
 * response type of the call being forwarded to.
 */
package api;

import android.content.Context;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;
import norvinia.cryptoplay.data.network.model.Advert;
import norvinia.cryptoplay.data.network.model.CategoryDetailResponse;
import norvinia.cryptoplay.data.network.model.CategoryResponse;
import norvinia.cryptoplay.data.network.model.ChannelDetailsResponse;
import norvinia.cryptoplay.data.network.model.ChannelListResponse;
import norvinia.cryptoplay.data.network.model.Credentials;
import norvinia.cryptoplay.data.network.model.DummyResponse;
import norvinia.cryptoplay.data.network.model.EPGResponse;
import norvinia.cryptoplay.data.network.model.HomeChildItem;
import norvinia.cryptoplay.data.network.model.InfoResponse;
import norvinia.cryptoplay.data.network.model.LastUsedAssetsResponse;
import norvinia.cryptoplay.data.network.model.LoginResponse;
import norvinia.cryptoplay.data.network.model.MessagesResponse;
import norvinia.cryptoplay.data.network.model.NpvrQuotaResponse;
import norvinia.cryptoplay.data.network.model.SearchResponse;
import norvinia.cryptoplay.data.network.model.ServerResponse;
import norvinia.cryptoplay.data.network.model.UiResponse;
import org.joda.time.DateTime;
import org.json.JSONObject;
import org.spongycastle.pkcs.PKCS10CertificationRequest;

/**
 * The server API (AppApiHelper makes the calls). The defaults below are the other names callers
 * (DataManager and the presenters) use for the same calls.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public interface ApiHelper {
    // The certification request is sent with the credentials, so it must be built first, for
    // example through createRequestObservable.
    Single<LoginResponse> login(Credentials credentials, PKCS10CertificationRequest certificationRequest);
    // The PIN comes before the certificate here, but after it in setParentalLevel. Both are int
    // and String, so swapped arguments in either call fail to compile rather than go wrong
    // silently.
    Single<DummyResponse> verifyPin(int pin, String certificate);
    Single<DummyResponse> setParentalLevel(String certificate, int pin, int parentalLevel);
    // Unlike the other setters, this one yields a raw JSONObject rather than a model type.
    Single<JSONObject> setLastUsedAsset(String certificate, int assetId, int elapsedTime);
    Single<InfoResponse> getUserInfo(String certificate);
    Single<LastUsedAssetsResponse> getLastUsedAssets(String certificate);
    Single<EPGResponse> getEpgNow(String certificate);
    // Takes the same three arguments as getMessages, in the same order.
    Single<ServerResponse> getServerInfo(String certificate, String appVersion, String langCode);
    Single<List<MessagesResponse>> getMessages(String certificate, String appVersion, String langCode);
    Single<List<Advert>> getAdverts(String certificate);
    Single<List<CategoryResponse>> getCategories(String certificate, String assetType, boolean promoted, boolean addAdvert);
    Single<NpvrQuotaResponse> getNpvrQuota(String certificate);
    Single<ChannelDetailsResponse> getChannelDetails(String certificate, String channelId);
    // The channel's EPG is selected by both a DateTime and a channel id. getEpgByDate drops the
    // channel.
    Single<EPGResponse> getChannelEpg(String certificate, DateTime time, String channelId);
    Single<EPGResponse> getEpgByDate(String certificate, DateTime time);
    Single<DummyResponse> setFavorite(String certificate, String channelId, boolean favorite);
    Single<DummyResponse> setRecording(String certificate, String assetId, boolean record);
    // Every value is passed as a String, including the timestamp, play state and elapsed time. The
    // caller formats the numbers before the call.
    Single<DummyResponse> sendHeartbeat(String certificate, String contentUrl, String nowStamp, String keyId,
            String uniqueDeviceId, String assetId, String playState, String elapsedTime, String deviceTypeName);
    // Paged with limit and offset, as getVodAssets is. For example, limit 20 and offset 40 ask for
    // the third page of twenty.
    Single<CategoryDetailResponse> getCatchUpEvents(String certificate, int assetCategoryId, int limit, int offset);
    Single<CategoryDetailResponse> getCatchUpByCategory(String certificate, CategoryResponse categoryResponse);
    Single<ChannelListResponse> getTvChannelsWithPrograms(String certificate);
    Single<ChannelListResponse> getTvChannels(String certificate);
    Single<ChannelListResponse> getChannelsByCategory(String certificate, CategoryResponse categoryResponse);
    Single<CategoryDetailResponse> getVodByCategory(String certificate, CategoryResponse response);
    // The category id comes before the certificate, an order shared only with getDetailsByType.
    Single<CategoryDetailResponse> getVodByCategoryId(int assetCategoryId, String certificate);
    Single<HomeChildItem> getDetailsByType(int id, String certificate, String type);
    Single<ChannelListResponse> getFavoriteChannels(String certificate);
    Single<CategoryDetailResponse> getVodAssets(String certificate, int assetCategoryId, int limit, int offset);
    // The only call that takes no certificate, so it can be made before login.
    Single<UiResponse> getUiServerInfo();
    Single<SearchResponse> searchAssets(String certificate, String title);
    Single<CategoryDetailResponse> getRecordedCatchUp(String certificate);
    // Returns an Observable instead of a Single, because the request is generated locally rather
    // than fetched.
    Observable<PKCS10CertificationRequest> createRequestObservable(Context context, String commonName, String email);

    // A typed alias, so callers get a LoginResponse without casting.
    default Single<LoginResponse> doLoginApiCall(Credentials credentials, PKCS10CertificationRequest request) { return login(credentials, request); }
    // Forwards to login as well, but widened to Object. Each item must be cast back to
    // LoginResponse.
    default Single<Object> fetchSignedCertificate(Credentials credentials, PKCS10CertificationRequest request) { return (Single) login(credentials, request); }
    default Observable<PKCS10CertificationRequest> createCertificateSigner(Context context, String commonName, String email) { return createRequestObservable(context, commonName, email); }
    // Forwards to verifyPin with the PIN first and the certificate second, exactly as given.
    default Single<Object> fetchCertificateById(int pin, String certificate) { return (Single) verifyPin(pin, certificate); }
    // Keeps setParentalLevel's order of certificate, PIN, level.
    default Single<Object> fetchCertificateByPage(String certificate, int pin, int parentalLevel) { return (Single) setParentalLevel(certificate, pin, parentalLevel); }
    default Single<Object> fetchCertificateForPage(String certificate, int assetId, int elapsedTime) { return (Single) setLastUsedAsset(certificate, assetId, elapsedTime); }
    default Single<Object> fetchCertificate(String certificate) { return (Single) getUserInfo(certificate); }
    default Single<Object> fetchCertificateForUser(String certificate) { return (Single) getLastUsedAssets(certificate); }
    // Forwards to getEpgNow. The item must be cast back to EPGResponse.
    default Single<Object> fetchCertificateForCategory(String certificate) { return (Single) getEpgNow(certificate); }
    default Single<Object> fetchCertificateForLanguage(String certificate, String appVersion, String langCode) { return (Single) getServerInfo(certificate, appVersion, langCode); }
    default Single<Object> fetchCertificateForRegion(String certificate, String appVersion, String langCode) { return (Single) getMessages(certificate, appVersion, langCode); }
    default Single<Object> fetchCertificateForSubject(String certificate) { return (Single) getAdverts(certificate); }
    // Passes both flags in their declared order, promoted and then addAdvert.
    default Single<Object> fetchCertificateForStream(String certificate, String assetType, boolean promoted, boolean addAdvert) { return (Single) getCategories(certificate, assetType, promoted, addAdvert); }
    default Single<Object> fetchCertificateForAccount(String certificate) { return (Single) getNpvrQuota(certificate); }
    default Single<Object> fetchCertificateForSession(String certificate, String channelId) { return (Single) getChannelDetails(certificate, channelId); }
    // Forwards to getChannelEpg with the time before the channel id.
    default Single<Object> fetchCertificateForDate(String certificate, DateTime time, String channelId) { return (Single) getChannelEpg(certificate, time, channelId); }
    default Single<Object> fetchCertificateAt(String certificate, DateTime time) { return (Single) getEpgByDate(certificate, time); }
    default Single<Object> fetchChannelCertificate(String certificate, String channelId, boolean favorite) { return (Single) setFavorite(certificate, channelId, favorite); }
    default Single<Object> fetchAssetCertificate(String certificate, String assetId, boolean record) { return (Single) setRecording(certificate, assetId, record); }
    // Same call as fetchAssetCertificate, but keeps the DummyResponse type.
    default Single<DummyResponse> setRecorded(String certificate, String assetId, boolean record) { return setRecording(certificate, assetId, record); }
    default Single<Object> fetchPlaybackCertificate(String certificate, String contentUrl, String nowStamp, String keyId,
            String uniqueDeviceId, String assetId, String playState, String elapsedTime, String deviceTypeName) {
        // The nine strings are forwarded positionally. Two of them swapped would still compile.
        return (Single) sendHeartbeat(certificate, contentUrl, nowStamp, keyId, uniqueDeviceId, assetId, playState, elapsedTime, deviceTypeName);
    }
    // Forwards to getVodAssets. The next method has the same parameters but forwards to
    // getCatchUpEvents, so exchanging the two still compiles and calls the other endpoint.
    default Single<Object> fetchCertificateByRange(String certificate, int assetCategoryId, int limit, int offset) { return (Single) getVodAssets(certificate, assetCategoryId, limit, offset); }
    default Single<Object> fetchCertificateByWindow(String certificate, int assetCategoryId, int limit, int offset) { return (Single) getCatchUpEvents(certificate, assetCategoryId, limit, offset); }
    // Forwards to the same call as getCategoryDetails, widened to Object.
    default Single<Object> fetchCertificateForCategoryResponse(String certificate, CategoryResponse category) { return (Single) getCatchUpByCategory(certificate, category); }
    // Forwards to getChannelsByCategory, so items cast back to ChannelListResponse.
    default Single<Object> fetchCategoryCertificate(String certificate, CategoryResponse category) { return (Single) getChannelsByCategory(certificate, category); }
    // Forwards to getVodByCategory, so items cast back to CategoryDetailResponse.
    default Single<Object> fetchCategoryCertificateForUser(String certificate, CategoryResponse category) { return (Single) getVodByCategory(certificate, category); }
    // The typed form of fetchCertificateForCategoryResponse.
    default Single<CategoryDetailResponse> getCategoryDetails(String certificate, CategoryResponse category) { return getCatchUpByCategory(certificate, category); }
    // Keeps getVodByCategoryId's id-first order.
    default Single<Object> fetchCertificateForDevice(int assetCategoryId, String certificate) { return (Single) getVodByCategoryId(assetCategoryId, certificate); }
    default Single<Object> fetchCertificateByType(int id, String certificate, String type) { return (Single) getDetailsByType(id, certificate, type); }
    // The typed form of fetchCertificateByType.
    default Single<HomeChildItem> getEventItem(int id, String certificate, String type) { return getDetailsByType(id, certificate, type); }
    // Forwards to the channel list that includes programmes. fetchCertificateForChannel forwards
    // to the list without them.
    default Single<Object> fetchCertificateByKey(String certificate) { return (Single) getTvChannelsWithPrograms(certificate); }
    default Single<Object> fetchCertificateForChannel(String certificate) { return (Single) getTvChannels(certificate); }
    // The typed form of fetchCertificateForChannel.
    default Single<ChannelListResponse> getChannelList(String certificate) { return getTvChannels(certificate); }
    default Single<Object> fetchCertificateForProfile(String certificate) { return (Single) getFavoriteChannels(certificate); }
    // The only alias with no arguments, because getUiServerInfo takes none.
    default Single<Object> fetchDefaultCertificate() { return (Single) getUiServerInfo(); }
    default Single<Object> fetchCertificateForAsset(String certificate, String title) { return (Single) searchAssets(certificate, title); }
    // Forwards to getRecordedCatchUp, so items cast back to CategoryDetailResponse.
    default Single<Object> fetchCertificateForSession2(String certificate) { return (Single) getRecordedCatchUp(certificate); }
}
