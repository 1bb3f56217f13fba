/*
 * Wraps one untyped value whose runtime type decides the role the holder plays: instance provider,
 * cipher source, method-result forwarder, preferences-backed message store, state awaiter or form
 * builder. Each method casts value to the type it needs, so calling a method on a holder built
 * around another type fails with a cast error. The kind tag set by the constructors only affects
 * get(). The companion supplies a lazily created shared holder and recursive JSON conversion,
 * which getStoredMessage uses to turn saved JSON into maps. buildFormItems filters specs, adds
 * placeholders for uncovered fields, sorts them and expands each into form elements.
 */
package app.messaging

import android.content.SharedPreferences
import app.dispatch3.StoppedState
import app.otp.CheckboxController
import app.otp.CheckboxElement
import app.otp.CountryElement
import app.otp.DropdownController
import app.otp.SectionFactory
import app.otp.TextFieldController
import app.otp.TextFieldElement
import app.parcel2.Flag
import app.parcel2.Level
import app.parcel2.Options
import app.text.BillingAddressSpec
import app.text.CheckboxSpec
import app.text.ChoiceSpec
import app.text.CodeFieldConfig
import app.text.CodeFieldSpec
import app.text.CountrySpec
import app.text.DividerElement
import app.text.DividerSpec
import app.text.DropdownElement
import app.text.DropdownSpec
import app.text.EmailSpec
import app.text.ErrorResult
import app.text.GraphRequest
import app.text.InfoTextSpec
import app.text.IntentTextSpec
import app.text.MarkerElement
import app.text.MarkerSpec
import app.text.MerchantTextSpec
import app.text.Meta
import app.text.NameSpec
import app.text.ParcelableValue
import app.text.PhoneSpec
import app.text.PlaceholderField
import app.text.PlaceholderSpec
import app.text.PrimaryMandateSpec
import app.text.SecondaryMandateSpec
import app.text.SepaMandateSpec
import app.text.SimpleTextSpec
import app.text.Spacing
import app.text.SpacingFieldElement
import app.text.StaticSpec
import app.text.StaticTextElement
import app.text.StaticTextSpec
import app.text.TaskTokenStore
import app.text.TextValue
import app.text.TextValueElement
import app.text.TwoFieldSpec
import app.ui.adapters.StateValues
import arguments.FormArguments
import arguments.FormPayload
import channel.MethodResult
import compare.SelectorComparator
import context.ContextHolder
import core.CoreDependency
import country.CountryConfig
import crypto.CipherEngine
import crypto.CipherSource
import flow.ValueState
import flow.firstValue
import inject.InstanceProvider
import location.SpecPosition
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import parcels.ErrorParcel
import sheets.SideSheetDelegate
import tags.Tag
import textconfig.TextConfig
import wrapping.DependencyWrapper
import java.io.Serializable
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import javax.crypto.NoSuchPaddingException

/**
 * value is a var because getPrefs stores the opened preferences into it on first use; kind is
 * fixed at construction.
 */
class PluginHolder(var value: Any?, val kind: Int) : OperationResult, InstanceProvider, CipherSource {

    /**
     * Kind 3 with a null value is what getInstance creates, and getPrefs treats that null as the
     * cue to open preferences.
     */
    constructor() : this(null, 3)

    /**
     * Kind 2 marks a holder meant for buildFormItems, which casts value back to FormArguments.
     */
    constructor(arguments: FormArguments) : this(arguments, 2)

    /**
     * Only kind 1 is treated specially: value must itself be a PluginHolder whose value is a
     * CoreDependency, and a fresh DependencyWrapper is built on every call; every other kind
     * returns value unchanged.
     */
    override fun get(): Any? = when (kind) {
        1 -> DependencyWrapper((value as PluginHolder).value as CoreDependency)
        else -> value
    }

    companion object {
        /**
         * Shared holder, created on first getInstance call and replaced only if this field is
         * assigned directly.
         */
        var instance: PluginHolder? = null

        fun getInstance(): PluginHolder {
            if (instance == null) {
                instance = PluginHolder()
            }
            return instance!!
        }

        /**
         * Rejects null up front so a kind 4 holder always carries a value that get() can return.
         */
        fun of(o: Any?): PluginHolder {
            if (o == null) {
                throw NullPointerException("instance cannot be null")
            }
            return PluginHolder(o, 4)
        }

        /**
         * Rebuilds a JSONArray as an ArrayList, keeping element order and recursing into nested
         * arrays and objects, so the result holds no org.json containers; for example
         * [1,[2],{"a":3}] becomes [1, [2], {a=3}].
         */
        @Throws(JSONException::class)
        fun toList(array: JSONArray): java.util.ArrayList<Any?> {
            val list = java.util.ArrayList<Any?>()
            // Scalars such as strings, numbers and booleans are added as they are; only nested
            // containers are converted.
            for (i in 0 until array.length()) {
                var value = array[i]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                list.add(value)
            }
            return list
        }

        /**
         * Same recursive conversion for objects; keys come from the object's iterator, and the
         * resulting HashMap keeps no particular key order.
         */
        @Throws(JSONException::class)
        fun toMap(obj: JSONObject): java.util.HashMap<String, Any?> {
            val map = java.util.HashMap<String, Any?>()
            val keys: MutableIterator<String> = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                var value = obj[key]
                if (value is JSONArray) {
                    value = toList(value)
                } else if (value is JSONObject) {
                    value = toMap(value)
                }
                map[key] = value
            }
            return map
        }
    }

    // Tries the preferred security providers first and falls back to the default lookup.
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getCipher(str: String): Any? {
        // Only providers actually registered on the device are collected; a missing name is
        // skipped, so the list may hold zero, one or two entries.
        val strArr = arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL")
        val arrayList = ArrayList<Provider>()
        for (i in 0..1) {
            val provider = Security.getProvider(strArr[i])
            if (provider != null) {
                arrayList.add(provider)
            }
        }
        // value must be a CipherEngine here; the provider loop only chooses which provider is
        // passed to it.
        val engine = value as CipherEngine
        var exc: Exception? = null
        val it = arrayList.iterator()
        while (it.hasNext()) {
            // The first provider whose lookup succeeds wins; a failure just moves on to the next
            // registered provider.
            try {
                return engine.getInstance(str, it.next())
            } catch (ex: Exception) {
                if (exc == null) {
                    exc = ex
                }
            }
        }
        // Reached when no provider was registered or every provider lookup threw; passes a null
        // provider, and any exception from this call goes to the caller.
        return engine.getInstance(str, null)
    }

    /**
     * value must be a MethodResult; the result is passed through unchanged.
     */
    override fun success(result: Serializable?) {
        (value as MethodResult).success(result)
    }

    /**
     * Every error is reported under the same fixed code string, with the caller's message and
     * details map passed through.
     */
    override fun error(errorMessage: String, details: java.util.HashMap<String, Any?>) {
        (value as MethodResult).error("sqlite_error", errorMessage, details)
    }

    /**
     * Lazily opens the named preferences with mode 0 (private) and caches them in value; this
     * works only while value is null or already a SharedPreferences.
     */
    fun getPrefs(): SharedPreferences {
        if (value == null) {
            value = ContextHolder.applicationContext.getSharedPreferences("io.flutter.plugins.firebase.messaging", 0)
        }
        return value as SharedPreferences
    }

    /**
     * Returns null when nothing is stored under key or the stored text is not valid JSON.
     */
    fun getStoredMessage(key: String): HashMap<String, Any?>? {
        val message = getPrefs().getString(key, null);
        if (message != null) {
            try {
                val messageMap = HashMap<String, Any?>(1)
                // The stored text is parsed and flattened with toMap, so nested JSON becomes plain
                // maps and lists.
                val map = toMap(JSONObject(message));
                // Adds the lookup key under "to", then wraps the map under "message"; for stored
                // {"title":"Hi"} under key "k1" the result is {message={title=Hi, to=k1}}.
                map["to"] = key
                messageMap["message"] = map
                return messageMap;
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        return null
    }

    /**
     * Deletes the entry stored under id first, then drops id from the comma-separated index kept
     * under "notification_ids".
     */
    fun removeNotificationId(id: String) {
        getPrefs().edit().remove(id).apply()
        // The index is expected to hold entries each followed by a comma; when it is empty or
        // absent nothing is rewritten.
        val ids = getPrefs().getString("notification_ids", "")!!
        if (!ids.isEmpty()) {
            // Strips the text id followed by a comma; for "a,b,c," and id "b" the stored index
            // becomes "a,c,".
            val notificationIds = ids.replace(id + ",", "")
            getPrefs().edit().putString("notification_ids", notificationIds).apply()
        }
    }

    /**
     * value must be a ValueState; a non-null current value is returned at once without suspending.
     */
    suspend fun awaitValue(): Any? {
        val state = value as ValueState
        val current = state.value
        // Only a null current value leads to waiting, through firstValue over a StateValues built
        // from the same state.
        if (current == null) {
            return firstValue(StateValues(state, 2))
        }
        return current
    }

    /**
     * value must be FormArguments; payload may be null, which only affects IntentTextSpec items,
     * which then get a null client secret.
     */
    fun buildFormItems(payload: FormPayload?, specs: List<ParcelableValue>, errors: List<Any?>): ArrayList<Any?> {
        val arguments = value as FormArguments
        val config: Options = arguments.configuration
        // Fields that get a placeholder spec unless one of the given specs already covers them.
        val missingFields = mutableListOf(PlaceholderField.Name, PlaceholderField.Email, PlaceholderField.Phone, PlaceholderField.BillingAddress)
        val shownSpecs = ArrayList<ParcelableValue>()
        // Each spec both clears its field from missingFields and is separately kept, replaced or
        // dropped, so a spec hidden by configuration still stops a placeholder being added for its
        // field.
        for (element in specs) {
            val isField = element is NameSpec
            if (isField) {
                missingFields.remove(PlaceholderField.Name)
            } else if (element is EmailSpec) {
                missingFields.remove(PlaceholderField.Email)
            } else if (element is PhoneSpec) {
                missingFields.remove(PlaceholderField.Phone)
            } else if (element is BillingAddressSpec) {
                missingFields.remove(PlaceholderField.BillingAddress)
            } else if (element is SepaMandateSpec) {
                missingFields.remove(PlaceholderField.SepaMandate)
            } else if (element is PlaceholderSpec) {
                // A partial billing address placeholder counts as covering the full billing
                // address field; removing a field not in the list, such as SepaMandate, changes
                // nothing.
                val field = element.field
                when (field) {
                    PlaceholderField.PartialBillingAddress -> missingFields.remove(PlaceholderField.BillingAddress)
                    else -> {
                        missingFields.remove(field)
                    }
                }
            }
            // Name, email and phone specs are dropped when their configured level is Never, and
            // billing address when its flag is Never; all other specs pass through unchanged.
            val formElement: ParcelableValue? = if (isField) {
                if (config.name != Level.Never) element else null
            } else if (element is EmailSpec) {
                if (config.email != Level.Never) element else null
            } else if (element is PhoneSpec) {
                if (config.phone != Level.Never) element else null
            } else if (element is BillingAddressSpec) {
                if (config.address != Flag.Never) element else null
            } else if (element is PlaceholderSpec) {
                // Placeholder specs are swapped for whatever Tag.placeholderSpec builds for that
                // field; a null result drops the spec.
                Tag.placeholderSpec(element.field, errors, arguments.requiresMandate, config)
            } else {
                element
            }
            if (formElement != null) {
                shownSpecs.add(formElement)
            }
        }

        // Fields still uncovered after the loop get a placeholder built the same way; null results
        // are skipped.
        val extraSpecs = ArrayList<ParcelableValue>()
        for (filterType in missingFields) {
            val parcelableField = Tag.placeholderSpec(filterType, errors, arguments.requiresMandate, config)
            if (parcelableField != null) {
                extraSpecs.add(parcelableField)
            }
        }
        // Given specs come before added placeholders, and sortedWith is stable, so specs with
        // equal sort keys keep that order.
        val combined: List<ParcelableValue> = shownSpecs + extraSpecs
        val sortKey = SpecPosition(28)
        val sorted = combined.sortedWith(SelectorComparator(sortKey, 5))
        val formItems = ArrayList<Any?>()
        // Each sorted spec expands into zero or more items appended in order; most types yield
        // exactly one item.
        for (element2 in sorted) {
            val list2: List<Any?>
            if (element2 is StaticTextSpec) {
                val identifier = element2.identifier
                val stringResId = element2.stringResId
                list2 = listOf(StaticTextElement(stringResId, identifier))
            } else if (element2 is IntentTextSpec) {
                // The client secret is looked up only when a payload with an intent is present;
                // otherwise the element gets null.
                val intent = payload?.intent
                val clientSecret = if (intent != null) SideSheetDelegate.getClientSecretOrNull(intent) else null
                val identifier = element2.identifier
                list2 = listOf(TaskTokenStore(identifier, clientSecret))
            } else if (element2 is MarkerSpec) {
                val identifier = element2.identifier
                list2 = listOf(MarkerElement(identifier))
            } else if (element2 is DividerSpec) {
                list2 = listOf(DividerElement())
            } else if (element2 is MerchantTextSpec) {
                list2 = listOf(element2.transform(arguments.merchantName))
            } else if (element2 is TextValue) {
                val input = element2.value
                list2 = listOf(TextValueElement(input, arguments.merchantName))
            } else if (element2 is TwoFieldSpec) {
                // Both fields take their starting text from initialValues by their own identifier
                // and are grouped under one labelled section.
                val firstIdentifier = element2.firstIdentifier
                val firstField = TextFieldElement(
                    firstIdentifier,
                    TextFieldController(TextConfig(4), initialValue = arguments.initialValues[firstIdentifier])
                )
                val secondIdentifier = element2.secondIdentifier
                val secondField = TextFieldElement(
                    secondIdentifier,
                    TextFieldController(TextConfig(3), initialValue = arguments.initialValues[secondIdentifier])
                )
                val list3 = listOf(firstField, secondField)
                val str4 = Tag.resolveString(2131952017, arrayOf<Any?>(), emptyList())
                list2 = listOf(SectionFactory.withLabel(str4, list3))
            } else if (element2 is CheckboxSpec) {
                // The checkbox label is built from the merchant name rather than from the spec.
                val label = ErrorParcel(arrayOf<Any?>(arguments.merchantName), 3)
                val identifier = element2.identifier
                // parseBoolean gives true only for "true" in any letter case; a missing value or
                // any other text such as "yes" leaves the box unchecked.
                val checked = java.lang.Boolean.parseBoolean(arguments.initialValues[identifier])
                list2 = listOf(CheckboxElement(identifier, CheckboxController(label, checked)))
            } else if (element2 is ChoiceSpec) {
                // Choice items come from the shared ErrorResult.items list, not from the spec,
                // with the initial selection taken from initialValues.
                val items = ErrorResult.items
                val identifier = element2.identifier
                list2 = listOf(GraphRequest(identifier, items, arguments.initialValues[identifier]))
            } else if (element2 is StaticSpec) {
                list2 = listOf(StaticSpec.createElement())
            } else if (element2 is NameSpec) {
                list2 = listOf(element2.textSpec.transform(arguments.initialValues))
            } else if (element2 is EmailSpec) {
                list2 = listOf(element2.transform(arguments.initialValues))
            } else if (element2 is PhoneSpec) {
                list2 = listOf(element2.transform(arguments.initialValues))
            } else if (element2 is SimpleTextSpec) {
                list2 = listOf(element2.transform(arguments.initialValues))
            } else if (element2 is CodeFieldSpec) {
                val fieldConfig = CodeFieldConfig()
                val identifier = element2.identifier
                val controller = TextFieldController(fieldConfig, initialValue = arguments.initialValues[identifier])
                list2 = listOf(SectionFactory.single(TextFieldElement(identifier, controller), null))
            } else if (element2 is Spacing) {
                val m1 = Meta()
                val identifier = element2.identifier
                val controller = TextFieldController(m1, initialValue = arguments.initialValues[identifier])
                list2 = listOf(SectionFactory.single(SpacingFieldElement(identifier, controller), null))
            } else if (element2 is InfoTextSpec) {
                val a3 = element2.identifier
                list2 = listOf(StaticTextElement(2131952144, a3))
            } else if (element2 is DropdownSpec) {
                // The dropdown label is resolved from the spec's label resource, and its entries
                // come from the spec's own items.
                val dropdownConfig = StoppedState(
                    Tag.resolveString(element2.label.resourceId(), arrayOf<Any?>(), emptyList()),
                    element2.items
                )
                val identifier = element2.identifier
                val controller = DropdownController(dropdownConfig, arguments.initialValues[identifier])
                list2 = listOf(SectionFactory.single(DropdownElement(identifier, controller), null))
            } else if (element2 is CountrySpec) {
                val countryConfig = CountryConfig(element2.allowedCountries)
                val identifier = element2.identifier
                val controller = DropdownController(countryConfig, arguments.initialValues[identifier])
                list2 = listOf(SectionFactory.single(CountryElement(identifier, controller), null))
            } else if (element2 is BillingAddressSpec) {
                // Billing address is the one type that returns its list directly, so it may add
                // several items, using both initial and shipping values.
                list2 = element2.transform(arguments.initialValues, arguments.shippingValues)
            } else if (element2 is SepaMandateSpec) {
                list2 = listOf(element2.mandateText.transform(arguments.merchantName))
            } else if (element2 is PlaceholderSpec) {
                // Any placeholder spec that reaches this point contributes no form items.
                list2 = emptyList()
            } else if (element2 is PrimaryMandateSpec) {
                list2 = listOf(element2.mandateText.transform(arguments.merchantName, arguments.merchantName))
            } else {
                // A spec of any type not handled above throws here, so adding a new spec type
                // needs a new branch.
                if (element2 !is SecondaryMandateSpec) {
                    throw NoWhenBranchMatchedException()
                }
                list2 = listOf(element2.mandateText.transform(arguments.merchantName, arguments.merchantName))
            }
            formItems.addAll(list2)
        }
        return formItems
    }
}
