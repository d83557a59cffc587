package com.evsaro.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import apiserver.ApiServer
import com.evsaro.vpn.activities.MainActivity
import com.evsaro.vpn.core.OpenVPNService
import com.evsaro.vpn.db.LocationsDatabase
import com.sun.net.httpserver.HttpServer
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path
import java.nio.file.Paths
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64

/**
 * What Robolectric leaves to a test: the servers API stand-in on loopback, the app's signing
 * certificate, the VPN service binding, running the activities and services the app starts, and
 * the app's static state between tests.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        const val CERT = "3082010a0282010100c0ffee"

        /** Key hashes the API stand-in accepts: the app's, as MainActivity makes it. */
        val accepted = mutableSetOf(keyHash(CERT))

        private var port = 0
        private var server: HttpServer? = null

        /** Serves the servers in [data] on the API's port from now on; null leaves the port closed, as offline. */
        fun serve(data: Path? = Paths.get(System.getProperty("apiserver.data"))) {
            server?.stop(0)
            server = data?.let { ApiServer.start(port, it, accepted) }
            if (port == 0) {
                port = server!!.address.port
                System.setProperty("evsaro.api.url", "http://127.0.0.1:$port/api/v1/")
            }
        }

        fun keyHash(cert: String): String = Base64.getEncoder()
            .encodeToString(MessageDigest.getInstance("SHA").digest(Signature(cert).toByteArray()))
    }

    val app: BaseApplication get() = RuntimeEnvironment.getApplication() as BaseApplication

    @Before
    fun setUpApp() {
        serve()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures =
            arrayOf(Signature(CERT))
        BaseApplication.prefs.edit().clear().commit()
        OpenVPNService.mStarted = false
        LocationsDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
            .set(null, null)
        val bind = Intent(app, OpenVPNService::class.java).setAction("com.evsaro.vpn.START_SERVICE")
        val service = Robolectric.buildService(OpenVPNService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            bind, ComponentName(app, OpenVPNService::class.java), service.onBind(bind)
        )
    }

    /** Runs the main looper until [done] holds, while background work (network, database) goes on. */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Lets the main screen's loading time and ad wait pass, as a user waits. */
    fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    fun startMain(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idleFor(5)
        return main
    }

    /** The activity [from] asked Android to start, built and brought up as Android would. */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component?.className == type.name) { "started ${intent.component}" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }
}
