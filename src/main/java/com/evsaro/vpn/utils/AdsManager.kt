/*
 * Manages AdMob banner, interstitial and app-open ads, keeping the loaded ads and the foreground
 * activity in shared singleton state. It registers itself for activity lifecycle callbacks to
 * track the current activity, and as a process lifecycle observer so that coming to the foreground
 * shows a cached app-open ad. A true "ADS12" preference makes the interstitial and app-open paths
 * skip ads and just continue. The showInterstitialInstead flag links the ad types: an app-open ad
 * that can't be shown, or a destroyed activity, sets it, and the next banner setup then tries an
 * interstitial.
 */
package com.evsaro.vpn.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evsaro.vpn.BaseApplication
import com.evsaro.vpn.activities.MainActivity
import timber.log.Timber

object AdsManager : Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Filled by initInterstitialAds and used up by showInterstitialAd, which clears it right after
     * showing. While it is null, interstitial requests just run their continuation.
     */
    internal var interstitialAd: InterstitialAd? = null

    /**
     * Set when fetchAd's load succeeds and cleared when the ad is dismissed or fails to show.
     * Being non-null is the only availability test.
     */
    internal var appOpenAd: AppOpenAd? = null

    /**
     * Holds the last started or resumed activity. It is cleared when any activity is destroyed,
     * even one that isn't current.
     */
    internal var currentActivity: Activity? = null

    /**
     * Starting at 1 makes the first call qualify. It goes 1→2, and 2 % 2 == 0 shows the ad and
     * resets to 0. The next call gives 1 (skipped) and the one after gives 2 (shown).
     */
    private var clicksCount = 1

    /**
     * When true, interstitials are not shown and onResume shows no app-open ad.
     */
    private var isSubscribed = false

    private const val CLICKS_COUNT_TO_SHOW_AD = 2
    /**
     * Deadline in ms that tryLoadAdsFirst waits for an interstitial before continuing without it.
     */
    private const val NOTIFICATION_OPEN_APP_AD_LOAD_TIMEOUT: Long = 4000
    /**
     * Delay in ms before retrying a failed interstitial or banner load.
     */
    private const val RETRY_TIME_AFTER_AD_LOAD_FAIL: Long = 18000

    var showAppOpenAd = true
    /**
     * Pending fallback request. It is set when an app-open ad couldn't be used and cleared by
     * showInterstitialAd or a shown app-open ad.
     */
    var showInterstitialInstead = false

    /**
     * The request configuration is applied inside the SDK's init-complete callback. The lifecycle
     * hooks are registered at once, without waiting for init.
     */
    fun init() {
        MobileAds.initialize(BaseApplication.appContext) {
            val testDeviceIds = ArrayList<String>()
            val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
            MobileAds.setRequestConfiguration(configuration)
        }
        initAppOpenAd()
    }
    /**
     * True only while an app-open ad is on screen, so a second show is refused.
     */
    internal var isShowingAd = false

    fun initAppOpenAd() {
        // If appContext is null, no callbacks are registered and currentActivity stays null, so
        // app-open ads never show.
        BaseApplication.appContext?.registerActivityLifecycleCallbacks(this)
        // The process-level ON_START event fires when the app as a whole comes to the foreground,
        // not for each activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /**
     * A successful load replaces whatever interstitial is stored. The activity is reused for
     * retries and for later reloads after a show.
     */
    fun initInterstitialAds(activity: Activity) {
            val adRequest = AdRequest.Builder().build()

            InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Timber.d("Interstitial ad loaded successfully")
                    AdsManager.interstitialAd = interstitialAd
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Timber.w("Interstitial Ad failed to load: ${loadAdError.message}")

                    val handler = Handler(Looper.getMainLooper())
                    // Retries every 18 s for as long as loads keep failing and the activity lives.
                    handler.postDelayed({ if (!activity.isDestroyed) initInterstitialAds(activity) }, RETRY_TIME_AFTER_AD_LOAD_FAIL)
                }
            })
        }


    /**
     * Adds an anchored adaptive banner sized to the container's width in dp.
     */
    fun initBannerAds(mainActivity: MainActivity, adViewLayout: FrameLayout) {
            val adView = AdView(mainActivity)
            adView.adUnitId = "YOUR_BANNER_AD_UNIT_ID"
            adViewLayout.addView(adView)

            val outMetrics = DisplayMetrics()
            mainActivity.windowManager.defaultDisplay.getMetrics(outMetrics)

            val density = outMetrics.density

            // Before layout the container width is 0, so the screen width is used. For example,
            // 1080 px at density 2.625 gives a banner 411 dp wide.
            var adWidthPixels = adViewLayout.width.toFloat()
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()
            adView.adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mainActivity, adWidth)

            adView.adListener = object : AdListener() {
                // Reloads after the user returns from the ad, so the banner shows fresh content.
                override fun onAdClosed() {
                    super.onAdClosed()
                    val adRequest = AdRequest.Builder().build()
                    adView.loadAd(adRequest)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    Timber.d("Banner ad loaded successfully")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    Timber.w("Banner Ad failed to load: ${loadAdError.message}")
                    // Failed loads are retried 18 s later, and again on each further failure.
                    retryLoadingBannerAd(adView)
                }
            }
        val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)

            // Acts on a pending fallback with no continuation. showInterstitialAd clears the flag.
            if (showInterstitialInstead) showInterstitialAd(mainActivity, null)

    }

    /**
     * Races a fresh interstitial load against a 4 s timer, and whichever finishes first calls
     * continueOnCreate once. The loaded ad is shown only when fromNotification is true, and it is
     * not stored in interstitialAd.
     */
    fun tryLoadAdsFirst(activity: MainActivity, fromNotification: Boolean) {
        val sharedPreferences = activity.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        val show_ads = sharedPreferences.getBoolean("ADS12", false)

        if(!show_ads) {
            var adLoadTimedOut = false
            // The interval equals the total, so the timer acts as a single deadline and onTick
            // does nothing.
            val adLoadTimer = object : CountDownTimer(NOTIFICATION_OPEN_APP_AD_LOAD_TIMEOUT, NOTIFICATION_OPEN_APP_AD_LOAD_TIMEOUT) {
                override fun onTick(now: Long) {}

                override fun onFinish() {
                    adLoadTimedOut = true
                    Timber.d("Interstitial ad load time out")
                    try {
                        activity.continueOnCreate()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.start()

            val adRequest = AdRequest.Builder().build()
            InterstitialAd.load(
                activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        adLoadTimer.cancel()
                        // If the timer already fired, continueOnCreate has run, so a late ad is
                        // neither shown nor used to continue again.
                        if (!adLoadTimedOut) {
                            Timber.d("Show interstitial from notification")
                            if (fromNotification)
                                ad.show(activity)
                            try {
                                activity.continueOnCreate()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        adLoadTimedOut = false
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        adLoadTimer.cancel()
                        // After a timeout a late failure must not call continueOnCreate a second
                        // time.
                        if (adLoadTimedOut) return
                        try {
                            activity.continueOnCreate()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        }else{
            // With the flag true, startup continues at once with no ad.
            activity.continueOnCreate()
        }
    }



    /**
     * Runs proceed exactly once on every path. It runs at once when no ad is shown, or from the
     * callback after dismissal or a failed show.
     */
    internal fun showInterstitialAd(activity: Activity, proceed: Runnable?) {
        val sharedPreferences = activity.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        val show_ads = sharedPreferences.getBoolean("ADS12", false)
        if (!show_ads){
        // The counter is incremented before the other checks, so calls count even while no ad is
        // loaded or the user is subscribed.
        if (++clicksCount % CLICKS_COUNT_TO_SHOW_AD == 0 && !isSubscribed && interstitialAd != null) {
            clicksCount = 0
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()

                    // Starts loading the next interstitial, because the shown one was cleared from
                    // the field.
                    initInterstitialAds(activity)

                    proceed?.run()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    initInterstitialAds(activity)

                    if (proceed != null)
                        proceed.run()
                }
            }
            interstitialAd?.show(activity)
            interstitialAd = null
        } else
            proceed?.run()
    } else
        proceed?.run()
        // Cleared on every path, so a pending fallback is used up even when no ad appeared.
        showInterstitialInstead = false
    }




    /**
     * Returns whether the retry was queued. The cast requires the banner's context to be an
     * Activity, as it is for views built in initBannerAds.
     */
    internal fun retryLoadingBannerAd(adView: AdView): Boolean {
        val handler = Handler(Looper.getMainLooper())
        return handler.postDelayed({
            if (!(adView.context as Activity).isDestroyed) {
                val adRequest = AdRequest.Builder().build()
                adView.loadAd(adRequest)
            }
        }, RETRY_TIME_AFTER_AD_LOAD_FAIL)
    }

    /**
     * Loads an app-open ad only when none is cached, using the application context and portrait
     * orientation. A failed load sets the fallback flag.
     */
    fun fetchAd(activity: Activity) {
        val sharedPreferences = activity.getSharedPreferences("PREFERENCE_NAME_VPN", Context.MODE_PRIVATE)
        val show_ads = sharedPreferences.getBoolean("ADS12", false)
        if (!show_ads){
        Timber.d("fetchAd appOpenAd start")
        if (isAppOpenAdAvailable()) {
            return
        }
        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {

            override fun onAdLoaded(ad: AppOpenAd) {
                super.onAdLoaded(ad)
                appOpenAd = ad
                Timber.d("onAppOpenAdLoaded: success")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                super.onAdFailedToLoad(adError)
                Timber.w("onAppOpenAdLoaded: fail : %s", adError.message)
                showInterstitialInstead = true
            }
        }
        val request = AdRequest.Builder().build()
        AppOpenAd.load(BaseApplication.appContext, "YOUR_APP_OPEN_AD_UNIT_ID", request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback)
    }
    }

    /** Check if ad exists and can be shown.  */
    private val isAdAvailable: Boolean
        get() = appOpenAd != null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        // Started and resumed both update it, so it follows the foreground activity.
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the reference whichever activity is destroyed and requests the interstitial
        // fallback.
        currentActivity = null
        showInterstitialInstead = true
    }

    /**
     * Despite its name, this runs on process ON_START. It shows no app-open ad for subscribed
     * users or for a MainActivity opened with the notification extra.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onResume() {
        Timber.d("On resume invoked on $currentActivity isSubscribed=$isSubscribed")
        if (isSubscribed) return
        if (currentActivity is MainActivity) {
            val mainActivity = currentActivity as MainActivity
            if (mainActivity.intent.getBooleanExtra(Constants.FROM_NOTIFICATION_KEY, false)) return
        }
        showAdIfAvailable()
    }

    fun showAdIfAvailable() {
        val isAdAvailable = isAppOpenAdAvailable()
        Timber.d("showAdIfAvailable isShowingAd=%s & isAdAvailable=%s", isShowingAd, isAdAvailable)

        // When nothing can be shown, the fallback flag makes the next banner setup try an
        // interstitial.
        if (isShowingAd || !isAdAvailable) {
            Timber.d("Can not show AppOpenAd")
            showInterstitialInstead = true
            return
        }
        appOpenAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Dismissal resets the state and prefetches the next ad when MainActivity is
                    // in front.
                    appOpenAd = null
                    isShowingAd = false
                    showInterstitialInstead = false
                    if (currentActivity is MainActivity) {
                        fetchAd(currentActivity as MainActivity)
                    }
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Timber.d("onAdFailedToShowFullScreenContent " + adError.message)
                    // Clearing the ad lets the next fetchAd load a new one. isShowingAd was never
                    // set on this path.
                    appOpenAd = null
                }

                override fun onAdShowedFullScreenContent() {
                    isShowingAd = true
                    showInterstitialInstead = false
                }
            }

        }

        Timber.d("Show app open ad")
        // With no current activity nothing is shown, though the callback stays attached to the
        // cached ad.
        currentActivity?.let { appOpenAd?.show(it) }
    }

    private fun isAppOpenAdAvailable(): Boolean {
        return appOpenAd != null
    }
}
