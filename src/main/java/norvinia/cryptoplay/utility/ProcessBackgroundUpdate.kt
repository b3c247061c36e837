/*
 * Runs a polling loop in the caller's coroutine scope that refreshes three server resources
 * through settings.apiHelper: the string dictionary, the server info and the user info. Each
 * resource has its own interval in seconds and its own last-fetch timestamp, both kept on
 * settings. A fetch happens only when that resource is due and settings is ready, not paused and
 * has a non-empty session token. Each successful response is stored back on settings, then handed
 * to a child coroutine on Dispatchers.Default that writes derived data to ContextWrapper strings,
 * PlaybackState or settings.mPrefs. Server info also sets all three intervals, so it controls how
 * often the other two are polled, and after each round the loop sleeps until the earliest next
 * fetch is due.
 */
package norvinia.cryptoplay.utility

import androidx.core.content.edit
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import norvinia.cryptoplay.data.network.model.ChannelViewResponse
import norvinia.cryptoplay.data.network.model.ModulesResponse
import norvinia.cryptoplay.data.network.model.UiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber
import wrapper.ContextWrapper

/**
 * Suspends for as long as the scope lives and never returns a value. It exits through the isActive
 * check below, or through the CancellationException that a cancelled delay throws. Its fetches run
 * in order (dictionary, then server info, then user info), so values written by one step are
 * already visible to the steps after it in the same round.
 */
suspend fun kotlinx.coroutines.CoroutineScope.processBackgroundUpdate(
    settings: AppSettings
) {
    var isRunning = true
    while (isRunning) {
        // Ends the loop once the scope is cancelled. While the loop is sleeping, cancellation
        // arrives instead as an exception from delay.
        if (!isActive) {
            isRunning = false
            break
        }

        // Skips all fetching when this gate fails. The loop then only waits 500 ms at the bottom
        // and checks again, so a loop that is paused or not ready polls this condition twice a
        // second.
        if (settings.isReady && !settings.isPaused && settings.sessionToken != "") {
            Timber.i("ProcessBackgroundUpdate not sleeping")
            // Takes cacheHash from the last stored dictionary and sends it with the request. The
            // hash is an empty string on the first fetch, after a null body, or when the field is
            // absent.
            val dictionaryHash: String = if (settings.dictionaryResponse?.has("cacheHash") == true) {
                settings.dictionaryResponse!!["cacheHash"].asString
            } else {
                ""
            }

            // Due once last fetch + interval has passed. For example, a last fetch at 1,000,000 ms
            // with a 3600 s interval is due at 4,600,000 ms. A last-fetch time of 0 makes the
            // fetch due at once.
            if ((settings.lastDictionaryFetchMillis + settings.dictionaryIntervalSeconds * 1000) <= System.currentTimeMillis()) {
                // The timestamp is stamped before the request, so a failed or unsuccessful call
                // still waits a full interval before it is retried.
                settings.lastDictionaryFetchMillis = System.currentTimeMillis()
                Timber.i("getServerDictionary")
                val result = settings.apiHelper.getServerDictionary(dictionaryHash)
                if (result.isSuccessful) {
                    // A successful response with a null body stores null. The processing below is
                    // then skipped, and the next request sends an empty hash.
                    settings.dictionaryResponse = result.body()
                    val currentTime = System.currentTimeMillis()
                    // Parsing runs in a child coroutine, so the loop goes on to the server info
                    // and user info checks without waiting for it.
                    launch(settings.exceptionHandler + Dispatchers.Default) {
                        settings.dictionaryResponse?.let { dictionary ->

                            Timber.d("processDictionary start")
                            // Results are collected in local collections so that shared state is
                            // only touched after every entry has parsed.
                            val channelList = ArrayList<java.util.Locale>()
                            val stringMap =
                                LinkedHashMap<java.util.Locale, MutableMap<String, String>>()


                            // The label lets both catch blocks abandon the whole update.
                            // ContextWrapper strings and PlaybackState.channelList then keep their
                            // previous contents.
                            run processDictionary@{
                                try {
                                    channelList.clear()

                                    // Expects a "dictionary" array of objects, each with
                                    // "language" and "words". If the array is missing, nothing is
                                    // parsed, no strings are merged, and PlaybackState.channelList
                                    // becomes an empty list.
                                    dictionary["dictionary"]?.asJsonArray?.let { jsonArray ->
                                        jsonArray.forEach { jsonElement ->

                                            val jsonObject =
                                                jsonElement.asJsonObject

                                            // A missing "language" key makes asString throw
                                            // NullPointerException, and an entry that is not an
                                            // object fails asJsonObject with
                                            // IllegalStateException. Both are caught below, and
                                            // the catch drops the whole dictionary.
                                            val locale =
                                                jsonObject["language"].asString
                                            val localeParts =
                                                locale.split("-")

                                            // The whole tag becomes the language at first. For
                                            // example, "en" gives Locale("en"), "en-US" is rebuilt
                                            // below as Locale("en", "US"), and a three-part tag
                                            // such as "zh-Hant-TW" stays a single language string.
                                            var channelLocale =
                                                java.util.Locale(locale)

                                            if (localeParts.size == 2) {
                                                // country code provided
                                                channelLocale = java.util.Locale(
                                                    localeParts[0],
                                                    localeParts[1]
                                                )
                                            }
                                            // A language listed twice adds two entries to
                                            // channelList. stringMap, keyed by the equal Locale,
                                            // keeps only the later word set.
                                            channelList.add(channelLocale)

                                            val words =
                                                jsonObject["words"].asJsonObject.asMap() as Map<String, JsonElement>
                                            // Converts each word value to text with asString, so a
                                            // JSON number 5 becomes "5".
                                            val wordsStrings =
                                                mutableMapOf<String, String>().apply {
                                                    words.forEach {
                                                        this[it.key] = it.value.asString
                                                    }
                                                }
                                            stringMap[channelLocale] = wordsStrings
                                        }
                                    }

                                } catch (ex: IllegalStateException) {
                                    Timber.e(
                                        ex,
                                        "processDictionary error1"
                                    )

                                    return@processDictionary
                                } catch (ex: java.lang.NullPointerException) {
                                    Timber.e(
                                        ex,
                                        "processDictionary error2"
                                    )

                                    return@processDictionary
                                }

                                //put resulting strings
                                Timber.d("processDictionary putStrings")
                                // Merges each locale's words into the existing map from
                                // ContextWrapper.localeStrings(). putAll overwrites keys that
                                // already exist and keeps the others. Locales that have no map
                                // there are skipped, and the channel list below is replaced in
                                // full.
                                stringMap.forEach {
                                    val locale = it.key
                                    val replacers = it.value

                                    val localeMap =
                                        ContextWrapper.localeStrings()[locale]
                                    localeMap?.putAll(replacers)
                                }

                                //update channelList
                                PlaybackState.channelList =
                                    channelList
                            }

                            // Logged even when a catch block returned early from the labelled
                            // block.
                            Timber.i("processDictionary done")
                        }
                    }
                } else {
                    // Only logged. The previous dictionaryResponse is kept, so the next attempt
                    // sends the same hash after a full interval.
                    Timber.d("getServerDictionary error:${result.raw().code} request:${result.raw().request}")
                }
            }

            if ((settings.lastServerInfoFetchMillis + settings.serverInfoIntervalSeconds * 1000) <= System.currentTimeMillis()) {
                settings.lastServerInfoFetchMillis = System.currentTimeMillis()
                Timber.i("getServerInfo")
                // Sends the hash of the stored server info, or an empty string when there is none
                // yet.
                val result = settings.apiHelper.getServerInfo(
                    settings.serverInfo?.hash ?: "")
                if (result.isSuccessful) {
                    // A null body keeps the previous serverInfo. The dictionary and user info
                    // steps instead replace their stored value with null.
                    result.body()?.let { serverInfo ->
                        settings.serverInfo = serverInfo
                    }

                    val currentTime = System.currentTimeMillis()
                    // Enforces minimum intervals on the stored serverInfo object itself. Any value
                    // of 60 s or less is replaced: server info and dictionary become 3600 s, and
                    // user info becomes 600 s. For example, 30 becomes 3600, while 61 is kept.
                    if (settings.serverInfo?.timeoutIntervals?.serverInfo!! <= 60
                    ) {
                        settings.serverInfo?.timeoutIntervals?.serverInfo = (60 * 60)
                    }
                    //set dictionary
                    if (settings.serverInfo?.timeoutIntervals?.serverDictionary!! <= 60
                    ) {
                        settings?.serverInfo?.timeoutIntervals
                            ?.serverDictionary = (60 * 60)
                    }
                    //set user
                    if (settings.serverInfo?.timeoutIntervals?.userInfo!! <= 60
                    ) {
                        settings?.serverInfo?.timeoutIntervals?.userInfo = (10 * 60)
                    }

                    // Copies the adjusted intervals into settings, with the same defaults if a
                    // value is null. The dictionary check for this round has already run, so its
                    // new interval applies from the next round. The user info check below uses its
                    // new interval at once.
                    settings.serverInfoIntervalSeconds =
                        settings.serverInfo?.timeoutIntervals
                            ?.serverInfo?.toLong() ?: 60 * 60
                    settings.dictionaryIntervalSeconds = settings.serverInfo?.timeoutIntervals
                        ?.serverDictionary?.toLong() ?: 60 * 60
                    settings.userInfoIntervalSeconds =
                        settings.serverInfo?.timeoutIntervals?.userInfo?.toLong() ?: 10 * 60


                    // Copies the serverUI fields one by one into a UiResponse, serializes it with
                    // Gson and stores it under PREF_UI_SETTINGS. If serverUI is null, the stored
                    // preference keeps its old value.
                    launch(settings.exceptionHandler + Dispatchers.Default) {
                        //transform server info to uiresponse
                        settings.serverInfo?.serverUI?.let { serverinfoUiResponse ->
                            val uiResponse = UiResponse()
                            uiResponse.sitename = (serverinfoUiResponse.sitename)
                            uiResponse.logoUrl = (serverinfoUiResponse.logoUrl)
                            uiResponse.iconUrl = (serverinfoUiResponse.iconUrl)
                            uiResponse.faviconUrl = (serverinfoUiResponse.faviconUrl)
                            uiResponse.defaultHexColor = (serverinfoUiResponse.defaultHexColor)
                            uiResponse.defaultHexColorLight = (
                                serverinfoUiResponse.defaultHexColorLight
                            )
                            uiResponse.defaultHexColorDark = (
                                serverinfoUiResponse.defaultHexColorDark
                            )
                            uiResponse.defaultHexColorMainColor = (
                                serverinfoUiResponse.defaultHexColorMainColor
                            )
                            uiResponse.defaultHexColorMainColorAlternative = (
                                serverinfoUiResponse.defaultHexColorMainColorAlternative
                            )
                            uiResponse.defaultHexColorMainColorAlternative2 = (
                                serverinfoUiResponse.defaultHexColorMainColorAlternative2
                            )
                            uiResponse.defaultHexColorBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorBackgroundColor
                            )
                            uiResponse.defaultHexColorBackgroundColorAlternative = (
                                serverinfoUiResponse.defaultHexColorBackgroundColorAlternative
                            )
                            uiResponse.defaultHexColorBackgroundColorAlternative2 = (
                                serverinfoUiResponse.defaultHexColorBackgroundColorAlternative2
                            )
                            uiResponse.defaultIsBackgroundColorAlternative2Dark = (
                                serverinfoUiResponse.defaultIsBackgroundColorAlternative2Dark
                            )
                            uiResponse.defaultHexColorTextColor = (
                                serverinfoUiResponse.defaultHexColorTextColor
                            )
                            uiResponse.defaultHexColorTextColorAlternative = (
                                serverinfoUiResponse.defaultHexColorTextColorAlternative
                            )
                            uiResponse.defaultHexColorTextColorAlternative2 = (
                                serverinfoUiResponse.defaultHexColorTextColorAlternative2
                            )
                            uiResponse.defaultHexColorEpgPastBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorEpgPastBackgroundColor
                            )
                            uiResponse.defaultHexColorEpgPastTextColor = (
                                serverinfoUiResponse.defaultHexColorEpgPastTextColor
                            )
                            uiResponse.defaultHexColorEpgCurrentBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorEpgCurrentBackgroundColor
                            )
                            uiResponse.defaultHexColorEpgCurrentTextColor = (
                                serverinfoUiResponse.defaultHexColorEpgCurrentTextColor
                            )
                            uiResponse.defaultHexColorEpgFutureBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorEpgFutureBackgroundColor
                            )
                            uiResponse.defaultHexColorEpgFutureTextColor = (
                                serverinfoUiResponse.defaultHexColorEpgFutureTextColor
                            )
                            uiResponse.defaultHexColorTopbarBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorTopbarBackgroundColor
                            )
                            uiResponse.defaultIsTopbarBackgroundColorDark = (
                                serverinfoUiResponse.defaultIsTopbarBackgroundColorDark
                            )
                            uiResponse.defaultHexColorTopbarBackgroundColorAlternative = (
                                serverinfoUiResponse.defaultHexColorTopbarBackgroundColorAlternative
                            )
                            uiResponse.defaultHexColorTopbarTextColor = (
                                serverinfoUiResponse.defaultHexColorTopbarTextColor
                            )
                            uiResponse.defaultHexColorBlack = (
                                serverinfoUiResponse.defaultHexColorBlack
                            )
                            uiResponse.defaultHexColorWhite = (
                                serverinfoUiResponse.defaultHexColorWhite
                            )
                            uiResponse.defaultIsBackgroundColorAlternativeDark = (
                                serverinfoUiResponse.defaultIsBackgroundColorAlternativeDark
                            )
                            uiResponse.defaultIsBackgroundColorDark = (
                                serverinfoUiResponse.defaultIsBackgroundColorDark
                            )
                            uiResponse.defaultHexColorButtonsBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorButtonsBackgroundColor
                            )
                            uiResponse.defaultHexColorButtonsBackgroundColorAlternative = (
                                serverinfoUiResponse.defaultHexColorButtonsBackgroundColorAlternative
                            )
                            uiResponse.defaultHexColorButtonsTextColor = (
                                serverinfoUiResponse.defaultHexColorButtonsTextColor
                            )
                            uiResponse.defaultHexColorButtonsTextColorAlternative = (
                                serverinfoUiResponse.defaultHexColorButtonsTextColorAlternative
                            )
                            uiResponse.defaultHexColorEpgLogoBackgroundColor = (
                                serverinfoUiResponse.defaultHexColorEpgLogoBackgroundColor
                            )
                            uiResponse.defaultSitenameHidden = (
                                serverinfoUiResponse.defaultSitenameHidden
                            )
                            uiResponse.defaultCustomUrlHidden = (
                                serverinfoUiResponse.defaultCustomUrlHidden
                            )
                            uiResponse.defaultChromecastHidden = (
                                serverinfoUiResponse.defaultChromecastHidden
                            )
                            uiResponse.defaultHexColorEpgPastDisabledTextColor = (
                                serverinfoUiResponse.defaultHexColorEpgPastDisabledTextColor
                            )
                            uiResponse.defaultHexColorEpgCurrentDisabledTextColor = (
                                serverinfoUiResponse.defaultHexColorEpgCurrentDisabledTextColor
                            )
                            uiResponse.defaultHexColorEpgFutureDisabledTextColor = (
                                serverinfoUiResponse.defaultHexColorEpgFutureDisabledTextColor
                            )
                            // Without commit = true, the core-ktx edit block applies its changes
                            // with apply, so the write to disk does not block this coroutine.
                            settings.mPrefs.edit {
                                putString(
                                    "PREF_UI_SETTINGS",
                                    GsonBuilder().create()
                                        .toJson(uiResponse)
                                )
                            }
                        }
                    }

                    // Builds a ModulesResponse from the server info modules and stores it as JSON
                    // under PREF_MODULES. Nothing is written when modules is null.
                    launch(settings.exceptionHandler + Dispatchers.Default) {
                        //transform server info to modules response
                        settings.serverInfo?.modules?.let { serverinfoModuleResponse ->
                            val moduleResponse =
                                ModulesResponse()
                            moduleResponse.tv = (
                                serverinfoModuleResponse.tv
                            )
                            moduleResponse.npvr = (
                                serverinfoModuleResponse.npvr
                            )
                            moduleResponse.vod = (
                                serverinfoModuleResponse.vod
                            )
                            moduleResponse.radio = (
                                serverinfoModuleResponse.radio
                            )
                            // Copies channelViews into a new ChannelViewResponse rather than
                            // storing the server object itself. When channelViews is null it stays
                            // null, and Gson by default omits null fields from the JSON.
                            if (serverinfoModuleResponse.channelViews != null) {
                                moduleResponse.channelViews = (
                                    ChannelViewResponse()
                                )
                                moduleResponse.channelViews!!.default =
                                    serverinfoModuleResponse.channelViews!!.default
                                moduleResponse.channelViews!!.grid =
                                    serverinfoModuleResponse.channelViews!!.grid
                                moduleResponse.channelViews!!.daily =
                                    serverinfoModuleResponse.channelViews!!.daily
                                moduleResponse.channelViews!!.icons =
                                    serverinfoModuleResponse.channelViews!!.icons
                            } else {
                                moduleResponse.channelViews = (null)
                            }
                            settings.mPrefs.edit {
                                putString(
                                    "PREF_MODULES",
                                    GsonBuilder().create()
                                        .toJson(moduleResponse)
                                )
                            }
                        }
                    }
                } else {
                    Timber.d("getServerInfo error:${result.raw().code} request:${result.raw().request}")
                }
            }

            // Runs after the server info step, so an interval that step has just changed already
            // decides whether user info is due in this round.
            if ((settings.lastUserInfoFetchMillis + settings.userInfoIntervalSeconds * 1000) <= System.currentTimeMillis()) {
                settings.lastUserInfoFetchMillis = System.currentTimeMillis()
                Timber.i("getUserInfo")
                // Sends the stored user info hash, or an empty string when there is none.
                val result = settings.apiHelper.getUserInfo(
                    settings?.userInfo?.hash ?: "")
                if (result.isSuccessful) {
                    // A null body clears userInfo, so the next request sends an empty hash.
                    settings.userInfo = result.body()

                    launch(
                        settings.exceptionHandler + Dispatchers.Default
                    ) {
                        // Writes each field only when it is non-null, in its own edit, so any
                        // field the response leaves out keeps its previously stored preference.
                        settings.userInfo?.let { userInfo ->
                            userInfo.parentalLevel?.let { parentalLevel ->
                                settings.mPrefs.edit {
                                    // Converts the level through Long to Int before storing it
                                    // under PREF_USER_PC_LEVEL.
                                    putInt(
                                        "PREF_USER_PC_LEVEL",
                                        parentalLevel.toLong().toInt()
                                    )
                                }
                            }
                            userInfo.username?.let { username ->
                                settings.mPrefs.edit {
                                    putString(
                                        "PREF_USERNAME",
                                        username
                                    )
                                }
                            }
                            // Writes developerLevel as an Int into PlaybackState.currentIndex.
                            userInfo.developerLevel?.let { developerLevel ->
                                PlaybackState.currentIndex = developerLevel.toInt()
                            }
                        }
                    }

                    val currentTime = System.currentTimeMillis()
                } else {
                    Timber.d("getUserInfo error:${result.raw().code} request:${result.raw().request}")
                }
            }

            // Works out how long until each resource is next due, using the intervals as they
            // stand after this round's updates.
            val currentTimeMillis = System.currentTimeMillis()
            var dictionaryWaitDiff =
                (settings.lastDictionaryFetchMillis + settings.dictionaryIntervalSeconds * 1000) - currentTimeMillis
            var serverInfoWaitDiff =
                (settings.lastServerInfoFetchMillis + settings.serverInfoIntervalSeconds * 1000) - currentTimeMillis
            var userInfoWaitDiff =
                (settings.lastUserInfoFetchMillis + settings.userInfoIntervalSeconds * 1000) - currentTimeMillis

            // Keeps the smallest of the three waits. For example, waits of 3,000,000, 500,000 and
            // 200,000 ms give 200,000 ms, so the loop wakes for the user info fetch.
            if (dictionaryWaitDiff > serverInfoWaitDiff) {
                dictionaryWaitDiff = serverInfoWaitDiff
            }
            if (dictionaryWaitDiff > userInfoWaitDiff) {
                dictionaryWaitDiff = userInfoWaitDiff
            }
            // A negative wait means a fetch is already overdue. The loop then sleeps one minute
            // instead of retrying at once. A wait of exactly 0 skips the sleep and leaves only the
            // 500 ms delay below.
            val sleepMillis = if (dictionaryWaitDiff < 0) {
                1 * 60 * 1000L
            } else {
                dictionaryWaitDiff
            }

            Timber.i("ProcessBackgroundUpdate sleep:${sleepMillis / 1000}")
            // Sleeps in whole seconds, so partial seconds round up. For example, 2,500 ms gives
            // three 1000 ms delays, 3,000 ms in all. Each delay is also a point where cancellation
            // can end the loop.
            var totalSleep = sleepMillis
            // sleep in one-second steps so a pause ends the wait early
            while (totalSleep > 0) {
                delay(1000)
                totalSleep -= 1000
                // Ends the wait early when paused. Fetching still stays off until the gate above
                // passes again.
                if (settings.isPaused) {
                    totalSleep = 0
                }
            }
        }

        // Runs on every pass, whether or not the gate passed. It sets the 500 ms re-check rate
        // while idle and adds 500 ms after each sleep.
        delay(500)
    }
}
