/*
 * Builds the app's shared objects: the API header from a string resource, the preferences file,
 * the API helper and the DataManager that combines them.
 */
package di

import android.app.Application
import api.ApiHeader
import api.ApiHeaderHolder
import app.data.DataManager
import app.prefs.AppPreferences
import norvinia.cryptoplay.R
import norvinia.cryptoplay.data.network.AppApiHelper

/** The app's module: how each shared object is made. */
class Executors(val application: Application) {
    /**
     * Builds a new header holder on each call, and apiHelper calls it again for every helper it
     * makes.
     */
    fun apiHeader() = ApiHeaderHolder(ApiHeader(application.getString(R.string.api_key), "application/json"))
    fun preferences() = AppPreferences(application, "cryptoplay_pref")
    /**
     * Nothing here is cached. Each helper or DataManager shares only the preferences instance its
     * caller passes in.
     */
    fun apiHelper(preferences: AppPreferences) = AppApiHelper(apiHeader(), preferences)
    fun dataManager(preferences: AppPreferences, apiHelper: AppApiHelper) = DataManager(application, preferences, apiHelper)
}
