/*
 * Main VPN screen: it shows the device's real IP and the connection state, lets the user pick a
 * location through ServersActivity, and connects by resolving that location to an OpenVPN profile
 * that LaunchVPN starts. onCreate computes the signing hash, reads the ADS12 preference that
 * decides whether ads are shown, starts the real-IP lookup and runs a three-second loading
 * counter. continueOnCreate then reveals the main container, wires the connect buttons and syncs
 * the server table with the remote list. Connection progress comes back through updateState, which
 * is registered in onResume and removed in onStop. The service binding follows onResume/onPause,
 * and the real and new IP strings are saved in preferences in onStop, but only while the VPN is
 * running.
 */
package com.evsaro.vpn.activities

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.fensanor.CountryUtils
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog
import com.github.javiersantos.materialstyleddialogs.enums.Style
import com.github.ybq.android.spinkit.sprite.Sprite
import com.github.ybq.android.spinkit.style.Wave
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.review.ReviewManagerFactory
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.R
import com.evsaro.vpn.core.ConnectionStatus
import com.evsaro.vpn.core.OpenVPNService
import com.evsaro.vpn.core.ProfileManager
import com.evsaro.vpn.core.VpnProfile
import com.evsaro.vpn.core.VpnStatus
import com.evsaro.vpn.databinding.ActivityMainBinding
import com.evsaro.vpn.db.LocationsDatabase
import com.evsaro.vpn.models.Location
import com.evsaro.vpn.remote.NetworkCaller
import com.evsaro.vpn.remote.ProfileFetcher
import com.evsaro.vpn.utils.AdsManager
import com.evsaro.vpn.utils.Constants
import com.evsaro.vpn.utils.DataCleanManager
import com.evsaro.vpn.utils.Utils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The byte-count callback is left empty. Only the state callback drives the UI, switching it
 * between the connected and disconnected layouts.
 */
class MainActivity : BaseActivity<ActivityMainBinding>(), VpnStatus.ByteCountListener,
    VpnStatus.StateListener {
    /**
     * Set when the bind in onResume completes and cleared on disconnect. stopVPN calls into it
     * only when it is non-null, so a stop issued before the bind finishes only resets this
     * activity's UI and flags.
     */
    private var mService: OpenVPNService? = null

    /**
     * [Location] the connected VPN is using, null if not connected.
     */
    var connectedLocation: Location? = null

    /**
     * True from the moment a connect starts until stopVPN runs. A second tap during that window is
     * treated as a disconnect even though OpenVPNService.mStarted is not yet set.
     */
    private var isVPNStarting = false

    /**
     * [Location] the user has currently selected, `null` before determined in [continueOnCreate]
     */
    private var selectedLocation: Location? = null

    /**
     * Set by the startActivity and startActivityForResult overrides and reset in onPause. This
     * lets onPause tell navigation inside the app apart from the user leaving it.
     */
    internal var innerStartActivity = false
    /**
     * Guards unbindService in onPause so that an unbind happens only after a bind in onResume.
     */
    private var isServiceBound = false

    /**
     * Restored from preferences in onStart and written back in onStop. Both are cleared before
     * saving whenever the VPN is not running.
     */
    private var realIP: String? = null
    private var newIP: String? = null

    /**
     * Created lazily on first use, either in the posted block of onCreate or in onResume,
     * whichever runs first.
     */
    private val appUpdateManager: AppUpdateManager by lazy {
        AppUpdateManagerFactory.create(this)
    }

    /**
     * Copy of the stored ADS12 flag. When true, banner, native and interstitial ads are skipped
     * and actions run directly. It is read in onCreate and read again when the loading timer
     * finishes.
     */
    var adsCheck: Boolean = false

    override fun initViewBinder(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    /**
     * Binder callbacks for OpenVPNService. The local binder exposes the running service instance
     * so stopVPN can call it directly.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as OpenVPNService.LocalBinder
            mService = binder.service
        }

        override fun onServiceDisconnected(name: ComponentName) {
            mService = null
        }
    }

    /**
     * Added to the IO coroutines below. An uncaught exception is printed instead of crashing the
     * app, while invokeOnCompletion callbacks still receive the throwable.
     */
    private val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Handles the drawer rows. Both branches dispatch the same way by view id: with ads enabled
     * the dispatch waits for the interstitial callback, otherwise it runs at once. nav_close has
     * no case here, so it only closes the drawer.
     */
    private val menuItemClickListener = View.OnClickListener { view ->

        if (!adsCheck) {
            AdsManager.showInterstitialAd(this) {
                binding.drawerLayout.closeDrawers()

                when (view.id) {
                    R.id.nav_rate -> {
                        Utils.rateApp(this)
                    }
                    R.id.nav_share -> {
                        // Plain-text share whose message includes this package name.
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        val str =
                            getString(R.string.share_message, packageName)
                        intent.putExtra(Intent.EXTRA_TEXT, str)
                        intent.type = "text/plain"
                        startActivity(intent)
                    }
                    R.id.nav_apps_using -> startActivity(
                        Intent(
                            this,
                            AppsUsingActivity::class.java
                        )
                    )
                    R.id.nav_help -> {
                        // Email intent wrapped in a chooser so the user picks the mail app.
                        val Email = Intent(Intent.ACTION_SEND)
                        Email.type = "plain/text"
                        Email.putExtra(
                            Intent.EXTRA_EMAIL,
                            arrayOf("help@vpn-support.example")
                        )
                        Email.putExtra(Intent.EXTRA_SUBJECT, "SOSO VPN Problem")
                        startActivity(
                            Intent.createChooser(
                                Email,
                                getString(R.string.choose_email_app)
                            )
                        )
                    }
                    // The extra tells PrivacyActivity it was opened from this screen.
                    R.id.nav_privacy -> startActivity(Intent(this, PrivacyActivity::class.java).putExtra(PrivacyActivity.FROM_MAIN_ACTIVITY, true))
                }
            }
        } else {
            // Ad-free path: the same dispatch runs immediately, without waiting for an
            // interstitial.
            binding.drawerLayout.closeDrawers()

            when (view.id) {
                R.id.nav_rate -> {
                    Utils.rateApp(this)
                }
                R.id.nav_share -> {
                    val intent = Intent()
                    intent.action = Intent.ACTION_SEND
                    val str =
                        getString(R.string.share_message, packageName)
                    intent.putExtra(Intent.EXTRA_TEXT, str)
                    intent.type = "text/plain"
                    startActivity(intent)
                }
                R.id.nav_apps_using -> startActivity(
                    Intent(
                        this,
                        AppsUsingActivity::class.java
                    )
                )
                R.id.nav_help -> {
                    val Email = Intent(Intent.ACTION_SEND)
                    Email.type = "plain/text"
                    Email.putExtra(
                        Intent.EXTRA_EMAIL,
                        arrayOf("help@vpn-support.example")
                    )
                    Email.putExtra(Intent.EXTRA_SUBJECT, "SOSO VPN Problem")
                    startActivity(
                        Intent.createChooser(
                            Email,
                            getString(R.string.choose_email_app)
                        )
                    )
                }
                R.id.nav_privacy -> startActivity(Intent(this, PrivacyActivity::class.java).putExtra(PrivacyActivity.FROM_MAIN_ACTIVITY, true))
            }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu)

        // SpinKit wave animation used as the indeterminate indicator on the loading screen.
        val wave: Sprite = Wave()
        binding.loadingContent.indeterminateDrawable = wave

// Signature hash key
        try {
            // Each certificate is hashed with the SHA digest and Base64-encoded into hashKey, and
            // getServers sends that value. With several signatures, the last one processed wins.
            // If the lookup or digest fails, hashKey keeps its previous value.
            val info = packageManager.getPackageInfo(
                "com.evsaro.vpn",
                PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())

                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {

        }


        // The ADS12 flag in this private preferences file decides whether the native template and
        // purchase button start out visible.
        val p = this.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        adsCheck = p.getBoolean("ADS12", false)
        Log.e("XXX", "CHECK : $adsCheck")


        // Glide loads the raw purchase resource into the purchase view, which is shown only when
        // ads are enabled.
        Glide.with(applicationContext).load(R.raw.purchase).into(binding.purchase)

        if (!adsCheck) {
            binding.myTemplate?.visibility = View.VISIBLE
            binding.purchase.visibility = View.VISIBLE
        } else {
            binding.myTemplate?.visibility = View.GONE
            binding.purchase.visibility = View.GONE
        }

        // Starts the real-IP lookup right away, so the label fills in while the loading screen is
        // still showing.
        getRealIP()

        // Posted to the main looper, so the listener wiring and update check run after onCreate
        // returns instead of inside it.
        Handler(Looper.getMainLooper()).post {
            binding.navAppsUsing.setOnClickListener(menuItemClickListener)
            binding.navHelp.setOnClickListener(menuItemClickListener)
            binding.navPrivacy.setOnClickListener(menuItemClickListener)
            binding.navRate.setOnClickListener(menuItemClickListener)
            binding.navShare.setOnClickListener(menuItemClickListener)
            binding.navClose.setOnClickListener(menuItemClickListener)

            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            // Drawer items are only marked as checked here. Their actions come from the per-view
            // click listeners set above.
            navigationView.setNavigationItemSelectedListener { menuItem ->
                menuItem.isChecked = true
                true
            }

            // Starts an immediate in-app update only when an update is available and the immediate
            // type is allowed. Failures are just printed.
            appUpdateManager.appUpdateInfo
                .addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        // This applies an immediate update.
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    ) {
                        appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            AppUpdateType.IMMEDIATE,
                            this,
                            APP_UPDATE_CODE
                        )
                    }
                }
                .addOnFailureListener { exception ->
                    exception?.printStackTrace()
                }
        }
        // Tells the ads manager whether the screen was opened from the notification.
        val fromNotification: Boolean = intent.getBooleanExtra(Constants.FROM_NOTIFICATION_KEY, false)

        if (!adsCheck) {
            AdsManager.fetchAd(this)

            loadNativeAds()
            AdsManager.tryLoadAdsFirst(this, fromNotification)
        }


        // The timer runs for 3000 ms with 25 ms ticks, which is up to about 120 ticks. Progress is
        // capped at 100, so the label reaches 100% at about 2.5 s, and onFinish sets "100%" in any
        // case.
        var progress = 0

        object : CountDownTimer(3000, 25) {

            override fun onTick(millisUntilFinished: Long) {
                // Increase progress if its < 100
                if (progress < 100) {
                    progress++
                }
                try {
                    binding.txValse?.text = "$progress%"
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * Reads ADS12 again, so the banner decision uses the value stored at finish time. If
             * any step in the try throws, the catch repeats the same preference check and banner
             * setup.
             */
            override fun onFinish() {
                try {
                    binding.txValse?.text = "100%"
                    val p =
                        getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                    adsCheck = p.getBoolean("ADS12", false)

                    if (!adsCheck) {
                        binding.purchase.visibility = View.VISIBLE

                        AdsManager.initBannerAds(
                            this@MainActivity,
                            binding.adViewLayout
                        )
                    } else {
                        binding.purchase.visibility = View.GONE
                        binding.adViewLayout.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val p =
                        getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
                    adsCheck = p.getBoolean("ADS12", false)

                    if (!adsCheck) {
                        binding.purchase.visibility = View.VISIBLE

                        AdsManager.initBannerAds(
                            this@MainActivity,
                            binding.adViewLayout
                        )
                    } else {
                        binding.purchase.visibility = View.GONE
                        binding.adViewLayout.visibility = View.GONE
                    }
                }

            }
        }.start()
    }

    /**
     * Swaps the loading layout for the main container. onProfilesLoadSuccess wires the buttons
     * straight away from local data, and updateServers then checks the remote list. Clearing the
     * window background removes it from behind the now-visible content.
     */
    fun continueOnCreate() {
        Timber.d("continueOnCreate")

        window.setBackgroundDrawable(null)
        findViewById<View>(R.id.container).visibility = View.VISIBLE
        findViewById<View>(R.id.loadingLayout).visibility = View.GONE

        onProfilesLoadSuccess()

        updateServers()

        findViewById<View>(R.id.purchase).setOnClickListener {
            startActivity(
                Intent(this, UpgradeActivity::class.java)
            )
        }
    }

    /**
     * Fetches the remote last-updated stamp and downloads servers only when it differs from the
     * stored LAST_UPDATE_KEY. For example, a stored "" against any remote stamp triggers
     * getServers. An unsuccessful or empty reply relaunches this method with no delay, while a
     * thrown exception goes to handler and ends the attempt without a retry.
     */
    private fun updateServers() {
        Timber.i("updateServers: Starting")

        lifecycleScope.launch(Dispatchers.IO + handler) {
            val lastUpdatedCall = NetworkCaller.getInstance().getLastUpdated()
            val remoteLastUpdated = lastUpdatedCall.body()?.data

            if (!lastUpdatedCall.isSuccessful || remoteLastUpdated == null) {
                // Try again. This will stop if successful.
                updateServers()
                return@launch
            }

            val currentLastUpdate = BaseApplication.prefs.getString(ServersActivity.LAST_UPDATE_KEY, "")
            if (remoteLastUpdated == currentLastUpdate) {
                Timber.i("updateServers: Up to date")
            } else {
                Timber.i("updateServers: Updating")
                getServers()
            }
        }.invokeOnCompletion {
            // load default profiles when finished
            onProfilesLoadSuccess()
        }
    }

    /**
     * Downloads the server list using hashKey. An error field in the body shows a non-cancelable
     * dialog that sends the user to the store and finishes the activity. An unsuccessful or empty
     * response throws, which aborts the calling coroutine. Otherwise the stamp is saved and the
     * location table is replaced.
     */
    private suspend fun getServers() {

        val responseServers = NetworkCaller.getInstance().getServers(hashKey)
        val body = responseServers.body()
        Log.e("Response code", "" + responseServers.code())
        if (body?.error != null) {

            Log.e("Response ", "" + (body.error))
            this@MainActivity.runOnUiThread {
                MaterialStyledDialog.Builder(this)
                    .setStyle(Style.HEADER_WITH_TITLE)
                    .setTitle(getString(R.string.warning))
                    .setDescription(getString(R.string.this_version))
                    .setCancelable(false)
                    .withDialogAnimation(true)
                    .setPositiveText(getString(R.string.app_on_store))
                    .setHeaderColor(R.color.gnt_red)
                    .onPositive {
                        // Tries the store app's market URI first and falls back to the web page
                        // when no activity handles it.
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$packageName")
                                )
                            )
                        } catch (anfe: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                                )
                            )
                        }
                        finish()
                    }
                    .show()
            }
        }

        // The throw reaches the caller's handler. In the connect flow, it makes the completion
        // callback reset the UI and show the load-failure toast.
        if (!responseServers.isSuccessful || body == null) {
            throw Exception("Response error ${responseServers.code()}")
        }

        // The new stamp is stored before the table is rewritten, so the next updateServers call
        // compares against this response.
        BaseApplication.prefs.edit()
            .putString(ServersActivity.LAST_UPDATE_KEY, body.lastUpdate)
            .apply()

        val database = LocationsDatabase.getInstance(this@MainActivity)
        val locationsDao = database.locationsDao()
        // Delete-then-insert replaces the table completely, so servers missing from the response
        // are removed.
        locationsDao.deleteServers()
        locationsDao.insertServers(body.servers)

    }

    /**
     * Only a successful location pick with data is handled. A running VPN is stopped because the
     * chosen location changes, and a missing extra falls back to the auto location.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != SELECT_LOCATION_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        if (!adsCheck) {
            // The null callback means the interstitial is shown while the rest of this method
            // continues at once.
            AdsManager.showInterstitialAd(this, null)
        }


        // Clears the saved server name so the old connection's address is not shown or persisted.
        newIP = null
        if (OpenVPNService.mStarted) {
            stopVPN()
        }

        selectedLocation =
            data.getSerializableExtra(SELECTED_LOCATION_KEY) as Location? ?: Location.auto()

        updateCurrentLocation()
    }

    /**
     * Shows the name and flag of the selected location.
     */
    private fun updateCurrentLocation() {
        // Requires selectedLocation to be set. onProfilesLoadSuccess and onActivityResult both
        // assign it before calling this method.
        binding.currentLocation.text = selectedLocation!!.getName(this)

        binding.currentFlag.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                selectedLocation!!.getFlag(this), null
            )
        )
    }

    /**
     * Called by connecting button; stops a running connection, otherwise picks the selected
     * location (a random server when auto) and calls startVPN
     */
    private fun connectBtnClicked(isRetry: Boolean = false) {
        // There are three outcomes. With no internet, it resets and shows a toast. A tap while
        // starting or connected, unless this is a retry, disconnects. Otherwise it resolves a
        // server and starts the connection.
        if (Utils.isNotConnectedToInternet(this)) {
            stopVPN()
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
            return
        } else if (!isRetry && (isVPNStarting || OpenVPNService.mStarted)) {
            stopVPN()

            // After a user disconnect, the in-app review flow is requested and launched only if
            // the request succeeds.
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // We got the ReviewInfo object
                    val reviewInfo = task.result
                    manager.launchReviewFlow(this, reviewInfo)
                }
            }

            return
        }

        // Set before the coroutine starts, so a quick second tap is handled as a disconnect.
        isVPNStarting = true

        lifecycleScope.launch(Dispatchers.IO + handler) {

            // The auto location picks a random row from the local server table. Any other
            // selection is used as it is.
            connectedLocation =
                if (selectedLocation!!.isAuto)
                    LocationsDatabase.getInstance(this@MainActivity)
                        .locationsDao().getRandomServer()
                else
                    selectedLocation

            // UI work switches to the main thread while server lookup and profile fetching stay on
            // IO.
            withContext(Dispatchers.Main) {
                // Start outline animation
                val rotate =
                    AnimationUtils.loadAnimation(this@MainActivity, R.anim.rotate_anim)
                rotate.duration = 1000

                // Quantizes the rotation into 8 steps. For example, an input of 0.3 gives
                // floor(2.4) = 2, which maps to 0.25, so the outline jumps an eighth of a turn at
                // a time over each 1000 ms cycle.
                rotate.interpolator = Interpolator { input ->
                    val steps = 8f
                    Math.floor((input * steps).toDouble()).toFloat() / steps
                }

                binding.connectOutline.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.connecting_outline, null
                    )
                )

                binding.connectOutline.startAnimation(rotate)

                // Set new ip text to connecting
                val flagSize = Utils.dpToPx(this@MainActivity, 20f)
                // The flag, or the fastest icon when no location resolved, is cast to
                // BitmapDrawable and scaled to a 20 dp square. A non-bitmap drawable would throw
                // here, and the completion handler would then reset the UI.
                val flagDrawable = ResourcesCompat.getDrawable(
                    resources,
                    connectedLocation?.getFlag(this@MainActivity) ?: R.drawable.fastest, null
                ) as BitmapDrawable?

                val b = Bitmap.createScaledBitmap(
                    flagDrawable!!.bitmap,
                    flagSize, flagSize, false
                )

                binding.newIp.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    BitmapDrawable(
                        resources,
                        b
                    ), null, null, null
                )

                binding.newIp.text =
                    getString(R.string.connecting_to, connectedLocation?.getName(this@MainActivity))
            }

            // An empty server table makes getRandomServer return null. Servers are fetched, then
            // the connect runs again as a retry, which bypasses the disconnect toggle. A retry that
            // still finds none resets the UI.
            if (connectedLocation == null) {
                if (isRetry) {
                    withContext(Dispatchers.Main) {
                        stopVPN()
                    }
                } else {
                    getServers()
                    connectBtnClicked(true)
                }
                return@launch
            }

            // The cache is cleared before ProfileFetcher loads the profile for the chosen
            // location.
            DataCleanManager.cleanCache(this@MainActivity)

            connectedLocation?.let { location ->
                val selectedProfile =
                    ProfileFetcher.getProfile(this@MainActivity, location)

                // Only NO_ERROR leads to startVPN with the location's profile name. Any other
                // result resets the UI on the main thread.
                if (selectedProfile == ProfileFetcher.ConnectionErrors.NO_ERROR) {
                    startVPN(location.profileName)
                } else {
                    withContext(Dispatchers.Main) {
                        stopVPN()
                    }
                }
            }

        }.invokeOnCompletion {
            // A non-null throwable means the coroutine failed, for example because getServers
            // threw. The UI is reset and the load-failure toast is shown.
            if (it != null) {
                // Completion runs on a background thread
                runOnUiThread {
                    stopVPN()
                    Toast.makeText(this, R.string.load_profile_fail, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every options item, including the home menu icon, opens the drawer.
        binding.drawerLayout.openDrawer(GravityCompat.START)
        return true
    }

    override fun onStart() {
        super.onStart()

        // Restores the IP strings that onStop saved, so a screen returning while connected can
        // show them again.
        realIP = BaseApplication.prefs.getString(REAL_IP_PREF_KEY, null)
        newIP = BaseApplication.prefs.getString(NEW_IP_PREF_KEY, null)
    }

    override fun onResume() {
        super.onResume()

        if (Utils.isNotConnectedToInternet(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_SHORT).show()
        }

        // Resumes an immediate update that is already in progress, so the user cannot continue
        // past it.
        appUpdateManager.appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
                ) {
                    // If an in-app update is already running, resume the update.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        APP_UPDATE_CODE
                    )
                }
            }

        VpnStatus.addStateListener(this)
        VpnStatus.addByteCountListener(this)
        val intent = Intent(this, OpenVPNService::class.java)
        // Binding intent for OpenVPNService. BIND_AUTO_CREATE creates the service if it is not
        // running.
        intent.action = "com.evsaro.vpn.START_SERVICE"

        bindService(intent, mConnection, BIND_AUTO_CREATE)
        isServiceBound = true

        // Restores the connected layout while the VPN runs. With no saved real IP, setRealIP calls
        // getRealIP, which returns early because mStarted is true, so the label stays unchanged.
        if (OpenVPNService.mStarted) {
            setRealIP(realIP)
            setUIToConnected()
        }

    }

    override fun onPause() {
        super.onPause()

        if (!innerStartActivity) {
            // Only set on app open if user hasn't actively interacted with the app (i.e. from foreground)
            // on last app open.
            AdsManager.showAppOpenAd = true
        }
        innerStartActivity = false

        // Unbinds only when onResume bound, which keeps each bind matched by one unbind.
        if (isServiceBound) {
            unbindService(mConnection)
            isServiceBound = false
        }
    }

    override fun onStop() {
        // The IPs are kept across restarts only while the VPN is running. Otherwise nulls are
        // written, which clears both keys.
        if (!OpenVPNService.mStarted) {
            // Clear ip prefs when vpn isn't running.
            realIP = null
            newIP = null
        }
        BaseApplication.prefs
            .edit()
            .putString(REAL_IP_PREF_KEY, realIP)
            .putString(NEW_IP_PREF_KEY, newIP)
            .apply()
        // Listeners are removed before super.onStop, matching their registration in onResume.
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
        super.onStop()

    }

    override fun onBackPressed() {
        // If asking the drawer for its state throws, the drawer is treated as closed and back goes
        // to the default handling.
        val drawerVisible: Boolean = try {
            binding.drawerLayout.isDrawerVisible(GravityCompat.START)
        } catch (e: Exception) {
            false
        }
        if (drawerVisible) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }


    /**
     * Starts an OpenVPN connection with the profile of the given name
     *
     * @param alias name of the profile to start
     */
    private suspend fun startVPN(alias: String) = withContext(Dispatchers.Main) {
        try {
            val pm: ProfileManager =
                ProfileManager.getInstance(this@MainActivity)
            val profile: VpnProfile = pm.getProfileByName(alias)
            newIP = profile.mConnections[0].mServerName
            binding.newIp.text = getString(R.string.connecting_to, newIP)


            val startVPN = Intent(
                applicationContext,
                LaunchVPN::class.java
            )
            startVPN.putExtra("com.evsaro.vpn.shortcutProfileUUID", profile.getUUID().toString())
            startVPN.action = Intent.ACTION_MAIN

            startActivity(startVPN)
        } catch (e: Exception) {
            e.printStackTrace()
            OpenVPNService.mStarted = false
        }
    }

    fun stopVPN() {
        // Resets the local state and UI first, then marks the profile disconnected and refreshes
        // the persistent notification. The bound service is stopped last, only if it is attached.
        connectedLocation = null

        isVPNStarting = false
        setUIToDisconnected()
        ProfileManager.setConntectedVpnProfileDisconnected(this)


        BaseApplication.createPersistentNotification()

        if (mService != null) {
            mService!!.stopVPN()
        }
    }

    override fun updateState(
        state: String,
        logmessage: String,
        localizedResId: Int,
        level: ConnectionStatus,
        intent: Intent?
    ) {
        // VPN state callbacks can arrive off the main thread, so UI changes are posted to it. They
        // are skipped once the activity is finishing.
        if (!isFinishing) {
            runOnUiThread {

                // "CONNECTED" counts only while connectedLocation is set, which marks the service
                // as started. The country toast is wrapped in a try so a bad country code cannot
                // block setUIToConnected.
                if (state == "CONNECTED" && connectedLocation != null) {
                    OpenVPNService.mStarted = true

                    // Show toast of connected country name.
                    try {
                        Toast.makeText(
                            this,
                            getString(
                                R.string.connected_to,
                                CountryUtils.getLocalizedNameFromCountryCode(
                                    connectedLocation!!.countryCode
                                )
                            ),
                            Toast.LENGTH_LONG
                        ).show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    setUIToConnected()

                } else if (listOf("NOPROCESS", "USER_VPN_PERMISSION_CANCELLED", "AUTH_FAILED")
                        .contains(state)
                ) {
                    OpenVPNService.mStarted = false
                    setUIToDisconnected()
                }
            }
        }
    }

    /**
     * Left empty: this screen tracks the connection through connectedLocation and updateState
     * instead.
     */
    override fun setConnectedVPN(uuid: String) {}

    private fun setUIToConnected() {
        // Shows the server name stored by startVPN or restored from preferences.
        binding.newIp.text = newIP

        binding.connect.visibility = View.INVISIBLE
        binding.disconnect.visibility = View.VISIBLE
        binding.connectButton.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.connected_button, null
            )
        )
        binding.connectOutline.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.connected_outline, null
            )
        )
    }

    private fun setUIToDisconnected() {
        // Removes the flag drawable and stops the stepped rotation that connectBtnClicked started.
        binding.newIp.setCompoundDrawables(null, null, null, null)
        binding.newIp.setText(R.string.not_connected_to_vpn)
        binding.connectOutline.clearAnimation()

        binding.connect.visibility = View.VISIBLE
        binding.disconnect.visibility = View.INVISIBLE
        binding.connectButton.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.disconnected_button, null
            )
        )
        binding.connectOutline.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources, R.drawable.disconnected_outline, null
            )
        )
    }

    /**
     * Gets ip address without vpn on.
     */
    private fun getRealIP() {
        // Does nothing while the VPN runs. Otherwise a request exception retries by calling this
        // method again, and a null result retries through setRealIP, so the lookup repeats until
        // an address arrives, the VPN starts or the connection is lost.
        if (OpenVPNService.mStarted) {
            return
        }

        if (!Utils.isNotConnectedToInternet(this)) {
            lifecycleScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    binding.realIp.setText(R.string.acquiring)
                }

                try {
                    val ipResponse = NetworkCaller.getInstance().getIP()
                    val ipJSON = ipResponse.body()
                    withContext(Dispatchers.Main) {
                        setRealIP(ipJSON?.data)
                    }
                } catch (exception: Exception) {
                    getRealIP()
                }
            }
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(this@MainActivity, R.string.no_internet, Toast.LENGTH_SHORT).show()
                binding.realIp.setText(R.string.no_internet)
            }
        }
    }

    private fun setRealIP(ip: String?) {
        // A null address triggers another lookup instead of being displayed.
        if (ip == null) {
            getRealIP()
        } else {
            realIP = ip
            binding.realIp.text = ip
        }
    }

    override fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long) {}


    private fun onProfilesLoadSuccess() {

        // One listener is shared by the connect, disconnect and centre button. With ads enabled,
        // connectBtnClicked runs only after the interstitial callback.
        val buttonClick = View.OnClickListener {

            if (!adsCheck) {
                AdsManager.showInterstitialAd(this) {
                    connectBtnClicked()
                }
            } else {
                connectBtnClicked()
            }
        }

        binding.locationsLayout.setOnClickListener { view: View ->
            val intent = Intent(this, ServersActivity::class.java)
            // The current selection is passed to ServersActivity. The chosen location comes back
            // in onActivityResult under SELECT_LOCATION_CODE.
            intent.putExtra(SELECTED_LOCATION_KEY, selectedLocation)
            startActivityForResult(intent, SELECT_LOCATION_CODE)
        }

        // May run more than once, from continueOnCreate and after each updateServers attempt.
        // Listeners are replaced, and an existing selection is kept rather than reset to auto.
        runOnUiThread {
            binding.connect.setOnClickListener(buttonClick)
            binding.disconnect.setOnClickListener(buttonClick)
            binding.connectButton.setOnClickListener(buttonClick)

            // Set default server, unless a location was already chosen
            if (selectedLocation == null) selectedLocation = Location.auto()
            updateCurrentLocation()
        }
    }

    override fun startActivity(intent: Intent) {
        // Marks navigation inside the app, so onPause does not arm the app-open ad. This also
        // covers the LaunchVPN start in startVPN.
        innerStartActivity = true

        super.startActivity(intent)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        // Same marker for result-returning launches such as the location picker.
        innerStartActivity = true

        super.startActivityForResult(intent, requestCode)
    }

    fun loadNativeAds() {
        // Builds a native ad loader. A loaded ad is shown in the template with default styles,
        // while load failures are ignored and the template keeps its earlier visibility.
        val builder = AdLoader.Builder(this, "ca-app-pub-0000000000000000/0000000000")

        builder.forNativeAd { unifiedNativeAd: NativeAd ->
            val styles =
                NativeTemplateStyle.Builder().build()
            binding.myTemplate?.visibility = View.VISIBLE


            binding.myTemplate?.setNativeAd(unifiedNativeAd)
            binding.myTemplate?.setStyles(styles)
        }

        val adOptions = NativeAdOptions.Builder()
            .build()

        builder.withNativeAdOptions(adOptions)

        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {

            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    companion object {
        /**
         * Request codes matched in onActivityResult and in the in-app update calls.
         */
        private const val SELECT_LOCATION_CODE = 534
        private const val APP_UPDATE_CODE = 58

        /**
         * Preference keys written in onStop and read in onStart.
         */
        private const val REAL_IP_PREF_KEY = "real_ip_pref_key"
        private const val NEW_IP_PREF_KEY = "new_ip_pref_key"

        /**
         * Intent extra carrying the Location to ServersActivity and back.
         */
        const val SELECTED_LOCATION_KEY = "selected_location"

        /**
         * Kept in the companion, so it is shared by every instance. onCreate fills it from the
         * signing certificate, and getServers sends it.
         */
        var hashKey = ""

    }
}
