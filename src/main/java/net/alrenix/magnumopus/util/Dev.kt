/*
 * Writes an info line wrapped as "DEV - [ message ]", but only when Fabric reports a development
 * environment.
 */
package net.alrenix.magnumopus.util

import net.fabricmc.loader.api.FabricLoader
import net.alrenix.magnumopus.MagnumOpus

fun magnumOpusDevLogger(message: String?) {
    if (!FabricLoader.getInstance().isDevelopmentEnvironment) return

    MagnumOpus.LOGGER.info("DEV - [ $message ]")
}
