/*
 * Singleton of app-wide helpers. It builds one shared ParamWrap from the package name and version
 * code, converts dp to pixels, stacks text spans, formats timestamps and prices, and checks
 * network and storage state. It also pulls a query parameter out of any scheme-prefixed URL by
 * rewriting it to http before parsing. The size, package and version helpers read App.instance.
 */
package com.zenravik.car.util

import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue

import com.zenravik.car.base.App
import com.zenravik.car.bean.ParamWrap

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.math.BigDecimal
import java.net.URL
import java.net.URLDecoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties

/**
 * General auxiliary class
 */
object AppUtils {
    /**
     * App public parameters
     */
    @Volatile private var paramWrap: ParamWrap? = null

    fun getParamWrap(): ParamWrap? {
            if (paramWrap == null) {
                synchronized(AppUtils::class.java) {
                    if (paramWrap == null) {
                        paramWrap = ParamWrap(
                            packageName,
                            versionCode,
                            5)
                    }
                }
            }
            return paramWrap
        }

    /**
     * Package name
     */
    private val packageName: String
        get() = App.instance.packageName

    /**
     * App version number
     */
    private val versionCode: Int
        get() {
            // Stays 1 if the package lookup throws NameNotFoundException.
            var code = 1
            try {
                val context = App.instance
                val pm =
                    context.packageManager
                val pi =
                    pm.getPackageInfo(packageName, 0)
                code = pi.versionCode
            } catch (e: PackageManager.NameNotFoundException) { }

            return code
        }

    /**
     * Get screen width
     *
     * @return Screen width
     */
    fun getScreenWidth(): Int {
            val dm = App.instance.resources.displayMetrics
            return dm.widthPixels
        }

    /**
     * Whether there is media loaded
     *
     * @return boolean
     */
    fun isSdCardMounted(): Boolean = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    /***
     * Conversion dp
     * @param dp    dp
     * @return  px
     */
    fun dpToPx(dp: Int): Float {
        // Scales by display density, e.g. 16 dp at density 2.0 gives 32f.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(), App.instance.resources.displayMetrics)
    }

    /**
     * @param info    info
     * @param text    text
     * @param mutiple mutiple
     * @param start   start
     * @param end     end
     * @param color   color
     * @param style   style
     * @return SpannableString
     */
    fun highlightText(info: SpannableString?, text: String, mutiple: Double, start: Int, end: Int, color: Int, style: Int):
            SpannableString {

        // Spans are added to info when it is given, so repeated calls can stack several highlights
        // on one string; text is used only when info is null. start and end must lie within the
        // string, or setSpan throws.
        val spannableString = info ?: SpannableString(text)
        spannableString.setSpan(RelativeSizeSpan(mutiple.toFloat()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(style), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Time stamp formatting
     * @param timeStamp     timeStamp
     * @return formatTime
     */
    fun formatTimestamp(timeStamp: Int): String {
        // timeStamp is in seconds. The 1000L makes the multiply a Long one, so it cannot overflow
        // Int. The output is 12-hour time in the default locale and time zone.
        val formatter = SimpleDateFormat("yyyy/MM/dd hh:mm a")
        return formatter.format(Date(timeStamp * 1000L))
    }

    /**
     * Determine whether the network is available
     *
     * @param context      context
     * @return boolean
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivity = context.applicationContext
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network means no connection, so the result is false.
        val info = connectivity.activeNetworkInfo

        return info != null && info.isAvailable

    }

    /**
     * Format price
     * @param price price
     * @return result
     */
    fun formatPrice(price: Double): String {
        // BigDecimal(double) keeps the exact binary value, so 2.675, stored slightly below, rounds
        // HALF_UP to 2.67. The pattern drops trailing zeros: 3.10 gives "3.1" and 5.00 gives "5".
        val bigDecimal = BigDecimal(price)
        val updatedPrice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        val nf = DecimalFormat("###################.###########")
        return nf.format(updatedPrice)
    }

    /**
     * Get URL parameters
     * @param url       url
     * @param id        param
     * @return param
     */
    fun getUrlParam(url: String,
                    id: String): String {
        // Any exception while parsing or decoding is printed and returns "", the same as a missing
        // key.
        try {
            val address = parseUrl(url) ?: return ""
            val query = address.query ?: return ""

            if (query.isEmpty()) {
                return ""
            }
            // Splits on &; trailing empty pieces from a final & are removed.
            val queryPairs = query.split("&".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
            for (pair in queryPairs) {
                val idx = pair.indexOf("=")
                // Skips pieces with no '=', an empty key, or an empty value, e.g. "flag", "=x" or
                // "a=". So a key with an empty value also yields "".
                if (idx <= 0 || idx >= pair.length - 1) {
                    continue
                }
                // Both sides are UTF-8 URL-decoded before comparing, so "a%20b=1" matches id "a
                // b". The first match wins.
                val key = URLDecoder.decode(pair.substring(0, idx), "UTF-8")
                val value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8")
                if (key == id) {
                    return value
                }
            }
            return ""
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return ""
    }

    /**
     * Parse URL
     * @param raw       url
     * @return URL
     */
    private fun parseUrl(raw: String?): URL? {
        var raw = raw
        if (raw != null && raw.isNotEmpty() && raw.contains("://")) {
            raw = raw.substring(raw.indexOf("://"))
        } else {
            return null
        }

        var url: URL? = null
        try {
            // Malformed input is swallowed and leaves url null.
            url = URL("http$raw")
        } catch (ignored: Exception) {
        }

        return url
    }

    /**
     * Reads the build.prop file
     *
     */
    class BuildProperties
    /**
     * Construction
     * @throws IOException exception
     */
    @Throws(IOException::class) private constructor() {
        private val properties: Properties = Properties()
        init {
            // Loads the system build.prop from the root directory when an instance is built. A
            // read failure propagates as IOException from the private constructor.
            val file = File(Environment.getRootDirectory(), "build.prop")
            properties.load(FileInputStream(file))
        }

        companion object
    }
}
