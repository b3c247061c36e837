/*
 * Provides a base for typeface factories plus a companion of stateless helpers. Subclasses
 * implement the builder, file, request and query hooks, while the base loads a Typeface from a
 * resource copied into a temporary file and scores a font family's entries for the closest weight
 * and italic match. The companion covers overflow-aware long arithmetic, binary GCD, EXIF-oriented
 * bitmap decoding, duration and RGBA formatting, argument checks, font weight adjustment and RSA
 * key generation.
 */
package app.util2

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.view.View
import androidx.media3.common.ParserException
import builder.FontFamilyBuilder
import colors.ColorConstants
import app.dispatch.FontRequest
import exif.ExifReader
import font.FontFileEntry
import keys.KeyAliases
import logging.LogConfig
import logging.LogContext
import logging.LogRecord
import math.MathUtils
import ranges.HourRange
import ranges.IntProgression
import support.InstanceHolder
import tags.ViewTag
import java.io.ByteArrayInputStream
import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.math.RoundingMode
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

abstract class AppUtils {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    open fun createFromResourceFile(context: Context, resources: Resources, id: Int, name: String, style: Int): Typeface? {
        val tempFile = KeyAliases.createTempFile(context) ?: return null
        try {
            // Returns null when the copy fails; a RuntimeException from Typeface.createFromFile
            // also yields null instead of propagating.
            if (KeyAliases.copyToFile(tempFile, resources, id)) {
                return Typeface.createFromFile(tempFile.path)
            }
            return null
        } catch (unused: RuntimeException) {
            return null
        } finally {
            // The finally block deletes the temporary copy on every exit path, after the typeface
            // has been read from it.
            tempFile.delete()
        }
    }

    abstract fun createFontFamilyBuilder(): FontFamilyBuilder

    abstract fun createFontFamilyBuilderFromUri(uri: Uri?): FontFamilyBuilder

    abstract fun createFromFontFiles(context: Context?, fontFamilyFiles: Array<FontFileEntry>, style: Int): Typeface?

    /**
     * Picks the entry closest to the weight and italic flag in [style]; null for an empty array.
     */
    open fun findBestMatch(fontFamilyFiles: Array<FontFileEntry>, style: Int): FontFileEntry? {
        val constants = InstanceHolder()
        // Bit 0 of style requests bold (target weight 700, else 400) and bit 1 requests italic;
        // style 3 asks for a bold italic entry.
        val targetWeight = if ((style and 1) == 0) 400 else 700
        val itallic = (style and 2) != 0
        var bestWeightDiff = Int.MAX_VALUE
        var bestMatch: FontFileEntry? = null

        fontFamilyFiles.forEach {
            val availabilityDiff = if (constants.isItalic(it) == itallic) 0 else 1
            val weightDiff = Math.abs(constants.getWeight(it) - targetWeight)
            // Score is twice the weight distance plus one for an italic mismatch: for a 700 italic
            // target, a 600 italic entry scores 200 and a 700 upright entry scores 1.
            val iterationWeightDiff = applyDelta(weightDiff, availabilityDiff)
            if (bestMatch == null || bestWeightDiff > iterationWeightDiff) {
                bestWeightDiff = iterationWeightDiff
                bestMatch = it
            }
        }

        return bestMatch
    }

    /**
     * Doubling the weight term means a one-unit weight gap (2) outranks an italic mismatch (1).
     */
    private fun applyDelta(deltaWeight: Int, deltaStyle: Int): Int {
        return (deltaWeight * 2) + deltaStyle
    }

    abstract fun createFromRequest(
        context: Context,
        fontRequest: FontRequest?,
        resources: Resources?,
        style: Int
    ): Typeface?

    abstract fun queryFonts(name: String, fonts: List<*>): List<*>

    @Suppress("UNUSED_PARAMETER")
    constructor(variant: Int)

    companion object {

        fun encodeUrlBase64(url: String): String = Base64.encodeToString(
            url.toByteArray(Charsets.UTF_8), Base64.NO_WRAP
        )

        // Uses a fixed resource id as the tag key, so each call replaces the ViewTag stored there
        // before.
        fun setViewTag(view: View, tag: ViewTag) {
            view.setTag(2131428486, tag)
        }

        fun divideRounded(dividend: Long, divisor: Long, roundingMode: RoundingMode): Long {
            // Kotlin division truncates toward zero and a zero divisor throws ArithmeticException;
            // exact quotients return unchanged.
            val quotient = dividend / divisor
            val remainder = dividend - (divisor * quotient)
            if (remainder == 0L) return quotient

            // signum is 1 when dividend and divisor share a sign and -1 otherwise, the direction
            // away from zero for the true quotient.
            val signum: Long = 1L or ((dividend xor divisor) shr 63)
            val increment: Long = when (roundingMode) {
                RoundingMode.UNNECESSARY -> {
                    if (remainder != 0L) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                    0L
                }

                RoundingMode.DOWN -> {
                    0L
                }

                // Example: -7 / 2 truncates to -3 with remainder -1; signum is -1, so FLOOR gives
                // -4 while CEILING adds 0 and keeps -3.
                RoundingMode.FLOOR -> {
                    if (signum >= 0L) 0L else signum
                }

                RoundingMode.UP -> {
                    signum
                }

                RoundingMode.CEILING -> {
                    if (signum > 0L) signum else 0L
                }

                RoundingMode.HALF_DOWN,
                RoundingMode.HALF_UP,
                RoundingMode.HALF_EVEN -> {
                    val absRem: Long = kotlin.math.abs(remainder)
                    // Equals 2*|remainder| - |divisor|, so zero is an exact half, positive rounds
                    // away from zero and negative truncates.
                    val cmpRemainderToHalfDivisor: Long = absRem - (kotlin.math.abs(divisor) - absRem)
                    if (cmpRemainderToHalfDivisor == 0L) {
                        // Tie example: 7 / 2 gives quotient 3, remainder 1, comparison 0; HALF_UP
                        // and HALF_EVEN (3 is odd) return 4, HALF_DOWN returns 3.
                        if ((roundingMode == RoundingMode.HALF_UP) ||
                            ((roundingMode == RoundingMode.HALF_EVEN) && ((quotient and 1L) != 0L))
                        ) signum else 0L
                    } else if (cmpRemainderToHalfDivisor > 0L) {
                        signum
                    } else 0L
                }
            }

            return quotient + increment
        }

        /**
         * Decodes the image and rotates it by the EXIF orientation it carries.
         */
        @Throws(IOException::class)
        fun decodeOrientedBitmap(data: ByteArray, length: Int): Bitmap {
            // Only the first length bytes are decoded; an undecodable image raises a
            // ParserException instead of returning null.
            val decoded = BitmapFactory.decodeByteArray(data, 0, length, null)
                ?: throw ParserException.createForMalformedContainer("Could not decode image data", IllegalStateException())
            // EXIF is parsed from the whole array through a separate stream, which use closes once
            // the reader is built.
            val exif = ByteArrayInputStream(data).use { input ->
                ExifReader(input)
            }
            val orientationField = exif.getAttribute("Orientation")
            val orientation = if (orientationField != null) {
                try {
                    orientationField.getIntValue(exif.byteOrder)
                } catch (ignored: NumberFormatException) {
                    1
                }
            } else 1

            // Only a rotation angle is derived; orientation 1, 2 or any unlisted value produces 0
            // and returns the decoded bitmap as is.
            val rotation = when (orientation) {
                3, 4 -> 180
                5, 8 -> 270
                6, 7 -> 90
                else -> 0
            }

            if (rotation == 0) return decoded

            val matrix = Matrix().apply {
                postRotate(rotation.toFloat())
            }
            // createBitmap sizes the result to the rotated bounds, so 90 and 270 swap width and
            // height; filtering is off.
            return Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, false)
        }

        fun gcd(a: Long, b: Long): Long {
            KeyAliases.checkNonNegative(a, "a")
            KeyAliases.checkNonNegative(b, "b")
            if (a == 0L) return b
            if (b == 0L) return a

            // Strips factors of two from each operand; the shared power is restored at the end as
            // min(aTwos, bTwos).
            val aTwos = java.lang.Long.numberOfTrailingZeros(a)
            var a2 = a shr aTwos
            val bTwos = java.lang.Long.numberOfTrailingZeros(b)
            var b2 = b shr bTwos

            while (a2 != b2) {
                val delta = a2 - b2
                // Branch-free min(delta, 0) and |delta|: b2 takes the smaller odd value and a2 the
                // stripped difference. Example gcd(12, 18): 3 and 9 give delta -6, so b2 = 3, a2 =
                // 3, result 3 shl 1 = 6.
                val minDeltaOrZero = delta and (delta shr 63)
                val maxDeltaOrZero = delta - minDeltaOrZero - minDeltaOrZero
                b2 += minDeltaOrZero
                a2 = maxDeltaOrZero shr java.lang.Long.numberOfTrailingZeros(maxDeltaOrZero)
            }

            return a2 shl Math.min(aTwos, bTwos)
        }

        // Rounds to the nearest µs, ms or s, switching units at 999_500 and 999_500_000 so µs and
        // ms never show 1000; negatives subtract half instead. Output is right-aligned to six
        // characters, e.g. 1_500_000 gives "  2 ms".
        fun formatNanos(nanos: Long): String = String.format("%6s", if (nanos <= -999_500_000) {
            ((nanos - 500_000_000) / 1_000_000_000).toString() + " s "
        } else if (nanos <= -999_500) {
            ((nanos - 500_000) / 1_000_000).toString() + " ms"
        } else if (nanos <= 0) {
            ((nanos - 500) / 1_000).toString() + " \u00b5s"
        } else if (nanos < 999_500) {
            ((nanos + 500) / 1_000).toString() + " \u00b5s"
        } else if (nanos < 999_500_000) {
            ((nanos + 500_000) / 1_000_000).toString() + " ms"
        } else {
            ((nanos + 500_000_000) / 1_000_000_000).toString() + " s "
        })

        fun logMessage(record: LogRecord, context: LogContext, name: String) {
            // The name column is left-aligned and padded to 22 characters so messages line up,
            // then logged at fine level.
            val formattedMessage = "${context.name} ${String.format("%-22s", name)}: ${record.name}"
            LogConfig.logger.fine(formattedMessage)
        }

        fun getThemeResourceId(context: Context, attr: Int): Int {
            // Reads the attribute from the Animation_Activity style resource, returning -1 when it
            // has no resource id; the TypedArray is recycled before return.
            val a = context.obtainStyledAttributes(
                android.R.style.Animation_Activity, intArrayOf(attr)
            )
            val resId = a.getResourceId(0, -1)
            a.recycle()
            return resId
        }

        fun toIntRange(from: Int, until: Int): HourRange {
            // until is exclusive, so until - 1 is the last value; Int.MIN_VALUE has nothing below
            // it, so that case returns HourRange.EMPTY. Example (0, 24) gives 0..23.
            return if (until <= Int.MIN_VALUE) HourRange.EMPTY
            else HourRange(from, until - 1, 1)
        }

        fun withStep(range: HourRange, step: Int): IntProgression {
            if (step <= 0) throw IllegalArgumentException("Step must be positive, was: $step.")
            // Keeps the range's direction and replaces only the step size: a descending range with
            // step 3 yields step -3.
            val signedStep = if (range.step <= 0) -step else step
            return IntProgression(range.first, range.last, signedStep)
        }

        fun checkNonNegative(count: Int) {
            if (count < 0) throw IllegalArgumentException()
        }

        fun checkedAdd2(a: Long, b: Long): Long {
            val result = a + b
            // Overflow is only possible when a and b share a sign and the result's sign differs
            // from a; e.g. Long.MAX_VALUE + 1 wraps negative and throws.
            if (!(a xor b < 0 || (a xor result) >= 0)) {
                throw ArithmeticException("overflow: checkedAdd($a, $b)")
            } else return result
        }

        fun toRgbaString(color: Int): String {
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)
            val alpha = Color.alpha(color)
            // Alpha is scaled to 0..1 and printed with three decimals under Locale.US so the
            // separator is a dot; 0x80FF0000 yields rgba(255,0,0,0.502).
            val alphaNormalized = alpha / 255.0
            val constants = ColorConstants.value
            return String.format(
                Locale.US,
                "rgba(%d,%d,%d,%.3f)",
                red,
                green,
                blue,
                alphaNormalized
            )
        }

        fun checkArgument(errorMessage: String, value: Boolean) {
            if (!value) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        fun requireNotNull(value: Any?, lazyMessage: String) {
            if (value == null) {
                throw NullPointerException(lazyMessage)
            }
        }

        /**
         * Multiplies, clamping to the Long range when the product overflows.
         */
        fun saturatedMultiply(a: Long, b: Long): Long {
            // Sums leading zeros of each operand and its complement, roughly 128 minus the
            // operands' combined bit lengths; above 65 the product cannot overflow.
            val leadingZeros =
                java.lang.Long.numberOfLeadingZeros(a) + java.lang.Long.numberOfLeadingZeros(a.inv()) + java.lang.Long.numberOfLeadingZeros(b) + java.lang.Long.numberOfLeadingZeros(b.inv())

            if (leadingZeros > Long.SIZE_BITS + 1) return a * b

            // Overflow limit by result sign: Long.MAX_VALUE when signs match, and MAX_VALUE + 1,
            // which wraps to Long.MIN_VALUE, when they differ.
            val limit = Long.MAX_VALUE + ((a xor b) ushr Long.SIZE_BITS - 1)
            // In the borderline band the product is checked by division, plus the MIN_VALUE times
            // negative case division misses; below 64 overflow is certain, e.g. 2^32 * 2^32 sums
            // to 62 and returns Long.MAX_VALUE.
            if (leadingZeros >= Long.SIZE_BITS) {
                val result = a * b
                if (((b == Long.MIN_VALUE && a < 0) || (a != 0L && result / a != b))) return limit
                return result
            }
            return limit
        }

        fun createWeightedTypeface(config: Configuration, typeface: Typeface?): Typeface? {
            if (Build.VERSION.SDK_INT >= 31 && config.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED && config.fontWeightAdjustment != 0 && typeface != null) {
                val weight = typeface.weight + config.fontWeightAdjustment
                // Clamped to 1..1000, the weight range Typeface.create accepts; weight 400 with
                // adjustment 300 becomes 700, and 900 with 300 becomes 1000.
                val coerced = MathUtils.coerceIn(weight, 1, 1000)
                return Typeface.create(typeface, coerced, typeface.isItalic)
            }
            return null
        }

        /**
         * Generates an RSA key pair in the Android key store; the alias is removed again on failure.
         */
        @Throws(
            InvalidAlgorithmParameterException::class,
            NoSuchAlgorithmException::class,
            NoSuchProviderException::class
        )
        fun createKeyPair(keyStore: KeyStore) {
            val now = GregorianCalendar()
            GregorianCalendar().add(Calendar.YEAR, 10)

            // KeyAliases.alias must be set before the call, or !! throws NullPointerException; the
            // key is limited to decryption with SHA-256 or SHA-512 digests and PKCS#1 padding.
            val algorithmParameterSpec = KeyGenParameterSpec.Builder(KeyAliases.alias!!, KeyProperties.PURPOSE_DECRYPT)
                  .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                  .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1).build()

            try {
                KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore").apply {
                    initialize(algorithmParameterSpec)
                    generateKeyPair()
                }
            } catch (exception: NoSuchAlgorithmException) {
                try {
                    keyStore.deleteEntry(KeyAliases.alias)
                } catch (ignored: Exception) {
                }
                throw exception
            } catch (exception: InvalidAlgorithmParameterException) {
                try {
                    keyStore.deleteEntry(KeyAliases.alias)
                } catch (ignored: Exception) {
                }
                throw exception
            } catch (exception: NoSuchProviderException) {
                try {
                    keyStore.deleteEntry(KeyAliases.alias)
                } catch (ignored: Exception) {
                }
                throw exception
            }
        }
    }
}
