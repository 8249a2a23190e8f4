@file:JvmName("EnvKt")

package com.alibaba.wireless

/**
 * Stored env preference values; also each Env's index.
 */
const val ENV_KEY_ONLINE = 0
const val ENV_KEY_PRE = 1
const val ENV_KEY_TEST = 2
