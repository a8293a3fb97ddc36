package com.unity3d.ads.core.domain

/** Sends one diagnostic event: its name, an optional value and optional tags. */
interface SendDiagnosticEvent {
    operator fun invoke(event: String, value: Double? = null, tags: Map<String, String>? = null)
}
