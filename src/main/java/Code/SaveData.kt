/*
 * Defines the contract for a versioned save format, plus a registry that maps version numbers to
 * creators, with versions 100 and 101 registered up front.
 */
package Code

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.io.Input
import com.esotericsoftware.kryo.io.Output

interface SaveData {

    val dataVersion: Int

    //write data to output
    fun serialize(kryo: Kryo, output: Output): Boolean
    //read data from input
    fun parse(kryo: Kryo, input: Input): Boolean
    fun apply(sh: Boolean): Boolean

    fun make(dataVersion: Int)


    companion object {

        private val factories: MutableMap<Int, () -> SaveData> = mutableMapOf(
                100 to { CookieSaveDataVersion100() },
                101 to { CookieSaveDataVersion101() }
        )

        // Registering an existing version replaces its creator.
        fun addVersion(version: Int, creator: () -> SaveData) {
            factories[version] = creator
        }

        fun getLowestVersionSaveData(): SaveData {
            // Invokes the creator with the smallest key; an empty registry makes the !! throw.
            return factories.entries.minByOrNull { it.key }?.value?.invoke()!!
        }

        fun getLatestFullSaveData(): SaveData {
            return factories.entries.maxByOrNull { it.key }?.value?.invoke()!!
        }

        fun newSaveData(version: Int): SaveData? {
            // Unknown versions give null.
            return factories[version]?.invoke()
        }

    }
}
