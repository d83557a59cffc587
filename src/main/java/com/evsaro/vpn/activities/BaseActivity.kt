/*
 * Base activity that creates each subclass's view binding lazily through initViewBinder. On a
 * television UI mode it requests the options panel window feature before calling super.onCreate.
 */
package com.evsaro.vpn.activities

import android.app.UiModeManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

abstract class BaseActivity<T : ViewBinding> : AppCompatActivity() {

    /**
     * Built on first read, usually when a subclass calls setContentView(binding.root).
     */
    protected val binding : T by lazy(this::initViewBinder)

    private fun isAndroidTV(): Boolean {
        val uiMode = getSystemService(UI_MODE_SERVICE) as UiModeManager
        return uiMode.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (isAndroidTV()) {
            // Window features must be requested before content is added, hence before
            // super.onCreate.
            requestWindowFeature(Window.FEATURE_OPTIONS_PANEL)
        }
        super.onCreate(savedInstanceState)

        initViewBinder()
    }

    abstract fun initViewBinder(): T
}
