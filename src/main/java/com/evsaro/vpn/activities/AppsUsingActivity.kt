/*
 * Lists installed apps that request the INTERNET permission so the user can choose which ones use
 * the VPN. A background coroutine skips this package, marks each app as using the VPN unless its
 * package name is in the stored exclusion set, sorts the list by name, and then on the main thread
 * hands it to AppsUsingAdapter. The adapter reports toggles back through onCountChange, and the
 * reset button asks it to reactivate every app.
 */
package com.evsaro.vpn.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.R
import com.evsaro.vpn.adapters.AppsUsingAdapter
import com.evsaro.vpn.databinding.ActivityAppsUsingBinding
import com.evsaro.vpn.interfaces.AppsLoadedListener
import com.evsaro.vpn.models.AppModel
import com.evsaro.vpn.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppsUsingActivity : BaseActivity<ActivityAppsUsingBinding>(), AppsLoadedListener,
    AppsUsingAdapter.CountChangeListener {

    /**
     * Stays null until loading finishes, so the reset click and the count label use safe calls.
     */
    var adapter: AppsUsingAdapter? = null

    override fun initViewBinder(): ActivityAppsUsingBinding {
        return ActivityAppsUsingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar!!.apply {
            title = ""
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        binding.list.setHasFixedSize(true)
        binding.list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        binding.reset.setOnClickListener {
            adapter?.activateAll()
        }

        lifecycleScope.launch(Dispatchers.Default) {
            val apps: MutableList<AppModel> = mutableListOf()
            // With no stored set, every app starts out marked as using the VPN.
            val notUsing =
                BaseApplication.prefs.getStringSet(Constants.APPS_NOT_USING_KEY, null) ?: setOf<String>()
            // GET_PERMISSIONS is required for requestedPermissions to be filled in.
            for (packageInfo in packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
                // skip us
                if (packageInfo.packageName == "com.evsaro.vpn") continue
                // skip those that don't request internet
                if (packageInfo.requestedPermissions == null) continue
                // The break after the first INTERNET match adds each app only once, even if it
                // lists the permission more than once.
                for (permission in packageInfo.requestedPermissions) {
                    if (!TextUtils.equals(permission, Manifest.permission.INTERNET)) continue
                    apps.add(
                        AppModel(
                            packageManager.getApplicationLabel(packageInfo.applicationInfo)
                                .toString(),
                            packageInfo.packageName,
                            packageManager.getApplicationIcon(packageInfo.applicationInfo),
                            !notUsing.contains(packageInfo.packageName)
                        )
                    )
                    break
                }
            }
            // Plain compareTo is case-sensitive, so a label such as "Zoom" sorts before "alpha"
            // because uppercase letters have lower code points.
            apps.sortWith { model1, model2 -> model1.name.compareTo(model2.name) }
            // Views and the adapter may only be touched on the main thread, so the result is
            // handed over here.
            withContext(Dispatchers.Main) {
                adapter = AppsUsingAdapter(apps, this@AppsUsingActivity)
                binding.list.adapter = adapter
                binding.progress.visibility = View.GONE
                binding.list.visibility = View.VISIBLE
                binding.reset.visibility = View.VISIBLE

                binding.count.text = getString(R.string.apps_using_vpn_count, adapter?.getAppsUsingCount())
            }
        }
    }

    override fun onAppsLoaded(apps: List<AppModel>) {

    }

    override fun onCountChange(newCount: Int) {
        binding.count.text = getString(R.string.apps_using_vpn_count, newCount)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
