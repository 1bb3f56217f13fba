/*
 * Rebuilds app parcelable objects from an Android Parcel through one Parcelable.Creator whose
 * integer kind, fixed at construction, picks one of 29 numbered layouts (0 to 28) or, for any
 * other value, the ConfigParcelN layout. createFromParcel reads fields strictly in the order the
 * writer produced them: nullable nested objects are preceded by an int presence marker, booleans
 * travel as ints, and enums travel as their name strings. Several kinds hand the parcel to the
 * target's own constructor or to nested CREATOR objects, so those objects read part of the layout
 * themselves. newArray uses the same kind numbering to allocate typed arrays, so both methods must
 * change together when a kind is added.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.adapter.DataParcelM
import app.adapter.DataParcelR
import app.adapter.EmptyParcelE
import app.adapter.EmptyParcelL
import app.adapter.ErrorParcel
import app.adapter.ErrorParcelN
import app.adapter.PairResultParcel
import app.adapter.ResultParcelA
import app.adapter.ResultParcelB
import app.adapter.ResultParcelC
import app.adapter.StatusParcel
import app.config.ConfigParcel
import app.detail.Border
import app.detail.DetailParcel
import app.init.ChannelErrorReporter
import app.mode.ConfigParcelN
import app.mode.EmptyParcelJ
import app.mode.EmptyParcelK
import app.mode.ModeEnum
import app.mode.StringParcelL
import app.model.Feature
import app.model.ItemRef
import app.model.ParcelableRef
import app.parcel2.Config
import app.parcel2.Drawable2
import app.parcel2.Entry
import app.parcel2.Extra
import app.parcel2.Filter
import app.parcel2.Header
import app.parcel2.Link
import app.parcel2.Meta
import app.parcel2.Options
import app.result.ParcelE
import app.result.ParcelM
import app.saved.ParcelG
import app.state.ParcelA
import app.state.ParcelB
import app.text.ExtendedPairParcel
import app.text.PairParcel
import app.text.TextParcelA
import app.text.TextParcelB
import app.text.TextParcelC
import app.text.TextParcelD
import app.text.TextParcelF
import app.value.IntValueParcel
import app.views.RestoredStateParcel
import app.views.SavedStateParcel
import location.Icon
import java.util.ArrayList

/** One creator for many parcelable types; [kind] selects which type is built. */
@Suppress("UNCHECKED_CAST")
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any> {

    /**
     * Each branch must consume exactly the bytes its writer produced, in the same order; reading
     * one field too many or too few shifts every later read, so a branch changes only together
     * with the matching writer. Kinds 0, 8, 9, 11, 12, 13 and 14 pass the whole parcel to the
     * target's constructor.
     */
    override fun createFromParcel(parcel: Parcel): Any = when (kind) {
        0 -> PlainParcel(parcel)
        1 -> TextParcelA(parcel.readString())
        2 -> TextParcelB(parcel.readString())
        3 -> TextParcelC(parcel.readString())
        4 -> TextParcelD(parcel.readString())
        // Each ItemRef is guarded by an int marker: 0 means null and nothing more is read for that
        // field, any other value means ItemRef fields follow. For example the sequence 0, s1, s2,
        // 1, ItemRef yields a null first ref and a populated last ref.
        5 -> PairParcel(
            if (parcel.readInt() == 0) null else ItemRef.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ItemRef.CREATOR.createFromParcel(parcel)
        )
        6 -> TextParcelF(parcel.readString())
        7 -> ExtendedPairParcel(
            if (parcel.readInt() == 0) null else ItemRef.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else ItemRef.CREATOR.createFromParcel(parcel),
            parcel.readString()
        )
        8 -> ParcelA(parcel)
        9 -> ParcelB(parcel)
        10 -> {
            val text = parcel.readString()
            val link = if (parcel.readInt()==0) null else Link.CREATOR.createFromParcel(parcel)
            val extra = if (parcel.readInt()==0) null else Extra.CREATOR.createFromParcel(parcel)
            // Filter here, and Options below, have no presence marker, so they are always read
            // from the stream and never null.
            val filter = Filter.CREATOR.createFromParcel(parcel)
            val header = if (parcel.readInt()==0) null else Header.CREATOR.createFromParcel(parcel)
            val icon = if (parcel.readInt()==0) null else Icon.CREATOR.createFromParcel(parcel)
            // Any nonzero int reads as true, so 1 and -1 both give true and only 0 gives false.
            val primaryFlag = parcel.readInt()!=0
            val secondaryFlag = parcel.readInt()!=0
            val options = Options.CREATOR.createFromParcel(parcel)
            val featureCount = parcel.readInt()
            // The ArrayList constructor throws for a negative count; each feature is stored as its
            // enum name, so a null string fails the !! check and an unknown name makes valueOf
            // throw IllegalArgumentException.
            val ids = ArrayList<Feature>(featureCount).apply {
                repeat(featureCount) { add(Feature.valueOf(parcel.readString()!!)) }
            }
            val featureFlag = parcel.readInt()!=0
            val primaryStrings = parcel.createStringArrayList()
            val secondaryStrings = parcel.createStringArrayList()
            // readParcelable reads the class name written by writeParcelable and resolves it with
            // this class loader, so the drawable may be null or a subtype, unlike the direct
            // CREATOR reads above.
            val drawable = parcel.readParcelable<Drawable2>(ConfigParcel::class.java.classLoader)
            val entryCount = parcel.readInt()
            val entries = ArrayList<Entry>(entryCount)
            var entryIndex = 0
            // The helper reads one entry into the list and returns the next index.
            while (entryIndex != entryCount) {
                entryIndex = ChannelErrorReporter.addFromParcel(Entry.CREATOR, parcel, entries, entryIndex, 1)
            }
            val meta = if (parcel.readInt()==0) null else Meta.CREATOR.createFromParcel(parcel)
            ConfigParcel(text,link,extra,filter,header,icon,primaryFlag,secondaryFlag,options,ids,featureFlag,primaryStrings,secondaryStrings,drawable,entries,meta)
        }
        11 -> ParcelG(parcel)
        12 -> SavedStateParcel(parcel)
        13 -> RestoredStateParcel(parcel)
        14 -> {
            // The constructor reads its own fields first; value comes afterwards through
            // readValue, which carries its own type tag, and the cast throws ClassCastException if
            // that tag held anything other than an Integer or null.
            val state = IntValueParcel(parcel)
            state.value =  parcel.readValue(IntValueParcel::class.java.classLoader) as Int?
            state
        }
        15 -> ResultParcelA(
            ParcelM.CREATOR.createFromParcel(parcel),
            if (parcel.readInt()==0)null else ParcelE.CREATOR.createFromParcel(parcel)
        )
        16 -> ResultParcelB(
            ParcelM.CREATOR.createFromParcel(parcel),
            if (parcel.readInt()==0)null else ParcelE.CREATOR.createFromParcel(parcel)
        )
        17 -> ResultParcelC(
            ParcelM.CREATOR.createFromParcel(parcel),
            if (parcel.readInt()==0)null else ParcelE.CREATOR.createFromParcel(parcel)
        )
        // The int is read and discarded so later reads stay aligned; the result is the shared
        // object instance, not a new one. Kinds 21, 26 and 27 follow the same pattern.
        18 -> {
            parcel.readInt()
            EmptyParcelE
        }
        19 -> StatusParcel(
            if (parcel.readInt()==0)null else DataParcelR.CREATOR.createFromParcel(parcel),
            if (parcel.readInt()==0)null else Border.CREATOR.createFromParcel(parcel),
            parcel.readParcelable<ParcelableRef>(StatusParcel::class.java.classLoader)
        )
        // readSerializable yields null for a null entry, which the nullable cast keeps; any
        // non-Throwable object makes the cast throw.
        20 -> ErrorParcel(parcel.readSerializable() as Throwable?)
        21 -> {
            parcel.readInt()
            EmptyParcelL
        }
        22 -> DataParcelM(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()!=0
        )
        23 -> ErrorParcelN(parcel.readSerializable() as Throwable?)
        // The middle DetailParcel is read through its CREATOR without class name or marker, so it
        // is always present, while the outer two use readParcelable and may be null.
        24 -> PairResultParcel(
            parcel.readParcelable<ParcelM>(PairResultParcel::class.java.classLoader),
            DetailParcel.CREATOR.createFromParcel(parcel),
            parcel.readParcelable<ParcelE>(PairResultParcel::class.java.classLoader)
        )
        // Same layout as kind 22: three strings, then a boolean stored as an int.
        25 -> DataParcelR(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt()!=0
        )
        26 -> {
            parcel.readInt()
            EmptyParcelJ
        }
        27 -> {
            parcel.readInt()
            EmptyParcelK
        }
        28 -> StringParcelL(parcel.readString())
        else -> {
            // Every kind not matched above, negative values included, reads the ConfigParcelN
            // layout. Unlike kind 10 it has no Filter before the header, adds a Config and a label
            // after the two flags, and reads trailingFlag, Filter and a ModeEnum name after the
            // entries.
            val text = parcel.readString()
            val link = if (parcel.readInt()==0) null else Link.CREATOR.createFromParcel(parcel)
            val extra = if (parcel.readInt()==0) null else Extra.CREATOR.createFromParcel(parcel)
            val header = if (parcel.readInt()==0) null else Header.CREATOR.createFromParcel(parcel)
            val icon = if (parcel.readInt()==0) null else Icon.CREATOR.createFromParcel(parcel)
            val primaryFlag = parcel.readInt()!=0
            val secondaryFlag = parcel.readInt()!=0
            val config = Config.CREATOR.createFromParcel(parcel)
            val label = parcel.readString()
            val options = Options.CREATOR.createFromParcel(parcel)
            val featureCount = parcel.readInt()
            val ids = ArrayList<Feature>(featureCount).apply {
                repeat(featureCount) { add(Feature.valueOf(parcel.readString()!!)) }
            }
            val featureFlag = parcel.readInt()!=0
            val primaryStrings = parcel.createStringArrayList()
            val secondaryStrings = parcel.createStringArrayList()
            val drawable = parcel.readParcelable<Drawable2>(ConfigParcelN::class.java.classLoader)
            val entryCount = parcel.readInt()
            val entries = ArrayList<Entry>(entryCount)
            var entryIndex = 0
            // The helper reads one entry into the list and returns the next index.
            while (entryIndex != entryCount) {
                entryIndex = ChannelErrorReporter.addFromParcel(Entry.CREATOR, parcel, entries, entryIndex, 1)
            }
            val trailingFlag = parcel.readInt()!=0
            val filter = Filter.CREATOR.createFromParcel(parcel)
            // A null or unknown mode name throws instead of producing a default.
            val mode = ModeEnum.valueOf(parcel.readString()!!)
            ConfigParcelN(text,link,extra,header,icon,primaryFlag,secondaryFlag,config,label,options,ids,featureFlag,primaryStrings,secondaryStrings,drawable,entries,trailingFlag,filter,mode)
        }
    }

    /**
     * The numbering must match createFromParcel, so kind 14 here yields an IntValueParcel array
     * just as it builds an IntValueParcel there. The unchecked cast succeeds at run time because
     * every reference array is an Object array on the JVM; a negative size throws
     * NegativeArraySizeException.
     */
    override fun newArray(size: Int): Array<Any?> = when (kind) {
        0 -> arrayOfNulls<PlainParcel>(size)
        1 -> arrayOfNulls<TextParcelA>(size)
        2 -> arrayOfNulls<TextParcelB>(size)
        3 -> arrayOfNulls<TextParcelC>(size)
        4 -> arrayOfNulls<TextParcelD>(size)
        5 -> arrayOfNulls<PairParcel>(size)
        6 -> arrayOfNulls<TextParcelF>(size)
        7 -> arrayOfNulls<ExtendedPairParcel>(size)
        8 -> arrayOfNulls<ParcelA>(size)
        9 -> arrayOfNulls<ParcelB>(size)
        10 -> arrayOfNulls<ConfigParcel>(size)
        11 -> arrayOfNulls<ParcelG>(size)
        12 -> arrayOfNulls<SavedStateParcel>(size)
        13 -> arrayOfNulls<RestoredStateParcel>(size)
        14 -> arrayOfNulls<IntValueParcel>(size)
        15 -> arrayOfNulls<ResultParcelA>(size)
        16 -> arrayOfNulls<ResultParcelB>(size)
        17 -> arrayOfNulls<ResultParcelC>(size)
        18 -> arrayOfNulls<EmptyParcelE>(size)
        19 -> arrayOfNulls<StatusParcel>(size)
        20 -> arrayOfNulls<ErrorParcel>(size)
        21 -> arrayOfNulls<EmptyParcelL>(size)
        22 -> arrayOfNulls<DataParcelM>(size)
        23 -> arrayOfNulls<ErrorParcelN>(size)
        24 -> arrayOfNulls<PairResultParcel>(size)
        25 -> arrayOfNulls<DataParcelR>(size)
        26 -> arrayOfNulls<EmptyParcelJ>(size)
        27 -> arrayOfNulls<EmptyParcelK>(size)
        28 -> arrayOfNulls<StringParcelL>(size)
        else -> arrayOfNulls<ConfigParcelN>(size)
    } as Array<Any?>
}
