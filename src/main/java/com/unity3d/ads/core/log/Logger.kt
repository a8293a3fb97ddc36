package com.unity3d.ads.core.log

import android.util.Log

interface Logger {
    fun error(message: String)
}

/** Writes to the Android log under the tag "UnityAds". */
class AndroidLogger : Logger {
    override fun error(message: String) {
        Log.e("UnityAds", message)
    }
}
