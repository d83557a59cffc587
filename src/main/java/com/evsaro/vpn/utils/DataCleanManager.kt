package com.evsaro.vpn.utils

import android.content.Context
import java.io.File

object DataCleanManager {

    /**
     * Deletes what the app's internal and external cache folders hold. The folders themselves
     * stay, and a missing external folder is skipped.
     */
    @JvmStatic
    fun cleanCache(context: Context) {
        deleteContents(context.cacheDir)
        deleteContents(context.externalCacheDir)
    }

    private fun deleteContents(dir: File?) {
        dir?.listFiles()?.forEach { it.deleteRecursively() }
    }
}
