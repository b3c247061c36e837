package com.google.android.play.core.appupdate

import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.epg.EpgFilter

/** The grid's data: the channels ([s]) in row order and each row's events ([y]), by start time. */
class l_2(@JvmField val s: ArrayList<EPGChannel>, @JvmField val y: ArrayList<List<EPGEvent>>) : EpgFilter {

    /** True when there is a row to show. */
    fun E(): Boolean = s.isNotEmpty()

    fun C(row: Int): EPGChannel? = s.getOrNull(row)
}
