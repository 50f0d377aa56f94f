package androidx.core.graphics

import android.graphics.BlendMode
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Build

/**
 * Sets the current blend mode of this [Paint].
 *
 * @param blendModeCompat The blend mode to set. Before API 29 it is applied as a
 * [PorterDuff.Mode]; blend modes without a [PorterDuff.Mode] equivalent clear the transfer
 * mode instead. A null value will clear the transfer mode of the [Paint].
 *
 * @return false if the blend mode has no [PorterDuff.Mode] equivalent before API 29,
 * true otherwise.
 */
fun Paint.setBlendMode(blendModeCompat: BlendModeCompat?): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // BlendModeCompat is mapped by its ordinal
        setBlendMode(
            when (blendModeCompat?.ordinal) {
                // The ordinal is matched here, so these cases depend on the declaration order of
                // BlendModeCompat; reordering that enum would silently change the mapped mode.
                0 -> BlendMode.CLEAR
                1 -> BlendMode.SRC
                2 -> BlendMode.DST
                3 -> BlendMode.SRC_OVER
                4 -> BlendMode.DST_OVER
                5 -> BlendMode.SRC_IN
                6 -> BlendMode.DST_IN
                7 -> BlendMode.SRC_OUT
                8 -> BlendMode.DST_OUT
                9 -> BlendMode.SRC_ATOP
                10 -> BlendMode.DST_ATOP
                11 -> BlendMode.XOR
                12 -> BlendMode.PLUS
                13 -> BlendMode.MODULATE
                14 -> BlendMode.SCREEN
                15 -> BlendMode.OVERLAY
                16 -> BlendMode.DARKEN
                17 -> BlendMode.LIGHTEN
                18 -> BlendMode.COLOR_DODGE
                19 -> BlendMode.COLOR_BURN
                20 -> BlendMode.HARD_LIGHT
                21 -> BlendMode.SOFT_LIGHT
                22 -> BlendMode.DIFFERENCE
                23 -> BlendMode.EXCLUSION
                24 -> BlendMode.MULTIPLY
                25 -> BlendMode.HUE
                26 -> BlendMode.SATURATION
                27 -> BlendMode.COLOR
                28 -> BlendMode.LUMINOSITY
                else -> null
            }
        )
        // From API 29 on, every input, including null and unmatched ordinals, reports success.
        true
    } else {
        // Before API 29 only ordinals 0 to 17 have a PorterDuff equivalent; ordinals 18 and above
        // give null and the call reports false.
        val result = when (blendModeCompat?.ordinal) {
            0 -> PorterDuff.Mode.CLEAR
            1 -> PorterDuff.Mode.SRC
            2 -> PorterDuff.Mode.DST
            3 -> PorterDuff.Mode.SRC_OVER
            4 -> PorterDuff.Mode.DST_OVER
            5 -> PorterDuff.Mode.SRC_IN
            6 -> PorterDuff.Mode.DST_IN
            7 -> PorterDuff.Mode.SRC_OUT
            8 -> PorterDuff.Mode.DST_OUT
            9 -> PorterDuff.Mode.SRC_ATOP
            10 -> PorterDuff.Mode.DST_ATOP
            11 -> PorterDuff.Mode.XOR
            12 -> PorterDuff.Mode.ADD
            13 -> PorterDuff.Mode.MULTIPLY
            14 -> PorterDuff.Mode.SCREEN
            15 -> PorterDuff.Mode.OVERLAY
            16 -> PorterDuff.Mode.DARKEN
            17 -> PorterDuff.Mode.LIGHTEN
            else -> null
        }
        // A null result clears the xfermode, so an unsupported mode leaves the paint with no
        // transfer mode rather than its previous one.
        xfermode = if (result != null) {
            PorterDuffXfermode(result)
        } else {
            null
        }
        // Clearing with a null value always succeeds
        blendModeCompat == null || result != null
    }
