/*
 * Shows the privacy policy from a bundled HTML asset in one of two modes. Opened with
 * FROM_MAIN_ACTIVITY set to true, it is read-only with a close button. Otherwise it hides the top
 * bar and keeps the agree button disabled until the checkbox is ticked. Tapping agree stores the
 * agreement flag in the shared preferences and opens MainActivity.
 */
package com.evsaro.vpn.activities

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.databinding.ActivityPrivacyBinding
import com.evsaro.vpn.utils.Constants
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets

class PrivacyActivity : BaseActivity<ActivityPrivacyBinding>() {

    companion object {
        const val FROM_MAIN_ACTIVITY = "from_main"
    }

    override fun initViewBinder(): ActivityPrivacyBinding {
        return ActivityPrivacyBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // A missing extra counts as false, which selects the acceptance flow.
        if (intent.getBooleanExtra(FROM_MAIN_ACTIVITY, false)) {
            binding.agree.visibility = View.GONE
            binding.accept.visibility = View.GONE
            binding.close.setOnClickListener { finish() }
        } else {
            binding.topBar.visibility = View.GONE
            binding.agree.isEnabled = false
            binding.accept.setOnCheckedChangeListener { _, isChecked ->
                binding.agree.isEnabled = isChecked
            }
            binding.agree.setOnClickListener {
                BaseApplication.prefs.edit().putBoolean(Constants.POLICY_AGREED_KEY, true).apply()
                startActivity(Intent(this@PrivacyActivity, MainActivity::class.java))
            }
        }

        try {
            val input = resources.assets.open("html/privacy.html")
            val reader = BufferedReader(InputStreamReader(input, StandardCharsets.UTF_8))
            val builder = StringBuilder()
            var line: String?
            reader.use {
                // readLine drops line breaks, so the lines are joined with no separator before
                // being parsed as HTML.
                while (reader.readLine().also { line = it } != null) {
                    builder.append(line)
                }
            }
            binding.privacy.text = Html.fromHtml(builder.toString())
        } catch (e: IOException) {
            binding.privacy.text = "Failed loading HTML."
        }
    }

}
