/*
 * Acts as a single function from one value to another, where the integer given at construction
 * picks one of many fixed conversions applied in invoke. The conversions cover random numbers,
 * null checks, reading fields from records, groups and wrappers, deciding a boolean from a state
 * change, and combining the flows of a field list into a FieldResult. Others turn a country into
 * text with a flag or a dial prefix, or set focus and semantics properties on a Compose receiver.
 * Nothing is kept between calls except kind, so an instance can be reused freely. The input must
 * have the type its branch casts to, or the call throws ClassCastException.
 */
package app.ui.mapping

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import app.country.Country
import app.entry.Entry
import app.field.FieldResult
import app.flow.FlowFactory
import app.group.Group
import app.otp.Element
import app.otp.FieldItem
import app.otp.PhoneFormatter
import app.payload.Wrapper
import app.pending.Pending
import app.record.Flag
import app.record.Record
import app.resolved.Resolved
import app.state.Apply
import app.state.Cancel
import app.state.Reset
import app.state.StateChange
import app.tags.Tag
import app.text.CombineFlow
import app.text.ListValueMapper
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow

/**
 * Single-argument function whose behaviour is selected by [kind].
 */
internal class ValueMapper(
    @JvmField val kind: Int
) : (Any?) -> Any? {
    /**
     * Each branch casts p1 to the type it needs. Nullable casts, as in kinds 3, 4, 5, 7, 8, 11 and
     * 12, turn a null input into an empty list, false or null. Non-null casts throw on null input.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Random value in [65536, Int.MAX_VALUE)
                return Random.nextInt(2147418112) + 65536
            }
            1 -> {
                // Kind 1 returns a fresh iterator each time, so every call starts from the first
                // element.
                return (p1 as Iterable<*>).iterator()
            }
            2 -> {
                // Kind 2 is the only branch that accepts any input type.
                return p1 == null
            }
            3 -> {
                return (p1 as Group?)?.items ?: emptyList<Any?>()
            }
            4 -> {
                return (p1 as Flag?)?.on ?: false
            }
            5 -> {
                return (p1 as Record?)?.detail?.text
            }
            6 -> {
                // Kinds 6, 10 and 21 ignore their input and just return Unit.
                return Unit
            }
            7 -> {
                return (p1 as Record?)?.summary()
            }
            8 -> {
                return (p1 as Wrapper?)?.inner?.value
            }
            9 -> {
                // Reset and Cancel give true. Apply gives false while its status is Pending, the
                // status's own flag once it is Resolved, and true for any other status. Any other
                // StateChange subtype throws NoWhenBranchMatchedException.
                val stateChange = p1 as StateChange
                when (stateChange) {
                    is Reset,
                    is Cancel -> {
                        return true
                    }

                    is Apply -> {
                        val status = stateChange.status
                        return when {
                            status is Pending -> false
                            status is Resolved -> return status.flag
                            else -> true
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
            10 -> {
                return Unit
            }
            11 -> {
                return (p1 as Record?)?.detail
            }
            12 -> {
                return (p1 as Record?)?.enabled ?: false
            }
            13 -> {
                val fields = p1 as List<FieldItem>
                // Kind 13 takes each item's element flow, while kinds 14 and 15 use the item's own
                // flow and kind 16 uses its label flow. Kinds 14 and 15 differ only in the numbers
                // passed to CombineFlow and ListValueMapper.
                val flows = fields.map { op2 -> op2.element().flow() }
                // An empty field list gives a single-value flow from FlowFactory.of, since there
                // are no flows to combine. Otherwise all flows go into one CombineFlow.
                val key1: Flow<*> = if (flows.isEmpty()) FlowFactory.of(
                    Hh.m_2.P0(
                        Hh.m_2.L0(
                            emptyList<Any?>()
                        )
                    ) as Element?
                ) else CombineFlow(flows.toList().toTypedArray(), 2)
                val key2 = ListValueMapper(flows, 1)
                // FieldResult pairs the combined flow with a ListValueMapper built over the same
                // flows list.
                return FieldResult(key1, key2)
            }
            14 -> {
                val fields = p1 as List<FieldItem>
                val flows = fields.map { op -> op.flow() }
                val key1: Flow<*> = if (flows.isEmpty()) FlowFactory.of(
                    Hh.n_2.w0(
                        emptyList<Any?>().toList()
                    )
                ) else CombineFlow(flows.toList().toTypedArray(), 3)
                val key2 = ListValueMapper(flows, 2)
                return FieldResult(key1, key2)
            }
            15 -> {
                val fields = p1 as List<FieldItem>
                val flows = fields.map { op -> op.flow() }
                val key1: Flow<*> = if (flows.isEmpty()) FlowFactory.of(
                    Hh.n_2.w0(
                        emptyList<Any?>().toList()
                    )
                ) else CombineFlow(flows.toList().toTypedArray(), 4)
                val key2 = ListValueMapper(flows, 3)
                return FieldResult(key1, key2)
            }
            16 -> {
                val fields = p1 as List<FieldItem>
                val flows = fields.map { op -> op.labelFlow() }
                val key1: Flow<*> = if (flows.isEmpty()) FlowFactory.of(
                    Hh.n_2.w0(
                        emptyList<Any?>().toList()
                    )
                ) else CombineFlow(flows.toList().toTypedArray(), 5)
                val key2 = ListValueMapper(flows, 4)
                return FieldResult(key1, key2)
            }
            17 -> {
                return Tag.format(p1 as String)
            }
            18 -> {
                return (p1 as Country).name
            }
            19 -> {
                val country = p1 as Country
                // This symbol is returned whenever the code is not exactly two characters long.
                var str = "\uD83C\uDF10"
                val code = country.countryCode.code
                // Two-letter codes become a flag made of regional indicator symbols
                if (code.length == 2) {
                    // Adding 127397 moves an uppercase letter into the Unicode regional indicator
                    // range. For "FR", 'F' (70) becomes 127467 and 'R' (82) becomes 127479. Each
                    // value needs a surrogate pair, which Character.toChars builds.
                    val first = code.codePointAt(0) + 127397
                    val second = code.codePointAt(1) + 127397
                    str = String(Character.toChars(first)) + String(Character.toChars(second))
                }
                return str + " " + country.name
            }
            20 -> {
                val focusProps = p1 as FocusProperties
                focusProps.canFocus = false
                return Unit
            }
            21 -> {
                return Unit
            }
            22 -> {
                val textFieldAriaConfig = p1 as SemanticsPropertyReceiver
                h2.t_2.a(textFieldAriaConfig)
                return Unit
            }
            23 -> {
                val country3 = p1 as Country
                var flag = "\uD83C\uDF10"
                val code3 = country3.countryCode.code
                if (code3.length == 2) {
                    val first = code3.codePointAt(0) + 127397
                    val second = code3.codePointAt(1) + 127397
                    flag = String(Character.toChars(first)) + String(Character.toChars(second))
                }
                // The metadata lookup uses the upper-cased code, so "fr" and "FR" find the same
                // entry. The flag step above uses the code as given.
                val prefix = PhoneFormatter.metadata[code3.uppercase(Locale.ROOT)]?.prefix
                // With a prefix the result is the flag followed by the prefix padded with two
                // spaces on each side. With no prefix only the flag is returned.
                return listOfNotNull(
                    flag,
                    if (prefix != null) "  $prefix  " else null
                ).joinToString("")
            }
            24 -> {
                val country4 = p1 as Country
                val code4 = country4.countryCode.code
                var flag = "\uD83C\uDF10"
                if (code4.length == 2) {
                    val first = code4.codePointAt(0) + 127397
                    val second = code4.codePointAt(1) + 127397
                    flag = String(Character.toChars(first)) + String(Character.toChars(second))
                }
                val str3 = PhoneFormatter.metadata[code4.uppercase(Locale.ROOT)]?.prefix
                // listOfNotNull drops a missing prefix, so "FR" with no metadata gives the flag
                // and the name joined by one space, with no trailing space.
                return listOfNotNull(flag, country4.name, str3).joinToString(" ")
            }
            25 -> {
                return (p1 as PhoneFormatter).displayName()
            }
            26 -> {
                return (p1 as PhoneFormatter).dialCode()
            }
            27 -> {
                return (p1 as Boolean).toString()
            }
            28 -> {
                // Kind 28 builds the Entry with the given string and the second argument fixed at
                // true.
                return Entry(p1 as String, true)
            }
            else -> {
                // Every kind not handled above, including negative values and values above 28,
                // lands here and needs a SemanticsPropertyReceiver.
                val textFieldSemanticsConfig = p1 as SemanticsPropertyReceiver
                textFieldSemanticsConfig.set(h2.q_2.h, Unit)
                return Unit
            }
        }
    }

}
