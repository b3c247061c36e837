package com.google.android.material.chip

import android.widget.CompoundButton

/**
 * Stands for Chip's private `onCheckedChangeListener` field (Material has no getter), which the R8
 * copy of Chip's checked-change lambda (EPGFavoritesSwitchListener's last branch) reads as `E`.
 */
val Chip.E: CompoundButton.OnCheckedChangeListener?
    get() = Chip::class.java.getDeclaredField("onCheckedChangeListener").also { it.isAccessible = true }
        .get(this) as CompoundButton.OnCheckedChangeListener?
