package com.norrivik.client.sociallink.KotlinBackService

enum class ServiceState {
    STARTED,
    STOPPED,
}
