/*
 * Exercises DataManager end to end against a BackendServer started once per class from
 * stubs/backend/data.json. It covers the sign-in certificate request and the certificate it
 * returns, the parsing of each reply type, the refusal of an unreadable certificate and the sealed
 * storage of the certificate in shared preferences. Each test first points the app at the server
 * or signs in through TestSupport. It then drives the Rx calls synchronously with blockingGet,
 * blockingFirst or test().awaitDone, so no looper pumping is needed.
 */
package norvinia.cryptoplay.data

import com.androidnetworking.error.ANError
import norvinia.cryptoplay.TestSupport
import norvinia.cryptoplay.data.network.model.Credentials
import norvinia.cryptoplay.data.network.model.LastUsedAssetsResponse
import norvinia.cryptoplay.data.network.model.SearchResponse
import org.joda.time.DateTime
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers
import org.spongycastle.asn1.x509.Extension
import org.spongycastle.asn1.x509.Extensions
import org.spongycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import parser.ParserHolder

/** The data layer as the app joins it (DataManager over AppApiHelper and AppPreferences) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * The server runs for the whole class, so its request log grows across tests and checks pick
     * requests by path, taking the last match.
     */
    companion object {
        @JvmStatic @BeforeClass fun up() = TestSupport.startBackend()
        @JvmStatic @AfterClass fun down() = TestSupport.stopBackend()
    }

    /**
     * Waits up to 10 s for the call to end, then expects exactly one error of type ANError.
     * single() fails the test if the call succeeded, and the cast fails on any other error type.
     * Returns the HTTP status the error carries, for example 401.
     */
    private fun errorCode(call: Single<*>) = (call.test().awaitDone(10, TimeUnit.SECONDS).errors().single() as ANError).errorCode

    @Test
    fun signInWithCertificateRequestThenCallsTakeTheCertificate() {
        // Only the server URL is stored here, with no certificate, since this test obtains one
        // through login.
        val dm = TestSupport.pointAppAtBackend()
        // Builds a certificate signing request for device id "device-uuid" and user "demo";
        // blockingFirst takes the first value emitted.
        val csr = dm.createCertificateSigner(TestSupport.app, "device-uuid", "demo").blockingFirst()
        // The request must verify against the public key it carries itself.
        assertTrue(csr.isSignatureValid(JcaContentVerifierProviderBuilder().build(csr.subjectPublicKeyInfo)))
        assertTrue(csr.subject.toString().startsWith("CN=device-uuid,C=SE"))
        // Pulls the requested X.509 extensions out of the PKCS#9 extensionRequest attribute (first
        // attribute, first value), so basic constraints can be checked as critical.
        val extensions = Extensions.getInstance(csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)[0].attrValues.getObjectAt(0))
        assertTrue(extensions.getExtension(Extension.basicConstraints).isCritical)
        val certificate = dm.doLoginApiCall(Credentials("demo", "demo123"), csr).blockingGet().certificate!!
        // The server's log of the login request shows the CSR travelled PEM-encoded.
        assertTrue(TestSupport.backend.requests().last { it["path"] == "user/login" }["certificateSignatureRequest"]!!.startsWith("-----BEGIN CERTIFICATE REQUEST-----"))
        // The returned certificate works as credentials: user info comes back for demo.
        assertEquals("demo", dm.getUserInfo(certificate).blockingGet().username)
        // The same CSR with a wrong password gets 401 instead of a certificate.
        assertEquals(401, errorCode(dm.doLoginApiCall(Credentials("demo", "wrong"), csr)))
    }

    @Test
    fun eachResponseShapeParses() {
        // signIn stores a certificate, which getRefreshToken reads back and every call below
        // passes as credentials.
        val dm = TestSupport.signIn()
        val cert = dm.getRefreshToken()
        val categories = dm.getCategories(cert, null, false, false).blockingGet()
        assertTrue(categories.isNotEmpty() && categories[0].name != null)
        val channels = dm.getChannelList(cert).blockingGet()
        assertTrue(channels.rows!!.isNotEmpty())
        val epg = dm.getEpgByDate(cert, DateTime.now()).blockingGet()
        assertTrue(epg.rows!!.isNotEmpty() && epg.rows!![0].getHumanStartTime().matches(Regex("\\d\\d:\\d\\d")))
        // Takes the first category whose assetType is 3, then fetches its first row again as an
        // event item of type "vod"; both titles must agree.
        val vod = dm.getVodByCategory(cert, categories.first { it.assetType == 3 }).blockingGet().rows!![0]
        assertEquals(vod.title, dm.getEventItem(vod.id, cert, "vod").blockingGet().title)
        // Session details are asked for with the first channel's id as a string. The reply is cast
        // to ChannelDetailsResponse, so any other shape fails the test.
        assertEquals(channels.rows!![0].name, (dm.fetchCertificateForSession(cert, channels.rows!![0].id.toString()).blockingGet() as
            norvinia.cryptoplay.data.network.model.ChannelDetailsResponse).name)
        // a last-used or search reply that leaves a section out still has it, empty
        assertTrue(ParserHolder.getParserFactory().parse<LastUsedAssetsResponse>("{}", LastUsedAssetsResponse::class.java).vod.rows!!.isEmpty())
        assertTrue(ParserHolder.getParserFactory().parse<SearchResponse>("{}", SearchResponse::class.java).tv.rows.isEmpty())
    }

    @Test
    fun aBadCertificateIsRefusedWith401() {
        val dm = TestSupport.pointAppAtBackend()
        // A certificate string the server cannot read is refused with 401.
        assertEquals(401, errorCode(dm.getUserInfo("not-a-certificate")))
    }

    @Test
    fun certificateIsSealedAtRestAndReadBack() {
        // Works on the data manager alone; the server is not involved.
        val dm = TestSupport.dataManager
        dm.saveCertificate("issued-certificate-text")
        // Reads the raw value stored under PREF_CERTIFICATE_DATA in cryptoplay_pref, bypassing
        // DataManager.
        val stored = TestSupport.app.getSharedPreferences("cryptoplay_pref", 0).getString("PREF_CERTIFICATE_DATA", "")!!
        // The stored value must be non-empty, and its Base64 decoding must not show the plain
        // text.
        assertFalse(stored.isEmpty() || String(android.util.Base64.decode(stored, 0)).contains("issued"))
        // getRefreshToken returns the exact text that was saved.
        assertEquals("issued-certificate-text", dm.getRefreshToken())
        dm.clearSession()
        // After clearSession the certificate reads as an empty string.
        assertEquals("", dm.getRefreshToken())
    }
}
