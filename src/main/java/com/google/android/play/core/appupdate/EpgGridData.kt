package com.google.android.play.core.appupdate

import norvinia.cryptoplay.data.network.model.EPGChannel
import norvinia.cryptoplay.data.network.model.EPGEvent
import norvinia.cryptoplay.ui.epg.EpgFilter

/** The grid's data: the [channels] in row order and each row's [events], by start time. */
class EpgGridData(@JvmField val channels: ArrayList<EPGChannel>, @JvmField val events: ArrayList<List<EPGEvent>>) : EpgFilter {

    /** True when there is a row to show. */
    fun hasRows(): Boolean = channels.isNotEmpty()

    /**
     * Returns null rather than throwing for a row outside the list; events must use the same row
     * indices.
     */
    fun channelAt(row: Int): EPGChannel? = channels.getOrNull(row)
}
