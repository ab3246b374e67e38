// Stand-in for the Fabric Loader API: the development flag, from the system property fabric.development.
package net.fabricmc.loader.api

object FabricLoader {
    @JvmStatic fun getInstance() = this

    val isDevelopmentEnvironment get() = java.lang.Boolean.getBoolean("fabric.development")
}
