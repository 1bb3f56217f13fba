/*
 * Rebuilds this package's parcelable values from a Parcel, with one creator instance per value
 * type chosen by the integer kind. createFromParcel switches on kind and reads that type's fields
 * from the parcel's current position in a fixed sequence. Nested values are read through the
 * CREATOR of each nested type. newArray uses the same kind numbers to allocate typed arrays, and
 * in both methods any kind not listed falls through to the ParcelH0 branch.
 */
package app.parcel2

import android.os.Parcel
import android.os.Parcelable
import features.Feature
import geometry.Bounds
import identity.Identity
import location.Icon
import modes.Mode
import parcelutil.SetReader

/**
 * Creator shared by the parcelable types of this package; [kind] selects the type.
 */
internal class ParcelCreator(private val kind: Int) : Parcelable.Creator<Any> {
    /**
     * Every branch reads in a fixed order, so each read must line up with how the value was
     * written. Inserting, dropping or reordering one read shifts every later field and usually
     * ends in a wrong value or an exception. A nullable nested object uses a leading int flag: 0
     * means null and nothing more is read, and any other value means the nested object follows.
     */
    override fun createFromParcel(parcel: Parcel): Any =
        when (kind) {
            // Settings2 reads 21 fields in exactly this order. Lists such as rendererTypes are a
            // count followed by that many entries, so a count of 3 reads three enum names. Enum
            // fields are stored by name: an unknown name makes valueOf throw, and a null name
            // fails at the !!.
            24 -> Settings2(
                style = parcel.readString(),
                header = if (parcel.readInt() == 0) null else Link.CREATOR.createFromParcel(parcel),
                footer = if (parcel.readInt() == 0) null else ParcelH0.CREATOR.createFromParcel(parcel),
                mediaItemInfo = parcel.readParcelable(Settings2::class.java.classLoader),
                timeframe = if (parcel.readInt() == 0) null else Header.CREATOR.createFromParcel(parcel),
                closeButton = if (parcel.readInt() == 0) null else Icon.CREATOR.createFromParcel(parcel),
                hasLoadedMetadata = parcel.readInt() != 0,
                isLive = parcel.readInt() != 0,
                layout = Config.CREATOR.createFromParcel(parcel),
                defaultSrl = parcel.readString(),
                qualityPreference = Options.CREATOR.createFromParcel(parcel),
                rendererTypes = ArrayList<Feature>().also { list -> repeat(parcel.readInt()) { list += Feature.valueOf(parcel.readString()!!) } },
                forceSwDecoding = parcel.readInt() != 0,
                preferredLanguages = parcel.createStringArrayList()!!,
                encryptedDrmKeySystemIdEntries = parcel.createStringArrayList()!!,
                defaultPlaybackSpeed = PlaybackSpeed.valueOf(parcel.readString()!!),
                audioPreference = parcel.readParcelable(Settings2::class.java.classLoader),
                audioCodecPreferences = ArrayList<Entry>().also { list -> repeat(parcel.readInt()) { list += Entry.CREATOR.createFromParcel(parcel) } },
                captionPreference = Filter.CREATOR.createFromParcel(parcel),
                captionStylePreference = Range2.CREATOR.createFromParcel(parcel),
                otherSettings = if (parcel.readInt() == 0) null else Meta.CREATOR.createFromParcel(parcel)
            )
            // A single nullable string is the whole value, and the same holds for Label and
            // Caption below.
            2 -> TextValue(parcel.readString())
            // Both key and value are required, so a null string or a null parcelable makes the !!
            // throw. prioritizeDefaults is true for any nonzero int.
            25 -> Entry(
                key = parcel.readString()!!,
                value = parcel.readParcelable(Entry::class.java.classLoader)!!,
                prioritizeDefaults = parcel.readInt() != 0
            )
            26 -> Label(parcel.readString())
            27 -> Caption(parcel.readString())
            28 -> Link(
                title = parcel.readString(),
                url = parcel.readString(),
                urlType = parcel.readParcelable(Link::class.java.classLoader)
            )
            // The wrapped parcelable is read with Wrapper's class loader and may be null.
            9 -> Wrapper(parcel.readParcelable(Wrapper::class.java.classLoader))
            // ItemList and TagList share one encoding: an element count followed by that many Tag
            // values read through Tag.CREATOR. A count of 0 yields an empty list.
            20 -> ItemList(ArrayList<Tag>().also { list -> repeat(parcel.readInt()) { list += Tag.CREATOR.createFromParcel(parcel) } })
            22 -> TagList(ArrayList<Tag>().also { list -> repeat(parcel.readInt()) { list += Tag.CREATOR.createFromParcel(parcel) } })
            // Tag is read here as an enum name, so an unknown or null name throws.
            21 -> Tag.valueOf(parcel.readString()!!)
            // The title is a flag-guarded Credentials value, and the three strings after it may
            // each be null.
            17 -> Header(
                title = if (parcel.readInt() == 0) null else Credentials.CREATOR.createFromParcel(parcel),
                subtitle = parcel.readString(),
                duration = parcel.readString(),
                thumbnail = parcel.readString()
            )
            // The value is four enum names followed by a boolean int; three of the names use Level
            // and one uses Flag.
            18 -> Options(
                brightness = Level.valueOf(parcel.readString()!!),
                contrast = Level.valueOf(parcel.readString()!!),
                scaleMode = Level.valueOf(parcel.readString()!!),
                track = Flag.valueOf(parcel.readString()!!),
                useGestureControls = parcel.readInt() != 0
            )
            // The wire layout is three floats, then two ints read as booleans, then two floats,
            // then two Color3 values. Swapping a float read with an int read here would misread
            // every field that follows.
            15 -> Gradient(
                width = parcel.readFloat(),
                height = parcel.readFloat(),
                start = parcel.readFloat(),
                end = parcel.readInt() != 0,
                top = parcel.readInt() != 0,
                bottom = parcel.readFloat(),
                corner = parcel.readFloat(),
                startColor = Color3.CREATOR.createFromParcel(parcel),
                endColor = Color3.CREATOR.createFromParcel(parcel)
            )
            // The order differs from Gradient: three floats, then two boolean ints, then three
            // floats, then two Point values.
            11 -> Rect2(
                start = parcel.readFloat(),
                top = parcel.readFloat(),
                end = parcel.readFloat(),
                bottom = parcel.readInt() != 0,
                corner = parcel.readInt() != 0,
                width = parcel.readFloat(),
                height = parcel.readFloat(),
                alignment = parcel.readFloat(),
                startPoint = Point.CREATOR.createFromParcel(parcel),
                endPoint = Point.CREATOR.createFromParcel(parcel)
            )
            // The layout interleaves types: three floats, a boolean int, a float, a boolean int, a
            // float, then two Size2 values.
            13 -> Transform(
                start = parcel.readFloat(),
                top = parcel.readFloat(),
                end = parcel.readFloat(),
                bottom = parcel.readInt() != 0,
                corner = parcel.readFloat(),
                width = parcel.readInt() != 0,
                height = parcel.readFloat(),
                startSize = Size2.CREATOR.createFromParcel(parcel),
                endSize = Size2.CREATOR.createFromParcel(parcel)
            )
            // Point, Size2, Color3 and Offset take their constructor arguments straight from
            // consecutive primitives, with the first read going to the first argument.
            10 -> Point(parcel.readInt(), parcel.readInt())
            12 -> Size2(parcel.readInt(), parcel.readInt())
            14 -> Color3(parcel.readInt(), parcel.readInt(), parcel.readInt())
            16 -> Offset(parcel.readFloat(), parcel.readFloat())
            // All six Credentials strings are required, so a null in any of them throws at the !!.
            7 -> Credentials(
                title = parcel.readString()!!,
                subtitle = parcel.readString()!!,
                description = parcel.readString()!!,
                duration = parcel.readString()!!,
                buffered = parcel.readString()!!,
                thumbnail = parcel.readString()!!
            )
            // Config is built from nested values, each read through its own creator, plus an
            // alignment name and a trailing float. Padding is read twice, first for margin and
            // then for padding2.
            8 -> Config(
                width = Theme.CREATOR.createFromParcel(parcel),
                height = Theme.CREATOR.createFromParcel(parcel),
                padding = Layout2.CREATOR.createFromParcel(parcel),
                gradient = Spacing.CREATOR.createFromParcel(parcel),
                background = Border.CREATOR.createFromParcel(parcel),
                border = Wrapper.CREATOR.createFromParcel(parcel),
                margin = Padding.CREATOR.createFromParcel(parcel),
                shadow = Shadow.CREATOR.createFromParcel(parcel),
                padding2 = Padding.CREATOR.createFromParcel(parcel),
                align = Alignment.valueOf(parcel.readString()!!),
                opacity = parcel.readFloat()
            )
            // Theme reads eleven ints in the listed order with no flags, so its layout on the wire
            // has a fixed length.
            23 -> Theme(
                itemType = parcel.readInt(),
                background = parcel.readInt(),
                surface = parcel.readInt(),
                border = parcel.readInt(),
                text = parcel.readInt(),
                hint = parcel.readInt(),
                link = parcel.readInt(),
                control = parcel.readInt(),
                progress = parcel.readInt(),
                buffered = parcel.readInt(),
                playhead = parcel.readInt()
            )
            // A full Settings2 read is nested inside this one, so every rule for kind 24 applies
            // in the middle of a Snapshot read.
            3 -> Snapshot(
                identity = Identity.CREATOR.createFromParcel(parcel),
                config = Settings2.CREATOR.createFromParcel(parcel),
                camera = Bounds.CREATOR.createFromParcel(parcel),
                running = parcel.readInt() != 0,
                modes = ArrayList<Mode>().also { list -> repeat(parcel.readInt()) { list += Mode.valueOf(parcel.readString()!!) } },
                markers = LinkedHashSet<Any?>().also { set ->
                    val count = parcel.readInt()
                    // The loop stops when the index returned by readElement equals count. For
                    // example, a count of 2 calls it twice, moving the index from 0 to 1 and then
                    // from 1 to 2. LinkedHashSet keeps the read order and collapses equal
                    // elements, so the set can end up with fewer than count entries.
                    var i = 0
                    // readElement adds one element read from the parcel and returns the next index
                    while (i != count) i = SetReader.readElement(parcel, set, i, 1)
                },
                alarmSoundUri = parcel.readString()
            )
            // The error must deserialize to a Throwable; a null or any other type makes the cast
            // throw. route is read as two ints, a presence flag and then a count, and its elements
            // may be null.
            4 -> ErrorResult(
                error = parcel.readSerializable() as Throwable,
                payload = parcel.readParcelable(ErrorResult::class.java.classLoader)!!,
                route = if (parcel.readInt() == 0) null else ArrayList<Parcelable?>().also { list -> repeat(parcel.readInt()) { list += parcel.readParcelable<Parcelable>(ErrorResult::class.java.classLoader) } },
                bounds = Bounds.CREATOR.createFromParcel(parcel)
            )
            // The encoding matches ErrorResult's error and optional list, with the Bounds value
            // read before the list.
            5 -> ErrorBatch(
                error = parcel.readSerializable() as Throwable,
                batch = Bounds.CREATOR.createFromParcel(parcel),
                routes = if (parcel.readInt() == 0) null else ArrayList<Parcelable?>().also { list -> repeat(parcel.readInt()) { list += parcel.readParcelable<Parcelable>(ErrorBatch::class.java.classLoader) } }
            )
            // group is required, while schemes follows the same flag, count and elements layout as
            // the lists above.
            6 -> PayloadBatch(
                group = parcel.readParcelable(PayloadBatch::class.java.classLoader)!!,
                bounds = Bounds.CREATOR.createFromParcel(parcel),
                schemes = if (parcel.readInt() == 0) null else ArrayList<Parcelable?>().also { list -> repeat(parcel.readInt()) { list += parcel.readParcelable<Parcelable>(PayloadBatch::class.java.classLoader) } }
            )
            // These kinds map to shared objects, yet each one still consumes one int so the parcel
            // position stays in step with what was written. The value read is discarded.
            0 -> IdleState.also { parcel.readInt() }
            1 -> StoppedState.also { parcel.readInt() }
            // The fallback after this branch handles every other kind, including numbers outside 0
            // to 28. Its method and scheme names are required, and chargingType is a flag followed
            // by a long.
            19 -> EmptyList.also { parcel.readInt() }
            else -> ParcelH0(
                method = Method2.valueOf(parcel.readString()!!),
                ip = parcel.readString(),
                networkType = parcel.readString(),
                chargingType = if (parcel.readInt() == 0) null else parcel.readLong(),
                osLanguage = parcel.readString(),
                scheme = Scheme.valueOf(parcel.readString()!!)
            )
        }

    /**
     * The method uses the same kind numbers as createFromParcel and falls back to ParcelH0 arrays
     * for any other kind. Every slot starts as null, and a size of 0 gives an empty array.
     */
    override fun newArray(size: Int): Array<out Any?> =
        when (kind) {
            24 -> arrayOfNulls<Settings2>(size)
            2 -> arrayOfNulls<TextValue>(size)
            25 -> arrayOfNulls<Entry>(size)
            26 -> arrayOfNulls<Label>(size)
            27 -> arrayOfNulls<Caption>(size)
            28 -> arrayOfNulls<Link>(size)
            9 -> arrayOfNulls<Wrapper>(size)
            20 -> arrayOfNulls<ItemList>(size)
            22 -> arrayOfNulls<TagList>(size)
            21 -> arrayOfNulls<Tag>(size)
            17 -> arrayOfNulls<Header>(size)
            18 -> arrayOfNulls<Options>(size)
            15 -> arrayOfNulls<Gradient>(size)
            11 -> arrayOfNulls<Rect2>(size)
            13 -> arrayOfNulls<Transform>(size)
            10 -> arrayOfNulls<Point>(size)
            12 -> arrayOfNulls<Size2>(size)
            14 -> arrayOfNulls<Color3>(size)
            16 -> arrayOfNulls<Offset>(size)
            7 -> arrayOfNulls<Credentials>(size)
            8 -> arrayOfNulls<Config>(size)
            23 -> arrayOfNulls<Theme>(size)
            3 -> arrayOfNulls<Snapshot>(size)
            4 -> arrayOfNulls<ErrorResult>(size)
            5 -> arrayOfNulls<ErrorBatch>(size)
            6 -> arrayOfNulls<PayloadBatch>(size)
            0 -> arrayOfNulls<IdleState>(size)
            1 -> arrayOfNulls<StoppedState>(size)
            19 -> arrayOfNulls<EmptyList>(size)
            else -> arrayOfNulls<ParcelH0>(size)
        }
}
