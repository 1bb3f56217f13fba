/*
 * Gathers many unrelated interface implementations in one class, where the constructor value kind
 * picks the behaviour of construct, create and toString, while most other overrides ignore it. The
 * main flow validates a new card: validateCardResult gets a configuration through fetchCardConfig,
 * then the companion's validateCardDetails checks the number, CVV, expiry and holder name, and
 * reports the outcome only through the shared static validationMessage. supportsFormat,
 * getCueReplacementBehavior and createParser accept the same eight subtitle MIME types. Other
 * members lazily build a shared error classification, merge payment method specs from caller JSON
 * with a bundled resource, set card shadow padding, create and start media codecs, and turn hex or
 * UTF-8 text into ByteData.
 */
package app.cards

import android.content.Context
import android.media.CamcorderProfile
import android.media.MediaCodec
import android.net.Uri
import android.os.Bundle
import android.os.Trace
import android.util.Log

import androidx.cardview.widget.CardView

import autherrors.CodedException

import bytes.ByteData

import camera.ProfileProvider

import card.CardDetails

import cards.CardDelegate

import clients.ClientFactory

import codec.CodecAdapter
import codec.CodecAdapterFactory
import codec.CodecConfiguration

import com.google.android.gms.internal.firebase_auth_api.zzac
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import components.ComponentContainer
import components.ComponentFactory
import components.ScopedComponentContainer

import constructors.ObjectConstructor

import dvb.DvbParser

import format.TrackFormat

import graph.ErrorClassification
import graph.MeRequestCallback

import hex.HexDigits

import intents.ConfirmableIntent

import keyframes.KeyframeSource

import keyframevalues.Keyframe

import lists.ListFactory

import loading.StreamParser

import logging.SdkLogger

import login.ProfileManager
import login.SdkException
import login.TokenRefreshInfo
import login.UserProfile

import media.SynchronousCodecAdapter
import media.WebvttParser

import mediautil.MediaUtil

import ml.MlComponent

import mp4vtt.Mp4VttParser

import navigation.BackStackEntry
import navigation.Destination
import navigation.ViewModelStoreProvider

import network.ApiResponse

import pgs.PgsParser

import sdk.AnalyticsManager
import sdk.SdkContext
import sdk.ServiceRegistry

import shadow.RoundedDrawable
import shadow.ShadowPadding

import shape.CornerSizeSpec

import sizing.SizeSpec

import specs.PaymentMethodSpec
import specs.SpecSerializer

import ssa.SsaParser

import subrip.SubripParser

import subtitle.SubtitleParser
import subtitle.SubtitleParserFactory

import suppliers.InstanceSupplier

import ttml.TtmlParser

import tx3g.Tx3gParser

import units.ScreenDensity

import upstream.DataSourceInputStream

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayDeque
import java.util.Calendar
import java.util.Objects
import java.util.UUID
import java.util.regex.Pattern

import kotlin.math.ceil

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class Utilities(val kind: Int) : KeyframeSource, Continuation<Any, Task<Void>>, ComponentFactory, TokenRefreshInfo,
    MeRequestCallback, SubtitleParserFactory, CornerSizeSpec, ProfileProvider, StreamParser
,ListFactory,CodecAdapterFactory,ObjectConstructor,InstanceSupplier,OnFailureListener,SizeSpec{

    // The JSONObject argument is never read, so every instance built this way has kind 11.
    constructor(obj : JSONObject):this(11)

    // Returns a new empty container on each call: an ArrayDeque for kind 19 and an
    // insertion-ordered LinkedHashMap for any other kind.
    override fun construct(): Any {
        return when(kind){
            19 -> ArrayDeque<Any>()
            else -> LinkedHashMap<Any, Any>()
        }
    }


    // Returns a new mutable ArrayList on each call, so callers never share a list.
    override fun get(): Any {
        return ArrayList<Any>()
    }


    // Always returns 0 pixels, whatever the size and density.
    override fun toPx(shapeSize: Long, density: ScreenDensity): Float {
        return 0f;
    }


    override fun isValueChanged(progress: Float): Boolean {
        return false
    }


    // Always throws, so callers must not reach this on this class.
    override fun isCachedValueEnabled(progress: Float): Boolean {
        throw IllegalStateException("not implemented");
    }


    override fun getEndProgress(): Float {
        return 1f
    }


    override fun getStartDelayProgress(): Float {
        return 0f
    }


    // Always throws, while isEmpty reports true, so callers that check isEmpty first never get
    // here.
    override fun getCurrentKeyframe(): Keyframe {
        throw IllegalStateException("not implemented");
    }


    override fun isEmpty(): Boolean {
        return true
    }


    // Hands the query straight to CamcorderProfile, so the result depends on what the device
    // reports for that camera and quality.
    override fun getProfile(cameraId: Int, quality: Int): CamcorderProfile? {
        return CamcorderProfile.get(cameraId, quality)
    }


    override fun hasProfile(cameraId: Int, quality: Int): Boolean {
        return CamcorderProfile.hasProfile(cameraId, quality)
    }

    // Both branches cast the container to ScopedComponentContainer, so any other container type
    // throws ClassCastException. Each branch requests one dependency, discards it, and returns a
    // new instance.
    override fun create(container: ComponentContainer): Any {
        return when (kind) {
            6 -> {
                (container as ScopedComponentContainer).get(com.google.mlkit.common.sdkinternal.i_2::class.java)
                MlComponent()
            }
            else -> {
                (container as ScopedComponentContainer).get(com.google.mlkit.common.sdkinternal.a_2::class.java)
                com.google.mlkit.common.sdkinternal.b_2(0)
            }
        }
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri?, inputStream : DataSourceInputStream):Any? {
        val streamReader = InputStreamReader(inputStream)
        val bufferedReader = BufferedReader(streamReader)
        return MediaUtil.parseTimestamp(bufferedReader.readLine())
    }

    override fun supportsFormat(format: TrackFormat): Boolean {
        val mime = format.mimeType
        // A null MIME type matches none of the eight values, so it gives false rather than an
        // exception.
        return Objects.equals(mime, "text/x-ssa") ||
                Objects.equals(mime, "text/vtt") ||
                Objects.equals(mime, "application/x-mp4-vtt") ||
                Objects.equals(mime, "application/x-subrip") ||
                Objects.equals(mime, "application/x-quicktime-tx3g") ||
                Objects.equals(mime, "application/pgs") ||
                Objects.equals(mime, "application/dvbsubs") ||
                Objects.equals(mime, "application/ttml+xml")
    }

    // The same eight types as supportsFormat split into two groups: the first four return 2 and
    // the others return 1. Any other type, null included, falls through the when and throws.
    override fun getCueReplacementBehavior(subtitle: TrackFormat): Int {
        when (subtitle.mimeType) {
            "application/x-quicktime-tx3g",
            "application/x-mp4-vtt",
            "application/dvbsubs",
            "application/pgs" -> return 2

            "text/x-ssa",
            "text/vtt",
            "application/x-subrip",
            "application/ttml+xml" -> return 1
        }
        throw IllegalArgumentException("Unsupported MIME type: ${subtitle.mimeType}")
    }

    // Only a non-null MIME type is matched. DvbParser, Tx3gParser and SsaParser get the format's
    // initialization data; the others are built without it.
    override fun createParser(format: TrackFormat): SubtitleParser {
        val mimeType = format.mimeType
        if (mimeType != null) {
            val initializationData = format.initializationData
            when (mimeType) {
                "application/dvbsubs" -> return DvbParser(initializationData)
                "application/pgs" -> return PgsParser(12)
                "application/x-mp4-vtt" -> return Mp4VttParser(17)
                "text/vtt" -> return WebvttParser()
                "application/x-quicktime-tx3g" -> return Tx3gParser(initializationData)
                "text/x-ssa" -> return SsaParser(initializationData)
                "application/x-subrip" -> return SubripParser()
                "application/ttml+xml" -> return TtmlParser()
            }
        }
        // Reached for a null MIME type or an unlisted one, with null printed in the message in the
        // first case.
        throw IllegalArgumentException("Unsupported MIME type: $mimeType")
    }

    // The Boolean result comes from the shared validationMessage after validateCardDetails runs:
    // an empty message means every check passed. Concurrent calls share that field because it is
    // static.
    suspend fun validateCardResult(cardDetails: CardDetails, sdkContext: SdkContext): Boolean {

        val response = fetchCardConfig(sdkContext)
        val isSuccess = response.isSuccess
        val responseBody = response.body

        // A failed fetch skips validation altogether and stores the response body as the message.
        if (isSuccess) {
            SdkLogger.log(null, "NewCardAdditionValidation", "Card validation data fetched successfully")
            logEvent("CARD_VALIDATION_API_SUCCESS")
            // Any exception in this block, such as missing networks or cardHolderName keys, or a
            // non-numeric length in a network entry, is caught below and turns into a false
            // result.
            return try {
                val responseObj = JSONObject(responseBody)

                val networks = responseObj.getJSONArray("networks")

                val cardHolderCriteria: JSONObject =
                    responseObj.getJSONObject("cardHolderName")

                validateCardDetails(networks, cardDetails, cardHolderCriteria)
                validationMessage.isEmpty()
            }

            catch (e:Exception){
                // If the exception has no message, a fixed fallback text is stored, so the message
                // is never left empty on failure.
                validationMessage = e.message ?: "Error parsing card validation data"
                return false
            }
        } else {
            logEvent("CARD_VALIDATION_API_FAILURE", mapOf("errorMessage" to responseBody.toString()))
            validationMessage = responseBody.toString()
            return false
        }
    }

    // Records the call, builds a client for the given SDK context, and requests the card
    // configuration endpoint through a helper. A result that is not an ApiResponse makes the cast
    // throw ClassCastException.
    suspend fun fetchCardConfig(sdkContext: SdkContext): ApiResponse {
        SdkLogger.log(null, "NewCardAdditionValidation", "Fetching card validation data from API")
        logEvent("CARD_VALIDATION_API_CALLED")
        val apiClient = ClientFactory.create(sdkContext)
        return org.slf4j.helpers.m_2.f(14, apiClient, "https://api.example/web-sdk/v1/cards/config", null) as ApiResponse
    }

    // Sends one analytics event with each entry of params attached as a parameter.
    private fun logEvent(
        eventName: String,
        params: Map<String, Any?> = emptyMap()
    ) {
        // Every failure, from the registry lookup to the send, is swallowed, so a missing
        // analytics service never affects validation.
        try {
            val analyticsManager = ServiceRegistry.getInstance().get(AnalyticsManager::class.java) as AnalyticsManager
            val event = analyticsManager.createEvent(eventName)

            params.forEach { (key, value) ->
                event.putParam(key, value)
            }

            analyticsManager.send(event)
        } catch (e: Exception) {
            // Analytics errors are ignored
        }

    }

    // Turns the outcome of the earlier task into a Task<Void>. Success gives a completed task with
    // a null result. Failure gives a failed task that wraps the exception message in a
    // CodedException with the INTERNAL_ERROR code.
    override fun then(task: Task<Any>): Task<Void> {
        if (task.isSuccessful) {
            return Tasks.forResult<Void>(null)
        }

        val exception = task.exception
        // A failed task without an exception passes an empty string instead of null.
        val exceptionMessage = if (exception != null) exception.message else ""

        return Tasks.forException<Void>(
            CodedException(
                "INTERNAL_ERROR",
                zzac.zzb(exceptionMessage)
            )
        )
    }
    override fun onFailure(e: Exception) {
        Log.e("OptionalModuleUtils","Failed to check feature availability",e)
    }

    // Together with grantType, supplies the fixed path and grant type for the token refresh
    // request.
    override fun graphPath(): String {
        return "oauth/access_token"
    }

    override fun grantType(): String {
        return "fb_extend_sso_token";
    }


    /**
     * Responds to a completed `me` request by storing the returned profile as the current one.
     */
    override fun onSuccess(obj: JSONObject?) {
        // optString returns an empty string for a missing key, so in practice this check only
        // stops a null response object.
        val facebookId = obj?.optString("id")

        if (obj == null || facebookId == null) {
            Log.w("M", "No user ID returned on Me request")
            return
        }
        val link = obj.optString("link")
        // The explicit null default means a missing picture leaves the picture Uri null instead of
        // parsing an empty string.
        val pictureUrlString = obj.optString("profile_picture", null)
        val user = UserProfile(facebookId,
                obj.optString("first_name"), obj.optString("middle_name"),
                obj.optString("last_name"), obj.optString("name"),
                link?.let { linkUri -> Uri.parse(link) },
                pictureUrlString?.let { pictureUri -> Uri.parse(pictureUrlString) })
        // The newly built profile replaces the current one held by ProfileManager.
        ProfileManager.getInstance().setCurrentProfile(user, true)
    }

    override fun onError(error: SdkException?) {
        Log.e("M", "Got unexpected exception: $error")
    }

    // Only kind 28 gets a fixed name; every other kind uses the default object text.
    override fun toString(): String {
        return when (kind) {
            28 -> "ZeroCornerSize"
            else -> super.toString()
        }
    }

    companion object{
        /**
         * Shared by every instance and call. The card checks write it, and an empty value after
         * validateCardDetails means the card passed.
         */
        @JvmField
        var validationMessage: String = ""

        /**
         * A shared instance with kind 3, built once when the companion is first used.
         */
        @JvmField
        val instance : Utilities = Utilities(3)

        /**
         * Merges the spec list supplied by the caller with specs from the bundled lpms.json
         * resource. Bundled specs are added only for payment method types of the intent that the
         * supplied list lacks. For example, if the intent lists types a and b and the supplied
         * JSON has only a, then only the bundled specs of type b are added, after the supplied
         * ones.
         */
        @JvmStatic
        fun loadSpecs(
                provider: String?,
                stripeIntent: ConfirmableIntent,
        ): SpecLoadResult {
            val optionalFrameworkNames: List<String> = stripeIntent.paymentMethodTypes()
            val allImports: String?

            val discoveredLibraries = ArrayList<PaymentMethodSpec>()

            // Parse the specs supplied by the caller, if any
            val isProviderListed: Boolean
            // A null or empty provider skips parsing, so no error is reported and only bundled
            // specs can fill the list.
            if (!provider.isNullOrEmpty()) {
                val jsonParse = SpecSerializer.deserializeList(provider)

                // True when the supplied specs could not be parsed
                isProviderListed = jsonParse.isFailure

                // Holds the parse error message, or null when parsing worked or was skipped.
                allImports = jsonParse.exceptionOrNull()?.message

                // On a parse failure nothing from the provider is kept, but bundled specs can
                // still fill every requested type.
                discoveredLibraries.addAll(jsonParse.getOrDefault(emptyList()))
            } else {
                isProviderListed = false
                allImports = null
            }

            // Create a set for quick lookups of the already known types
            val libraryNames = discoveredLibraries.map { it.type }.toSet()

            // Payment method types that are NOT found in the existing list
            val remainingNamesToSearch = optionalFrameworkNames.filter { it !in libraryNames }

            // The bundled resource is read only when some requested type is still missing.
            if (remainingNamesToSearch.isNotEmpty()) {
                var bundledModules: List<PaymentMethodSpec>? = null

                // Load the bundled spec data
                val builtInModuleData =
                    Utilities::class.java.getClassLoader()!!.getResourceAsStream("lpms.json")
                        ?.bufferedReader(Charsets.UTF_8)
                        .use { reader ->
                            reader?.readText()
                        }

                if (builtInModuleData != null) {
                    // A bundle that fails to parse is treated the same as an empty one, and no
                    // error is reported for it.
                    bundledModules = SpecSerializer.deserializeList(builtInModuleData).getOrDefault(emptyList())
                }

                // Keep the bundled specs whose type is still missing
                val additionalLibraries = (bundledModules ?: emptyList()).filter { it.type in remainingNamesToSearch }

                discoveredLibraries.addAll(additionalLibraries)
            }

            // The result holds the merged list, whether the supplied JSON failed to parse, and
            // that failure's message.
            return SpecLoadResult(discoveredLibraries, isProviderListed, allImports)
        }

        @JvmStatic
        fun parseErrorCodes(responseObj: JSONObject): HashMap<Int, HashSet<Int>?>? {
            val itemsArray = responseObj.optJSONArray("items") ?: return null
            if (itemsArray.length() == 0) return null

            val errorsMap = HashMap<Int, HashSet<Int>?>()
            for (errorIndex in 0 until itemsArray.length()) {
                val errorObj = itemsArray.optJSONObject(errorIndex)
                if (errorObj != null) {
                    val code = errorObj.optInt("code")
                    // optInt gives 0 for a missing or non-numeric code, so such entries are
                    // dropped.
                    if (code != 0) {
                        val subcodesArray = errorObj.optJSONArray("subcodes")
                        // A missing or empty subcodes array maps the code to null, not to an empty
                        // set. For example, {"code":5} gives 5 -> null, while
                        // {"code":5,"subcodes":[0,7]} gives 5 -> {7}.
                        val subcodesSet = if (subcodesArray != null && subcodesArray.length() > 0) {
                            val set = HashSet<Int>()
                            for (subcodeIndex in 0 until subcodesArray.length()) {
                                val subcode = subcodesArray.optInt(subcodeIndex)
                                if (subcode != 0) {
                                    set.add(subcode)
                                }
                            }
                            set
                        } else {
                            null
                        }
                        // If a code appears twice, the later item replaces the earlier entry.
                        errorsMap[code] = subcodesSet
                    }
                }
            }
            return errorsMap
        }

        @JvmStatic
        @Throws(JSONException::class)
        fun validateCardDetails(
            networks: JSONArray,
            cardDetails: CardDetails,
            cardHolderNameValidationCriteria: JSONObject
        ){
            // On a match, findCardNetworkIndex clears validationMessage, so any message left over
            // from an earlier call is gone before the later checks run.
            val cardNetworkIndex = findCardNetworkIndex(cardDetails, networks)
            if (cardNetworkIndex == null) {
                validationMessage = "Invalid Card Number. Please enter a valid card number."
                return
            }
            val cardObj = networks.getJSONObject(cardNetworkIndex)
            // The CVV is checked against the matched network's rules only, and the cast throws if
            // cvv is not a String.
            if (!validateCvv(cardDetails.cvv as String, cardObj)) {
                validationMessage = "Invalid CVV. Please enter a valid CVV."
                return
            }
            if (!validateCardExpiry(cardDetails)) {
                validationMessage = "Invalid Expiry Date. Please enter a valid expiry date."
                return
            }
            // The Boolean result is not used here. A name that does not match leaves its message
            // in validationMessage, which is what the caller checks.
            validateCardHolderName(
                cardDetails.cardHolderName as String,
                cardHolderNameValidationCriteria
            )
        }

        /**
         * Returns the index of the first network whose rules accept the number, so the order of
         * the networks array decides ties.
         */
        private fun findCardNetworkIndex(
            cardDetails: CardDetails,
            networks: JSONArray
        ): Int? {
            for (networkIndex in 0 until networks.length()) {
                val cardObj = networks.getJSONObject(networkIndex)
                val isCardNumberValid = validateCardNumber(cardDetails.cardNumber as String, cardObj)
                if (isCardNumberValid) {
                    validationMessage = ""
                    return networkIndex
                }
            }
            validationMessage = "Invalid Card Number. Please enter a valid card number"
            return null
        }

        /**
         * A number passes only if its length equals the network's cardNumberLength, the network's
         * pattern occurs in it, and the Luhn sum is a multiple of ten.
         */
        private fun validateCardNumber(
            cardNumber: String,
            cardObject: JSONObject
        ): Boolean {
            SdkLogger.log(null, "NewCardAdditionValidation", "Validating Card Number")
            // A missing length gives an empty string, and toInt on it throws
            // NumberFormatException.
            val cardNumberLength = cardObject.optString("cardNumberLength")
            val cardNumberRegex = Pattern.compile(cardObject.optString("verification"))
            // find succeeds if the pattern occurs anywhere in the number, so only anchors in the
            // supplied pattern force a whole-string match.
            if (cardNumber.length != cardNumberLength.toInt() || !cardNumberRegex.matcher(cardNumber).find()) {
                return false
            }
            SdkLogger.log(null, "NewCardAdditionValidation", "Validating Card Number using Luhn Algorithm")
            // Luhn checksum: every second digit from the right is doubled
            var sum = 0
            var doubleDigit = false
            // Walks from the rightmost digit, doubling every second digit. Adding digit / 10 and
            // digit % 10 sums the two digits of a doubled value, so 9 becomes 18 and then 9. For
            // 79927398713 the sum is 70, so the number passes.
            for (index in cardNumber.length - 1 downTo 0) {
                var digit = cardNumber[index] - '0'
                if (doubleDigit) {
                    digit *= 2
                }
                sum += digit / 10 + digit % 10
                doubleDigit = !doubleDigit
            }
            return sum % 10 == 0
        }

        /**
         * Uses matches, so the whole name must fit the supplied pattern. A missing verification
         * key compiles an empty pattern, which only an empty name matches.
         */
        private fun validateCardHolderName(
            cardHolderName: String,
            cardHolderNameValidationCriteria: JSONObject
        ): Boolean {
            val cardHolderNameRegexPattern: String = cardHolderNameValidationCriteria.optString("verification")
            val cardHolderNameRegex = Pattern.compile(cardHolderNameRegexPattern)
            return if (cardHolderNameRegex.matcher(cardHolderName).matches()) {
                true
            } else {
                validationMessage =  "Invalid Card Holder Name. Please enter a valid card holder name."
                false
            }
        }

        /**
         * The CVV must be 3 or 4 digits and also exactly the network's cvvLength. For example,
         * "123" passes only when cvvLength is 3. A missing cvvLength makes toInt throw, but only
         * after the digit pattern has matched.
         */
        private fun validateCvv(
            cvv: String,
            cardObj: JSONObject
        ): Boolean {
            val cvvLengthStr:String = cardObj.optString("cvvLength")
            SdkLogger.log(null, "NewCardAdditionValidation", "Validating CVV")
            val cvvVerificationRegex = "^[0-9]{3,4}$"
            val cvvRegex = Pattern.compile(cvvVerificationRegex)

            if( !cvvRegex.matcher(cvv).matches())
                return false
            return cvv.length == cvvLengthStr.toInt()
        }

        /**
         * Both fields must be exactly two and four digits: months 01 to 12 and years 2011 to 2099.
         * The date is then compared with the current calendar month.
         */
        private fun validateCardExpiry(cardDetails: CardDetails): Boolean {
            SdkLogger.log(null, "NewCardAdditionValidation", "Validating Card Expiry Date")
            val monthRegex = Pattern.compile("^(0[1-9]|1[0-2])$")
            val yearRegex = Pattern.compile("^20((1[1-9])|([2-9][0-9]))$")
            // The casts throw if either expiry field is not a String. These casts sit outside the
            // try below, so that exception goes to the caller.
            val expiryMonth = cardDetails.expiryMonth as String
            if (expiryMonth.isEmpty()) {
                return false
            }
            val expiryYear = cardDetails.expiryYear as String
            if (expiryYear.isEmpty() ||
                expiryMonth.length != 2 || !monthRegex.matcher(expiryMonth).matches() ||
                expiryYear.length != 4 || !yearRegex.matcher(expiryYear).matches()) {
                return false
            }
            SdkLogger.log(null, "NewCardAdditionValidation", "Checking if expiry date is in the future")
            try {
                // The patterns already guarantee numeric values and a valid month, so these checks
                // only repeat them.
                val month = expiryMonth.toIntOrNull()
                val year = expiryYear.toIntOrNull()
                if (month == null || year == null || month !in 1..12) {
                    return false
                }
                val cal = Calendar.getInstance()
                val currentYear = cal[Calendar.YEAR]
                val currentMonth = cal[Calendar.MONTH] + 1  // Calendar months are 0-11, need 1-12
                // Card must expire in the current month or later
                return year > currentYear || (year == currentYear && month >= currentMonth)
            }
            catch (_: Exception) {
                return false
            }
        }

        /**
         * Each entry gets a new random UUID string as its id, so two entries for the same
         * destination are still distinct.
         */
        @JvmStatic
        fun createBackStackEntry(
            context: Context?,
            destination: Destination,
            arguments: Bundle?,
            hostLifecycleState: androidx.lifecycle.t_2,
            viewModelStoreProvider: ViewModelStoreProvider?
        ): BackStackEntry {
            val id = UUID.randomUUID().toString()
            return BackStackEntry(context, destination, arguments, hostLifecycleState, viewModelStoreProvider, id, null)
        }

        /**
         * Builds a new classification with two fixed code maps, each code mapped to null rather
         * than to a set of subcodes. The other four arguments are null.
         */
        @JvmStatic
        fun createDefaultClassification(): ErrorClassification {
            return ErrorClassification(
                null,
                hashMapOf<Int, Set<Int>?>(
                    2 to null,
                    4 to null,
                    9 to null,
                    17 to null,
                    341 to null
                ),
                hashMapOf<Int, Set<Int>?>(
                    102 to null,
                    190 to null,
                    412 to null
                ),
                null,
                null,
                null
            )
        }

        @JvmStatic
        @Throws(IOException::class)
        fun createCodec(configuration: CodecConfiguration): MediaCodec {
            val name = configuration.codecInfo.name
            Trace.beginSection("createCodec:$name")
            val codec = MediaCodec.createByCodecName(name)
            Trace.endSection()
            return codec
        }

        @JvmStatic
        fun decodeHex(input: String): ByteData {
            require(input.length % 2 == 0) { "Unexpected hex string: $input" }

            val result: ByteArray = ByteArray(input.length / 2) { i: Int ->
                val firstDigit = HexDigits.decode(input[i * 2]).toInt()
                val secondDigit = HexDigits.decode(input[i * 2 + 1]).toInt()
                ((firstDigit shl 4) + secondDigit).toByte()
            }
            return ByteData(result)
        }

        @JvmStatic
        fun encodeUtf8(str: String): ByteData {
            val data = str.toByteArray(Charsets.UTF_8)
            val internal = ByteData(data)
            internal.utf8 = str
            return internal
        }
    }


    @Synchronized
    fun getDefaultClassification(): ErrorClassification {
        if (ErrorClassification.defaultClassification == null) {
            ErrorClassification.defaultClassification = createDefaultClassification()
        }
        return ErrorClassification.defaultClassification!!
    }
    // Copies the radius and the card's two padding flags into the background drawable. The
    // drawable recomputes its bounds and redraws only when one of them changed. Shadow padding is
    // set afterwards.
    fun setMaxElevation(cardDelegate : CardDelegate,cornerRadius: Float){
        val cardViewDelegate = cardDelegate.cardBackground as RoundedDrawable
        val cardView = cardDelegate.cardView as CardView
        val useCompatPadding = cardView.useCompatPadding
        val preventCornerOverlap = cardView.preventCornerOverlap
        if (cornerRadius != cardViewDelegate.padding || cardViewDelegate.insetForPadding != useCompatPadding || cardViewDelegate.insetForRadius != preventCornerOverlap
        ) {
            cardViewDelegate.padding = cornerRadius
            cardViewDelegate.insetForPadding = useCompatPadding
            cardViewDelegate.insetForRadius = preventCornerOverlap
            cardViewDelegate.updateBounds(null)
            cardViewDelegate.invalidateSelf()
        }
        // Without compat padding no space is reserved for the shadow, so all four paddings are
        // zero.
        if (!cardView.useCompatPadding) {
            cardDelegate.setShadowPadding(0, 0, 0, 0)
            return
        }
        val maxShadowSize: Float = (cardDelegate.cardBackground as RoundedDrawable).padding
        val radius: Float = (cardDelegate.cardBackground as RoundedDrawable).radius
        // Padding is rounded up to whole pixels so the shadow is never clipped. For example, a
        // computed 3.2 becomes 4.
        val hPadding: Int = ceil(
                ShadowPadding.horizontalPadding(
                    maxShadowSize,
                    radius,
                    cardView.preventCornerOverlap
                ).toDouble()
        ).toInt()
        val vPadding = ceil(
                ShadowPadding.verticalPadding(
                    maxShadowSize,
                    radius,
                    cardView.preventCornerOverlap
                ).toDouble()
        ).toInt()
        // Horizontal padding goes on left and right, and vertical padding on top and bottom.
        cardDelegate.setShadowPadding(hPadding, vPadding, hPadding, vPadding)
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: CodecConfiguration): CodecAdapter {
        var codec : MediaCodec?= null
        try {
            codec = createCodec(configuration)
            Trace.beginSection("configureCodec")
            codec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, 0)
            Trace.endSection()
            Trace.beginSection("startCodec")
            codec.start()
            Trace.endSection()
            return SynchronousCodecAdapter(codec)
        } catch (e: IOException) {
            // A codec that was created but failed to configure or start is released before the
            // exception is rethrown, so no codec instance is leaked. If creation itself failed,
            // codec is still null and nothing is released.
            codec?.release()
            throw e
        } catch (e: RuntimeException) {
            codec?.release()
            throw e
        }
    }

}
