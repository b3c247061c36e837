/*
 * A stateless function object that wraps a list of adverts in a ShowCaseResponse, so it can be
 * passed wherever a function from advert list to ShowCaseResponse is expected.
 */
package norvinia.cryptoplay.data.network

import norvinia.cryptoplay.data.network.model.ShowCaseResponse
import norvinia.cryptoplay.data.network.model.Advert

internal object AdvertsToShowCase : (List<Advert>) -> ShowCaseResponse {
    override fun invoke(adverts: List<Advert>): ShowCaseResponse = ShowCaseResponse(adverts)
}
