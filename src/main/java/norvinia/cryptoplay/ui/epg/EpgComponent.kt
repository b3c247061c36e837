package norvinia.cryptoplay.ui.epg

import di.ActivityComponent
import norvinia.cryptoplay.utility.parentalControl.ParentalControlProvider2

// What the EPG screens take from their activity's component.

val ActivityComponent.epgPresenter: EpgPresenter get() = provide(EpgPresenter::class.java) as EpgPresenter

/**
 * Each read asks the component again; nothing is cached here.
 */
val ActivityComponent.parentalControlProvider: ParentalControlProvider2
    get() = provide(ParentalControlProvider2::class.java) as ParentalControlProvider2
