package com.norrivik.client.sociallink.KotlinBackService

import android.content.Context

// Kept in its own preferences file, so clearing the user's prefs at logout leaves it alone.
private const val name = "SOCIAL_LINK_SERVICE_KEY"
private const val key = "SOCIAL_LINK_SERVICE_STATE"

fun setServiceState(context: Context, state: ServiceState) {
    getPreferences(context).edit().putString(key, state.name).apply()
}

fun getServiceState(context: Context): ServiceState {
    return ServiceState.valueOf(getPreferences(context).getString(key, ServiceState.STOPPED.name)!!)
}

private fun getPreferences(context: Context) = context.getSharedPreferences(name, Context.MODE_PRIVATE)
