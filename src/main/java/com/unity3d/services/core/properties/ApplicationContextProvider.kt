package com.unity3d.services.core.properties

import android.content.Context

/** Hands out the application context, or null while the SDK has none. */
class ApplicationContextProvider(val applicationContext: Context?)
