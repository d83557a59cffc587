/*
 * Stateless helpers: byte counts and rates as localized strings, dp to pixels, a mobile/Wi-Fi
 * connectivity check, two clickable links inside one formatted TextView text, and opening the
 * app's store listing with a web fallback.
 */
package com.evsaro.vpn.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Pair
import android.util.TypedValue
import android.widget.TextView
import com.evsaro.vpn.R
import kotlin.jvm.JvmStatic
import kotlin.math.ln
import kotlin.math.pow

object Utils {
    /**
     * Speed mode turns bytes into bits and scales by 1000, while volume mode scales by 1024. The
     * exponent is the floor of the logarithm in that base, clamped to 0..3, and picks the unit
     * string. For example, 1500 bytes as volume gives exp 1 and 1.46 in kilobytes, and 200000
     * bytes as speed is 1600000 bits, exp 2, 1.6 in megabits. Zero bytes gives a logarithm of
     * negative infinity, which is clamped to exp 0.
     */
    @JvmStatic
    fun humanReadableByteCount(bytes: Long, speed: Boolean, res: Resources): String {
        val unit = if (speed) 1000 else 1024
        val exp =
            (ln(if (speed) (bytes * 8).toDouble() else bytes.toDouble()) / ln(unit.toDouble()))
                .toInt().coerceAtMost(3).coerceAtLeast(0)
        val value = (if (speed) (bytes * 8).toDouble() else bytes.toDouble()) / unit.toDouble()
            .pow(exp.toDouble())
        return if (speed)
            when (exp) {
                0 -> res.getString(R.string.bits_per_second, value.toFloat())
                1 -> res.getString(R.string.kbits_per_second, value.toFloat())
                2 -> res.getString(R.string.mbits_per_second, value.toFloat())
                else -> res.getString(R.string.gbits_per_second, value.toFloat())
            }
        else
            when (exp) {
                0 -> res.getString(R.string.volume_byte, value.toFloat())
                1 -> res.getString(R.string.volume_kbyte, value.toFloat())
                2 -> res.getString(R.string.volume_mbyte, value.toFloat())
                else -> res.getString(R.string.volume_gbyte, value.toFloat())
            }
    }

    /**
     * The result is truncated, not rounded, so 1 dp at density 1.5 gives 1 px.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp, context.resources.displayMetrics
        ).toInt()
    }


    /**
     * Returns true only when neither mobile nor Wi-Fi reports CONNECTED. A missing NetworkInfo
     * counts as not connected, and an exception falls through to false.
     */
    fun isNotConnectedToInternet(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        try {
            return !((connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                ?.state == NetworkInfo.State.CONNECTED) || (connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI
            )?.state == NetworkInfo.State.CONNECTED))
        } catch (e: Exception) {

        }
        return false

    }

    /**
     * formattedString must be non-null and hold two placeholders. Each span is placed at the first
     * occurrence of its link text, so a label that also appears earlier in the template, or two
     * equal labels, moves the span. A label that is absent gives index -1, which setSpan rejects.
     */
    fun setPartsOfTextViewClickable(
        target: TextView,
        formattedString: String?,
        firstLink: Pair<String, ClickableSpan>,
        secondLink: Pair<String, ClickableSpan>
    ) {
        // convert local text to link
        val result = formattedString!!.format(firstLink.first, secondLink.first)
        val spannableString = SpannableStringBuilder(result)

        val firstStart = result.indexOf(firstLink.first)
        spannableString.setSpan(
            firstLink.second,
            firstStart,
            firstStart + firstLink.first.length,
            0
        )

        val secondStart = result.indexOf(secondLink.first)
        spannableString.setSpan(
            secondLink.second,
            secondStart,
            secondStart + secondLink.first.length,
            0
        )

        // set the spannableString to the textview and enable the link
        target.movementMethod = LinkMovementMethod.getInstance();
        target.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    /**
     * If no app handles the market scheme, the web listing is opened instead; a failure there is
     * not caught.
     */
    fun rateApp(context: Context) {
        try {
            val rateIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            context.startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            val rateIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            )
            context.startActivity(rateIntent)
        }
    }
}
