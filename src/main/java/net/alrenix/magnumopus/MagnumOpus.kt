/*
 * Holds the mod ID and a logger named after it; the common initializer does no work.
 */
package net.alrenix.magnumopus

import kotlin.jvm.JvmField

import net.fabricmc.api.ModInitializer

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

object MagnumOpus : ModInitializer {

    const val ID = "magnumopus"

    @JvmField
    val LOGGER: Logger = LogManager.getLogger(ID)

    override fun onInitialize() {
    }
}
