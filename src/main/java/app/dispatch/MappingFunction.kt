/*
 * Provides small stateless mappings selected by kind: state copies that clear or reset a field,
 * predicates, integer division, SQL-style text fragments and a system property lookup. Kind 9
 * builds its own kind-10 instance to test each element. The secondary constructor always yields
 * kind 8, which returns Unit.
 */
package app.dispatch

import app.collections.Predicates

import app.consent.ConsentViewState

import app.dependencies.ModuleConfig

import app.flow.Source

import app.json.JsonSettings

import app.media.MediaKind
import app.media.MediaQuery

import app.paymentsheet.Filter

import app.semantics.SemanticsReceiver
import app.semantics.TextValue

import app.ui.adapters.Loading

import app.ui.buybutton.ButtonLayoutHost
import app.ui.buybutton.ProcessingScreen

import app.values.VoidValue

import app.webview.Callback

import query.OrderByCond

class MappingFunction(val kind: Int) : Callback {
    constructor(config: ModuleConfig) : this(8)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                p1 as IDConsentContentState
                // Returns a copy with the effect cleared, so the URL is not acted on twice once
                // consumed.
                return p1.copy(viewEffect = null)
            }
            1 -> {
                p1 as ButtonLayoutHost
                return p1 is ProcessingScreen
            }
            2 -> {
                p1 as Int
                // Integer division truncates toward zero: 10 gives 2, and -5 gives -1.
                return p1 / 4
            }
            3 -> {
                p1 as String
                return Unit
            }
            4 -> {
                p1 as String
                return Unit
            }
            5 -> {
                p1 as SemanticsReceiver
                TextValue.assign(p1)
                return Unit
            }
            6 -> {
                p1 as ConsentViewState
                // Only the submission field is reset to a loading value with no payload; every
                // other field is kept.
                return p1.copy(submission = Loading(null))
            }
            7 -> {
                return Unit
            }
            8 -> {
                return Unit
            }
            9 -> {
                p1 as ButtonLayoutHost
                // The result is true if any element is a selected Filter; null elements never
                // count as selected.
                return Predicates.anyMatch(p1.elements(), MappingFunction(10))
            }
            10 -> {
                p1 as Filter?
                return p1 != null && p1.isSelected
            }
            11 -> {
                p1 as Source
                return p1
            }
            12 -> {
                return Unit
            }
            13 -> {
                return null
            }
            14 -> {
                return null
            }
            15 -> {
                return null
            }
            16 -> {
                return null
            }
            17 -> {
                return VoidValue.empty
            }
            18 -> {
                p1 as JsonSettings
                p1.relaxed = true
                return Unit
            }
            19 -> {
                p1 as String
                // The input is ignored and a single question mark is always returned; kinds 23 to
                // 25 do the same.
                return "?"
            }
            20 -> {
                p1 as OrderByCond
                // Example: key "name" with isAsc false gives "name desc".
                return p1.key +
                    " " +
                    if (p1.isAsc) {
                        "asc"
                    } else {
                        "desc"
                    }
            }
            21 -> {
                p1 as Map<*, *>
                // Example: column "date" with isAsc true gives "date ASC". A missing key or a
                // value of the wrong type throws on the cast.
                return "${p1["column"] as String} ${if (p1["isAsc"] as Boolean) "ASC" else "DESC"}"
            }
            22 -> {
                p1 as Pair<*, *>
                // Example: Pair("a", "b") gives "a=b". Both halves must be strings or the cast
                // throws.
                return "${p1.first as String}=${p1.second as String}"
            }
            23 -> {
                p1 as String
                return "?"
            }
            24 -> {
                p1 as String
                return "?"
            }
            25 -> {
                p1 as String
                return "?"
            }
            26 -> {
                p1 as Int?
                return "media_type = " + p1.toString()
            }
            27 -> {
                p1 as MediaKind
                return p1.toString()
            }
            28 -> {
                p1 as MediaQuery
                return p1.toString()
            }
            else -> {
                p1 as String
                // An unset property yields an empty string instead of null.
                return System.getProperty(p1) ?: ""
            }
        }
    }
}
