package com.evsaro.vpn.activities

import android.content.Intent
import android.os.Bundle
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.adapters.IntroPagerAdapter
import com.evsaro.vpn.databinding.ActivityIntroBinding
import com.evsaro.vpn.utils.Constants

/**
 * The launcher. The intro pages show only on the first run; every start then goes on to the
 * privacy agreement until it is accepted, and to MainActivity after that.
 */
class IntroActivity : BaseActivity<ActivityIntroBinding>() {

    override fun initViewBinder(): ActivityIntroBinding {
        return ActivityIntroBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (!BaseApplication.prefs.getBoolean(Constants.FIRST_RUN, true)) {
            goOn()
            return
        }

        setContentView(binding.root)
        val adapter = IntroPagerAdapter()
        binding.pager.adapter = adapter

        // The button walks through the pages; on the last one it clears FIRST_RUN, so the pages
        // are not shown again.
        binding.next.setOnClickListener {
            val nextPage = binding.pager.currentItem + 1
            if (nextPage < adapter.count) {
                binding.pager.currentItem = nextPage
            } else {
                BaseApplication.prefs.edit().putBoolean(Constants.FIRST_RUN, false).apply()
                goOn()
            }
        }
    }

    /**
     * PrivacyActivity is opened without FROM_MAIN_ACTIVITY, so it asks for the agreement.
     */
    private fun goOn() {
        val next = if (BaseApplication.prefs.getBoolean(Constants.POLICY_AGREED_KEY, false)) {
            MainActivity::class.java
        } else {
            PrivacyActivity::class.java
        }
        startActivity(Intent(this, next))
        finish()
    }
}
