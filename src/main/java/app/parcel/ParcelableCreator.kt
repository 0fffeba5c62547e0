/*
 * Rebuilds objects from a Parcel with one creator class that covers twenty-two numbered types plus
 * a fallback, chosen by the integer given at construction. Some types parse a single string or
 * int, and some hand the parcel to another constructor. Several walk a bounded block of tagged
 * fields: DisplayStatusMapper.readHeader gives the block's end position, the low 16 bits of each
 * header int pick a field, and checkEnd runs after the loop. Reads are positional, so each branch
 * must read fields in the same order the writer wrote them. newArray uses the same type numbers to
 * size typed arrays.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import androidx.versionedparcelable.ParcelImpl
import camera.bundle.IntentSenderBundle
import camera.bundle.IntentWithCode
import keys.KeyedStringMap
import reader.DisplayStatusMapper
import records.ParcelContainer
import records.ParcelEntry
import records.ParcelFallback
import records.ParcelGroup
import records.ParcelItem

/**
 * type is the only state and stays fixed for the instance; createFromParcel and newArray both
 * switch on it, so a number added to one needs the matching class added to the other.
 */
class ParcelableCreator(
    val type: Int,
) : Parcelable.Creator<Any> {
    /**
     * Reads from the parcel's current position and never rewinds, so when a branch throws, the
     * position stays wherever that read stopped.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        // Numbers outside 0 to 21, negative ones included, fall through to ParcelFallback, which
        // receives the parcel as it stands.
        when (type) {
            0 -> {
                try {
                    // A null string becomes an empty one before parsing, while types 2, 4 and 6
                    // pass null straight to parse. A CategoryRefreshJob is rethrown inside a
                    // RuntimeException, so callers see that exception with the parse failure as
                    // its cause.
                    return CaseScanState.parse(parcel.readString() ?: "")
                } catch (e: CategoryRefreshJob) {
                    throw RuntimeException(e)
                }
            }
            1 -> {
                // readHeader gives the absolute end of this block, and the loop reads header ints
                // until dataPosition reaches it, so fields may come in any order. Only id 1 is
                // kept, and every other id goes to skipField. If id 1 appears twice the later
                // value wins, and if it is missing, text stays null.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    // Masking with 65535 keeps the low 16 bits as the field id. A header int whose
                    // low half is 1 selects the string whatever its upper bits hold.
                    if ((65535 and readInt).toChar() != '\u0001') {
                        DisplayStatusMapper.skipField(parcel, readInt)
                    } else {
                        text = DisplayStatusMapper.readString(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return CardListLambdaA(text)
            }
            2 -> {
                try {
                    // The string goes to parse exactly as read, null included.
                    return CardComposables2.parse(parcel.readString())
                } catch (e: FlowSource) {
                    throw RuntimeException(e)
                }
            }
            3 -> {
                // Ids 2 and 3 fill first and second. The nested ifs test id 2 first, then id 3,
                // and skip any other id. Either string stays null when its id is absent.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var first: String? = null
                var second: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    val i = 65535 and readInt
                    val c: Char = i.toChar()
                    if (c != '\u0002') {
                        if (c != '\u0003') {
                            DisplayStatusMapper.skipField(parcel, readInt)
                        } else {
                            second = DisplayStatusMapper.readString(parcel, readInt)
                        }
                    } else {
                        first = DisplayStatusMapper.readString(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return DetailRefreshLambda(first, second)
            }
            4 -> {
                try {
                    return BindTagContinuation.parse(parcel.readString())
                } catch (e: BindSpeakerContinuation) {
                    throw RuntimeException(e)
                }
            }
            5 -> {
                // flag starts as false, not null, so a block without id 1 gives the same result as
                // one that wrote false.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var flag = false
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    if ((65535 and readInt).toChar() != '\u0001') {
                        DisplayStatusMapper.skipField(parcel, readInt)
                    } else {
                        flag = DisplayStatusMapper.readBoolean(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return FlagHolder(flag)
            }
            6 -> {
                try {
                    return NameProto.parse(parcel.readString())
                } catch (e: AudioProfile) {
                    throw RuntimeException(e)
                }
            }
            7 -> {
                // Holds twelve optional nested objects under ids 2 through 13. Each is decoded
                // through its own CREATOR and cast to its nullable type, and any id not written
                // leaves its slot null. The constructor takes them in id order, d1 to d12.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var d1: AudioMenuState? = null
                var d2: FileMeta? = null
                var d3: FlagHolder? = null
                var d4: FrameTracker? = null
                var d5: CardBlob? = null
                var d6: ListPayload? = null
                var d7: CardQueueRepository? = null
                var d8: CardListViewModel? = null
                var d9: CreateTextCardContinuation? = null
                var d10: TagSet? = null
                var d11: CardListLambdaA? = null
                var d12: CardStatusResult? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    // The escapes '\b' to '\r' are ids 8 to 13. For example, a header int whose
                    // low 16 bits are 13 matches '\r' and fills d12. An id above 13, or 0 or 1, is
                    // skipped.
                    when ((readInt and 65535).toChar()) {
                        '\u0002' -> {
                            d1 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    AudioMenuState.CREATOR,
                                ) as AudioMenuState?
                        }
                        '\u0003' -> {
                            d2 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    FileMeta.CREATOR,
                                ) as FileMeta?
                        }
                        '\u0004' -> {
                            d3 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    FlagHolder.CREATOR,
                                ) as FlagHolder?
                        }
                        '\u0005' -> {
                            d4 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    FrameTracker.CREATOR,
                                ) as FrameTracker?
                        }
                        '\u0006' -> {
                            d5 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    CardBlob.CREATOR,
                                ) as CardBlob?
                        }
                        '\u0007' -> {
                            d6 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    ListPayload.CREATOR,
                                ) as ListPayload?
                        }
                        '\b' -> {
                            d7 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    CardQueueRepository.CREATOR,
                                ) as CardQueueRepository?
                        }
                        '\t' -> {
                            d8 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    CardListViewModel.CREATOR,
                                ) as CardListViewModel?
                        }
                        '\n' -> {
                            d9 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    CreateTextCardContinuation.CREATOR,
                                ) as CreateTextCardContinuation?
                        }
                        '\u000b' -> {
                            d10 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    TagSet.CREATOR,
                                ) as TagSet?
                        }
                        '\u000c' -> {
                            d11 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    CardListLambdaA.CREATOR,
                                ) as CardListLambdaA?
                        }
                        '\r' -> {
                            d12 =
                                DisplayStatusMapper.readParcelable(
                                    parcel,
                                    readInt,
                                    CardStatusResult.CREATOR,
                                ) as CardStatusResult?
                        }
                        else -> DisplayStatusMapper.skipField(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return CardFeedbackContinuation(d1, d2, d3, d4, d5, d6, d7, d8, d9, d10, d11, d12)
            }
            8 -> {
                // Field ids do not follow constructor order: id 2 fills first, id 4 second, id 3
                // flag and id 5 third, while CardTaskContinuation takes first, second, flag,
                // third. Changing either mapping without the other would swap values.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var first: String? = null
                var flag: Boolean? = null
                var second: String? = null
                var third: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    val i = 65535 and readInt
                    val c: Char = i.toChar()
                    if (c != '\u0002') {
                        if (c != '\u0003') {
                            if (c != '\u0004') {
                                if (c != '\u0005') {
                                    DisplayStatusMapper.skipField(parcel, readInt)
                                } else {
                                    third = DisplayStatusMapper.readString(parcel, readInt)
                                }
                            } else {
                                second = DisplayStatusMapper.readString(parcel, readInt)
                            }
                        } else {
                            // flag is a nullable Boolean. A size of 0 from readSize leaves it
                            // null. Otherwise checkSize is called with the size and 4, one int is
                            // read, and any nonzero int counts as true: 1 gives true, 0 gives
                            // false.
                            val size = DisplayStatusMapper.readSize(parcel, readInt)
                            if (size == 0) {
                                flag = null
                            } else {
                                DisplayStatusMapper.checkSize(parcel, size, 4)
                                flag = parcel.readInt() != 0
                            }
                        }
                    } else {
                        first = DisplayStatusMapper.readString(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return CardTaskContinuation(first, second, flag, third)
            }
            9 -> {
                // The int is read before the try, so only a CreateCardContinuation thrown by
                // fromValue gets wrapped, and it reaches the caller as a RuntimeException.
                val readInt1 = parcel.readInt()
                try {
                    return CreateCardShareContinuation.fromValue(readInt1)
                } catch (e: CreateCardContinuation) {
                    throw RuntimeException(e)
                }
            }
            10 -> {
                // Id 1 is a Long that defaults to 0, and ids 2 to 4 are byte arrays that default
                // to null. The constructor takes number first, then the arrays in id order.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var first: ByteArray? = null
                var second: ByteArray? = null
                var third: ByteArray? = null
                var number: Long = 0
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    val i = 65535 and readInt
                    val c: Char = i.toChar()
                    if (c != '\u0001') {
                        if (c != '\u0002') {
                            if (c != '\u0003') {
                                if (c != '\u0004') {
                                    DisplayStatusMapper.skipField(parcel, readInt)
                                } else {
                                    third = DisplayStatusMapper.readBytes(parcel, readInt)
                                }
                            } else {
                                second = DisplayStatusMapper.readBytes(parcel, readInt)
                            }
                        } else {
                            first = DisplayStatusMapper.readBytes(parcel, readInt)
                        }
                    } else {
                        number = DisplayStatusMapper.readLong(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return CardListLambdaD(number, first, second, third)
            }
            11 -> {
                // Id 1 is a typed list read with CardListLambdaD.CREATOR. When it is absent,
                // FileMeta gets null, not an empty list.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var list: ArrayList<CardListLambdaD>? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    if ((65535 and readInt).toChar() != '\u0001') {
                        DisplayStatusMapper.skipField(parcel, readInt)
                    } else {
                        list = DisplayStatusMapper.readTypedList(parcel, readInt, CardListLambdaD.CREATOR)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return FileMeta(list)
            }
            12 -> {
                // The loop still walks the block to end, so the parcel position is past it before
                // the no-argument CardQueueRepository is built.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    if ((65535 and readInt).toChar() != '\u0001') {
                        DisplayStatusMapper.skipField(parcel, readInt)
                    } else {
                        DisplayStatusMapper.readBoolean(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return CardQueueRepository()
            }
            13 -> {
                // Here the string sits under id 2, not id 1 as in type 1. Id 1 and any other id
                // are skipped.
                val end: Int = DisplayStatusMapper.readHeader(parcel)
                var text: String? = null
                while (parcel.dataPosition() < end) {
                    val readInt = parcel.readInt()
                    if ((65535 and readInt).toChar() != '\u0002') {
                        DisplayStatusMapper.skipField(parcel, readInt)
                    } else {
                        text = DisplayStatusMapper.readString(parcel, readInt)
                    }
                }
                DisplayStatusMapper.checkEnd(parcel, end)
                return AudioMenuState(text)
            }
            14 -> {
                // Plain positional layout with no header: the code int comes first, then a
                // presence int. A presence int of 0 means a null Intent, and any other value means
                // an Intent follows. Swapping these two reads would take the presence marker as
                // the code. Note that IntentWithCode takes the intent first.
                val readInt2 = parcel.readInt()
                val intent: Intent? =
                    if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel)
                return IntentWithCode(intent, readInt2)
            }
            // Reads four values in fixed order: the IntentSender, a nullable Intent, then two
            // ints. The !! makes a missing IntentSender throw NullPointerException, so no bundle
            // is built without one.
            15 -> return IntentSenderBundle(
                parcel.readParcelable<Parcelable>(IntentSender::class.java.classLoader)!! as IntentSender,
                parcel.readParcelable<Intent>(Intent::class.java.classLoader),
                parcel.readInt(),
                parcel.readInt(),
            )
            // Everything else is parsed by the ParcelImpl constructor.
            16 -> return ParcelImpl(parcel)
            17 -> {
                // Layout is a string, a count, then that many key and value string pairs. The
                // LinkedHashMap keeps pairs in written order, and a repeated key keeps its last
                // value: a count of 2 with pairs (a,1) and (a,2) yields {a=2}. A negative count
                // makes the LinkedHashMap constructor throw IllegalArgumentException, and any null
                // string fails the !! with NullPointerException.
                val string1 = parcel.readString()!!
                val readInt3 = parcel.readInt()
                val linkedHashMap = LinkedHashMap<String, String>(readInt3)
                for (i2 in 0 until readInt3) {
                    linkedHashMap.put(parcel.readString()!!, parcel.readString()!!)
                }
                return KeyedStringMap(string1, linkedHashMap)
            }
            // ParcelItem and ParcelGroup each take the parcel and read from it themselves.
            18 -> return ParcelItem(parcel)
            19 -> return ParcelGroup(parcel)
            20 -> {
                // Reads label, then count. label may be null.
                val parcelEntry = ParcelEntry()
                parcelEntry.label = parcel.readString()
                parcelEntry.count = parcel.readInt()
                return parcelEntry
            }
            21 -> {
                // title, labels and groups get defaults first, but the reads below overwrite all
                // three, so the final values come from the parcel. That can include null, because
                // createStringArrayList and createTypedArrayList can return null. The read order
                // is names, tags, items, total, title, labels, groups, entries, and it must match
                // the writer exactly.
                val parcelContainer = ParcelContainer()
                parcelContainer.title = null
                parcelContainer.labels = ArrayList()
                parcelContainer.groups = ArrayList()
                parcelContainer.names = parcel.createStringArrayList()
                parcelContainer.tags = parcel.createStringArrayList()
                parcelContainer.items = parcel.createTypedArray(ParcelItem.CREATOR)
                parcelContainer.total = parcel.readInt()
                parcelContainer.title = parcel.readString()
                parcelContainer.labels = parcel.createStringArrayList()
                parcelContainer.groups = parcel.createTypedArrayList(ParcelGroup.CREATOR)
                parcelContainer.entries = parcel.createTypedArrayList(ParcelEntry.CREATOR)
                return parcelContainer
            }
            else -> return ParcelFallback(parcel)
        }
    }

    /**
     * Uses the same type numbers as createFromParcel, each giving a null-filled array of that
     * class. Unknown numbers give a ParcelFallback array. A negative i makes arrayOfNulls throw
     * NegativeArraySizeException.
     */
    override fun newArray(i: Int): Array<out Any?> {
        when (type) {
            0 -> return arrayOfNulls<CaseScanState>(i)
            1 -> return arrayOfNulls<CardListLambdaA>(i)
            2 -> return arrayOfNulls<CardComposables2>(i)
            3 -> return arrayOfNulls<DetailRefreshLambda>(i)
            4 -> return arrayOfNulls<BindTagContinuation>(i)
            5 -> return arrayOfNulls<FlagHolder>(i)
            6 -> return arrayOfNulls<NameProto>(i)
            7 -> return arrayOfNulls<CardFeedbackContinuation>(i)
            8 -> return arrayOfNulls<CardTaskContinuation>(i)
            9 -> return arrayOfNulls<CreateCardShareContinuation>(i)
            10 -> return arrayOfNulls<CardListLambdaD>(i)
            11 -> return arrayOfNulls<FileMeta>(i)
            12 -> return arrayOfNulls<CardQueueRepository>(i)
            13 -> return arrayOfNulls<AudioMenuState>(i)
            14 -> return arrayOfNulls<IntentWithCode>(i)
            15 -> return arrayOfNulls<IntentSenderBundle>(i)
            16 -> return arrayOfNulls<ParcelImpl>(i)
            17 -> return arrayOfNulls<KeyedStringMap>(i)
            18 -> return arrayOfNulls<ParcelItem>(i)
            19 -> return arrayOfNulls<ParcelGroup>(i)
            20 -> return arrayOfNulls<ParcelEntry>(i)
            21 -> return arrayOfNulls<ParcelContainer>(i)
            else -> return arrayOfNulls<ParcelFallback>(i)
        }
    }
}
