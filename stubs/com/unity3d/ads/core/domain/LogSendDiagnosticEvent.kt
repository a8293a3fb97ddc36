/*
 * Stand-in for the ad service's diagnostic-event endpoint, a server that is not rebuilt here: each
 * event is written to the Android log under the tag "DiagnosticEvent" instead of being sent.
 */
package com.unity3d.ads.core.domain

import android.util.Log

class LogSendDiagnosticEvent : SendDiagnosticEvent {
    override fun invoke(event: String, value: Double?, tags: Map<String, String>?) {
        Log.i("DiagnosticEvent", "$event value=$value tags=$tags")
    }
}
