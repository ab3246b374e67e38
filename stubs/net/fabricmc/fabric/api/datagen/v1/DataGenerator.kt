// Stand-in for Fabric API's data generation: a generator keeps the packs that an entrypoint creates.
package net.fabricmc.fabric.api.datagen.v1

fun interface DataGeneratorEntrypoint {
    fun onInitializeDataGenerator(fabricDataGenerator: FabricDataGenerator)
}

class FabricDataGenerator(val modId: String) {
    val packs = mutableListOf<Pack>()

    fun createPack() = Pack().also { packs += it }

    class Pack
}
