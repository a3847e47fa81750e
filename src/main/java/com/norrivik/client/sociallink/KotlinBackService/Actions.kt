package com.norrivik.client.sociallink.KotlinBackService

enum class Actions {
    START,
    STOP
}
