/*
 * Serves as the Glide request-manager factory, a ViewModel factory and a subtitle-parser factory,
 * and holds static helpers. The helpers render text into a 512×512 bitmap, binary-search a sorted
 * newline-separated byte table for a dotted name, marshal cues and a long into parcel bytes, check
 * for the main thread and rewrite image URLs from PlaybackState. f feeds b; the other helpers
 * stand alone and share no mutable state beyond the PlaybackState fields they read.
 */
package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Format
import androidx.media3.common.text.Cue
import androidx.media3.extractor.text.SubtitleParser

import norvinia.cryptoplay.utility.PlaybackState

import java.nio.charset.StandardCharsets

import okhttp3.internal.publicsuffix.PublicSuffixDatabase

import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.RequestManagerRetriever
import com.bumptech.glide.manager.RequestManagerTreeNode

import viewmodels.DefaultViewModel

class a_2(@JvmField val c: Int) : RequestManagerRetriever.RequestManagerFactory, ViewModelProvider.Factory,
    SubtitleParser.Factory {

    /**
     * Ignores the requested class and always returns a DefaultViewModel; the unchecked cast means
     * a mismatched request fails only when the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(p0: Class<T>): T {
        return DefaultViewModel() as T
    }

    /**
     * Builds a new RequestManager directly from the supplied arguments, with no caching.
     */
    override fun build(
        glide: Glide,
        lifecycle: Lifecycle,
        treeNode: RequestManagerTreeNode,
        context: Context
    ): RequestManager = RequestManager(glide, lifecycle, treeNode, context)

    /**
     * This factory supports no formats. supportsFormat() always returns false, and create() always
     * throws, so callers must check supportsFormat() first.
     */
    override fun getCueReplacementBehavior(p0: Format): Int {
        return 1
    }

    override fun create(p0: Format): SubtitleParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun supportsFormat(p0: Format): Boolean {
        return false
    }

    companion object {
        @JvmStatic
        fun f(text: String, color: Int, textSize: Float): StaticLayout {
            // Lays text out bold (style 1) at a fixed width of 447 px, the inner width of the
            // square drawn in b, capped at three lines with hyphenation off.
            val textPaint = TextPaint()
            textPaint.color = color
            textPaint.textSize = textSize
            textPaint.typeface = Typeface.create(Typeface.DEFAULT, 1)
            return StaticLayout.Builder.obtain(text, 0, text.length, textPaint, 447)
                .setEllipsize(TextUtils.TruncateAt.MARQUEE).setMaxLines(3).setAlignment(Layout.Alignment.ALIGN_NORMAL).setHyphenationFrequency(0).build()
        }

        // Binary search over newline-separated entries for the line matching the labels joined by '.'
        @JvmStatic
        fun c(database: ByteArray, labels: Array<ByteArray>, labelIndex: Int): String? {
            PublicSuffixDatabase.Companion
            // Searches the byte offsets in [low, high); each probe snaps to the whole line that
            // contains the midpoint.
            var high = database.size
            var low = 0

            while (low < high) {
                // Back up to the newline before the midpoint
                var lineBreak = (low + high) / 2
                // Walks back to the preceding '\n'; reaching -1 means the probe is in the first
                // line.
                while (lineBreak > -1 && database[lineBreak] != 10.toByte()) {
                    lineBreak--
                }

                val lineStart = lineBreak + 1
                var offset = 1
                var lineEnd: Int
                // Scans forward to the line's terminating '\n', so every line, including the last,
                // must end with a newline.
                while (true) {
                    lineEnd = lineStart + offset
                    if (database[lineEnd] == 10.toByte()) {
                        break
                    }
                    offset++
                }

                val lineLength = lineEnd - lineStart
                var currentLabel = labelIndex
                var expectDot = false
                var labelByteIndex = 0
                var lineByteIndex = 0
                var compareResult: Int

                // Compares the labels from labelIndex onward, joined by '.', byte by byte as
                // unsigned values against the line, stopping at the first difference or when
                // either side runs out.
                while (true) {
                    val labelByte: Int
                    if (expectDot) {
                        labelByte = 46
                        expectDot = false
                    } else {
                        val currentByte = labels[currentLabel][labelByteIndex]
                        Byte.SIZE_BYTES
                        labelByte = currentByte.toInt() and 0xff
                    }

                    val lineByte = database[lineStart + lineByteIndex]
                    Byte.SIZE_BYTES
                    compareResult = labelByte - (lineByte.toInt() and 0xff)
                    if (compareResult != 0) {
                        break
                    }

                    lineByteIndex++
                    labelByteIndex++
                    if (lineByteIndex == lineLength) {
                        break
                    }

                    if (labels[currentLabel].size != labelByteIndex) {
                        continue
                    }

                    if (currentLabel == labels.size - 1) {
                        break
                    }

                    currentLabel++
                    expectDot = true
                    // Set to -1 so that the increment after the dot step brings it to 0 for the
                    // next label.
                    labelByteIndex = -1
                }

                // A positive result means the key sorts after this line, so the search moves past
                // lineEnd; a negative one falls through to searching before the line.
                if (compareResult >= 0) {
                    if (compareResult > 0) {
                        low = lineEnd + 1
                        continue
                    }

                    // On an equal prefix, the remaining byte counts decide. Example: for labels
                    // ["co","uk"] and the line "co.uk", all 5 bytes match and both remainders are
                    // 0, so the line is returned. For the line "co", the labels still have 2 bytes
                    // left, so the key sorts later.
                    val lineBytesLeft = lineLength - lineByteIndex
                    var labelBytesLeft = labels[currentLabel].size - labelByteIndex
                    val labelCount = labels.size
                    for (next in currentLabel + 1 until labelCount) {
                        labelBytesLeft += labels[next].size
                    }

                    if (labelBytesLeft >= lineBytesLeft) {
                        if (labelBytesLeft <= lineBytesLeft) {
                            // An exact match returns the whole line decoded as UTF-8.
                            return String(database, lineStart, lineLength, StandardCharsets.UTF_8)
                        }
                        low = lineEnd + 1
                        continue
                    }
                }

                // The key sorts before this line, so the upper bound drops to the line's preceding
                // newline.
                high = lineBreak
            }

            // Returns null once the range is empty and no line has matched.
            return null
        }

        @JvmStatic
        fun e(value: Long, list: List<*>): ByteArray {
            // Each list element must be a Cue, otherwise the cast throws.
            val converter = com.google.common.base.Function<Any?, Bundle> { (it as Cue).toSerializableBundle() }
            val arrayList = ArrayList<Bundle>(list.size)
            val iterator = list.iterator()

            while (iterator.hasNext()) {
                arrayList.add(converter.apply(iterator.next()) as Bundle)
            }

            val bundle = Bundle()
            bundle.putParcelableArrayList("c", arrayList)
            bundle.putLong("d", value)
            // Writes the bundle under keys "c" (cue bundles) and "d" (value), then marshals it to
            // raw bytes before recycling the parcel.
            val obtain = Parcel.obtain()
            obtain.writeBundle(bundle)
            val bytes = obtain.marshall()
            obtain.recycle()
            return bytes
        }

        @JvmStatic
        fun b(text: String, backgroundColor: Int, textColor: Int, context: Context): BitmapDrawable {
            // Flag 1 turns on anti-aliasing for the background square.
            var backgroundPaint = Paint(1)
            backgroundPaint.color = backgroundColor
            backgroundPaint.textSize = 24.0f
            var textSize = 120.0f
            var layout = f(text, textColor, textSize)

            // Shrink the text until it fits the square
            var textHeight: Int
            // Starts at 120 px and shrinks the text in 5 px steps until the layout is at most 447
            // px tall.
            do {
                textHeight = layout.height
                if (textHeight <= 447) {
                    break
                }
                textSize -= 5.0f
                layout = f(text, textColor, textSize)
            } while (layout.height > 447)

            // Uses half the layout height to centre the text vertically around 256, the bitmap's
            // midpoint. For example, a 200 px layout is drawn from y = 156.
            textHeight = layout.height / 2
            val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // Fills a 447 px square inset 32 px on every side, matching the layout width used in
            // f.
            canvas.drawRect(32.0f, 32.0f, 479.0f, 479.0f, backgroundPaint)
            canvas.translate(32.0f, 256.0f - textHeight.toFloat())
            layout.draw(canvas)

            val resources = context.resources
            return BitmapDrawable(resources, bitmap)
        }

        @JvmStatic
        fun k(): Boolean = Looper.myLooper() == Looper.getMainLooper()

        @JvmStatic
        fun j(imageUrl: String, guid: String, width: Int, height: Int): String {
            // Rewrites the URL only when PlaybackState is enabled, the channel name and guid are
            // non-empty and both dimensions are non-zero. For example, "base", guid "g1" and width
            // 300 give "base/g1.webp?w=300&t=poster&q=90". In every other case the original URL is
            // returned.
            if (PlaybackState.isEnabled && !PlaybackState.lastChannelName.equals("") && !guid.equals("") && width != 0 && height != 0) {
                return "${PlaybackState.lastChannelName}/${guid}.webp?w=${width}&t=poster&q=90"
            }
            return imageUrl
        }

        @JvmStatic
        fun g(imageUrl: String, guid: String, width: Int, height: Int): String {
            // Same conditions as j, but the rewritten URL is sized by height and tagged as a
            // backdrop rather than a poster.
            if (PlaybackState.isEnabled && !PlaybackState.lastChannelName.equals("") && !guid.equals("") && width != 0 && height != 0) {
                return "${PlaybackState.lastChannelName}/${guid}.webp?&h=${height}&t=backdrop&q=90"
            }
            return imageUrl
        }
    }
}
