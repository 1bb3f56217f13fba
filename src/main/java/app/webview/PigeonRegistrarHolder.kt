/*
 * Holds a PigeonRegistrar in a field, and stores the given registrar unchanged whether kind is 1,
 * 2 or any other value.
 */
package app.webview

class PigeonRegistrarHolder(pigeonRegistrar: PigeonRegistrar, kind: Int) {
    @JvmField
    val pigeonRegistrar: PigeonRegistrar

    init {
        when (kind) {
            1 -> this.pigeonRegistrar = pigeonRegistrar
            2 -> this.pigeonRegistrar = pigeonRegistrar
            else -> this.pigeonRegistrar = pigeonRegistrar
        }
    }
}
