/*
 * Checks Utils' byte formatting with binary and bit-rate units, and its placing of clickable spans
 * in a formatted text.
 */
package com.evsaro.vpn

import android.text.Spanned
import android.text.style.ClickableSpan
import android.util.Pair
import android.view.View
import android.widget.TextView
import com.evsaro.vpn.utils.Utils
import org.junit.Assert.assertEquals
import org.junit.Test

class UtilsTest : AppTest() {
    @Test
    fun byteCountUnitsAndClickableParts() {
        val res = app.resources
        // 1536 / 1024 gives 1.5 kB.
        assertEquals(app.getString(R.string.volume_kbyte, 1.5f), Utils.humanReadableByteCount(1536, false, res))
        // With the rate flag, 250000 bytes become 250000 × 8 = 2000000 bits, and 2000000 / 1000² =
        // 2.0 Mbit/s.
        assertEquals(app.getString(R.string.mbits_per_second, 2.0f), Utils.humanReadableByteCount(250000, true, res))

        val spans = List(2) { object : ClickableSpan() { override fun onClick(widget: View) {} } }
        val view = TextView(app)
        Utils.setPartsOfTextViewClickable(view, "Read %s and %s.", Pair("terms", spans[0]), Pair("policy", spans[1]))
        val text = view.text as Spanned
        // In "Read terms and policy." "terms" spans 5 to 10 and "policy" 15 to 21, end exclusive.
        assertEquals(listOf(5 to 10, 15 to 21), spans.map { text.getSpanStart(it) to text.getSpanEnd(it) })
    }
}
