/*
 * Small shared helpers that build strings with StringBuilder, concatenation or templates, register
 * algorithm names on a ConfigurableProvider, read ASN.1 values and do small arithmetic. Most are
 * inline functions that take all their inputs as arguments and keep no state, so they can be
 * called in any order. The provider helpers differ in which text becomes the algorithm key and
 * which becomes the value, and whether the returned builder is the one passed in, a fresh empty
 * one or a fresh one already holding the next piece. The null-check helpers throw before any work
 * when a required argument is null.
 */
package app.util

import android.content.res.Resources
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.quariria.nokeeu.key.callback.QuaririaCallback
import com.quariria.nokeeu.key.exception.QuaririaException
import java.io.File
import java.io.IOException
import java.security.GeneralSecurityException
import kotlin.jvm.internal.Intrinsics
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.ASN1ObjectIdentifier
import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.asn1.ASN1TaggedObject
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.crypto.CipherParameters
import org.bouncycastle.jcajce.provider.config.ConfigurableProvider
import org.bouncycastle.math.ec.ECFieldElement
import org.bouncycastle.util.Arrays
import org.json.JSONException
import org.xmlpull.v1.XmlPullParser

/**
 * String, StringBuilder and other small shared helper functions.
 * 字符串和 StringBuilder 工具函数
 */
object StringHelper {

    /**
     * The returned builder is not turned into a String, so the caller can keep appending to it.
     */
    inline fun startBuilder(s: String, append: String) = StringBuilder(s).append(append)
    /**
     * The capacity only sets the starting size: longer text still fits because the builder grows,
     * while a negative capacity makes the StringBuilder constructor throw
     * NegativeArraySizeException.
     */
    inline fun joinWithCapacity(cap: Int, s1: String, s2: String) = StringBuilder(cap).append(s1).append(s2).toString()
    inline fun joinThree(cap: Int, s1: String, s2: String, s3: String) = StringBuilder(cap).append(s1).append(s2).append(s3).toString()
    inline fun newBuilderWith(first: String, second: String) = StringBuilder().append(first).append(second)
    inline fun joinFour(cap: Int, s1: String, s2: String, s3: String, s4: String) = StringBuilder(cap).append(s1).append(s2).append(s3).append(s4).toString()
    /**
     * Returns the range's inclusive last value plus the offset, so 0..9 with offset 1 gives 10.
     */
    inline fun endPlusOffset(range: IntRange, offset: Int) = range.last + offset
    /**
     * A null exception message is appended as the text "null".
     */
    inline fun appendIoMessage(e: IOException, sb: StringBuilder) = sb.append(e.message).toString()
    inline fun concatThree(a: String, b: String, c: String) = StringBuilder().append(a).append(b).append(c)
    inline fun appendExceptionMessage(e: Exception, sb: StringBuilder) = sb.append(e.message).toString()
    inline fun concatFive(a: String, b: String, c: String, d: String, e: String) = StringBuilder().append(a).append(b).append(c).append(d).append(e)
    inline fun appendExceptionString(e: Exception, sb: StringBuilder) = sb.append(e.toString()).toString()

    /**
     * The algorithm registered under id gets a + b as its value, while the returned builder starts
     * with name only, so a and b never reach that builder.
     */
    inline fun addPrefixedAlgorithm(a: String, b: String, provider: ConfigurableProvider, id: String, name: String) = StringBuilder().also { provider.addAlgorithm(id, a + b) }.append(name)

    /**
     * The receiver is forced to non-null first, so a null receiver throws NullPointerException
     * before anything is appended.
     */
    inline fun <T> T.appendClassName(sb: StringBuilder): String {
        return sb.append(this!!::class.java.name).toString()
    }

    /**
     * The joined text of sb is registered under algorithm, and a new empty builder is returned
     * rather than sb, so later appends start from nothing.
     */
    inline fun appendAndRegisterAlgorithm(
        sb: StringBuilder,
        a: String,
        b: String,
        provider: ConfigurableProvider,
        algorithm: String
    ): StringBuilder {
        sb.append(a).append(b)
        provider.addAlgorithm(algorithm, sb.toString())
        return StringBuilder()
    }
    inline fun concatWithInt(prefix: String, value: Int) = "$prefix$value"
    /**
     * Registers under oid the text of sb after a is appended, then returns a new builder that
     * already holds b.
     */
    inline fun appendAndAddSecond(
        sb: StringBuilder,
        a: String,
        provider: ConfigurableProvider,
        oid: String,
        b: String
    ): StringBuilder {
        sb.append(a)
        provider.addAlgorithm(oid, sb.toString())
        return StringBuilder().append(b)
    }
    /**
     * If the character is missing, indexOf gives -1, so the start index becomes offset - 1 and an
     * offset of 0 throws StringIndexOutOfBoundsException.
     */
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
    inline fun String.substringAfterIndex(char: Int, offset: Int): String {
        // Looks the character up by its code point, as String.indexOf(int) does
        return substring((this as java.lang.String).indexOf(char) + offset)
    }
    /**
     * The three-argument addAlgorithm links id and oid to the joined text, and an empty builder is
     * returned.
     */
    inline fun appendAndAddOidFirst(
        sb: StringBuilder,
        a: String,
        provider: ConfigurableProvider,
        id: String,
        oid: ASN1ObjectIdentifier
    ): StringBuilder {
        sb.append(a)
        provider.addAlgorithm(id, oid, sb.toString())
        return StringBuilder()
    }
    /**
     * Keeps the text from startOffset up to endOffsetReverse characters before the end, so
     * "abcdef" with (1, 2) gives "cde".
     */
    inline fun String.substringBetween(endOffsetReverse: Int, startOffset: Int): String {
        return substring(startOffset, length - endOffsetReverse)
    }
    /**
     * Unlike the helpers above, the OID text becomes the key and name becomes the value.
     */
    inline fun appendOidAndAddSecond(
        sb: StringBuilder,
        oid: ASN1ObjectIdentifier,
        provider: ConfigurableProvider,
        name: String,
        cat: String
    ): StringBuilder {
        sb.append(oid)
        provider.addAlgorithm(sb.toString(), name)
        return StringBuilder().append(cat)
    }
    /**
     * Each null check throws with the paired name as its message when its value is null, and the
     * length is returned only when both checks pass.
     */
    fun CharSequence.checkedLength(objectName: String, capacityFunction: (Char) -> Any, lengthName: String): Int {
        Intrinsics.checkNotNullParameter(this, objectName)
        Intrinsics.checkNotNullParameter(capacityFunction, lengthName)
        return this.length
    }
    /**
     * Registers name under oid and returns a new builder that holds tail, ready for the next
     * entry.
     */
    inline fun addAndAppendTail(provider: ConfigurableProvider, oid: String, name: String, tail: String): StringBuilder {
        provider.addAlgorithm(oid, name)
        return StringBuilder().append(tail)
    }
    inline fun concatIntString(prefix: String, value: Int, suffix: String) = "$prefix$value$suffix"
    /**
     * Registers the two pairs in order, so if oid1 and oid2 are equal the second registration
     * comes last.
     */
    inline fun addTwoAndNewBuilder(
        provider: ConfigurableProvider,
        oid1: String,
        name1: String,
        oid2: String,
        name2: String
    ): StringBuilder {
        provider.addAlgorithm(oid1, name1)
        provider.addAlgorithm(oid2, name2)
        return StringBuilder()
    }
    inline fun concatMixed(a: String, b: Int, c: String, d: Int) = "$a$b$c$d"
    inline fun addOidAndAppendTail(
        provider: ConfigurableProvider,
        oid: String,
        digest: ASN1ObjectIdentifier,
        name: String,
        tail: String
    ): StringBuilder {
        provider.addAlgorithm(oid, digest, name)
        return StringBuilder().append(tail)
    }
    inline fun concatLong(prefix: String, value: Long) = "$prefix$value"
    /**
     * Computes a * b + c + d in Long, so 3, 4, 5, 6 gives 23, and overflow wraps silently.
     */
    inline fun multiplyAddLongs(a: Long, b: Long, c: Long, d: Long) = a * b + c + d
    inline fun concatUri(x: String, y: Uri) = "$x$y"
    /**
     * Any list already stored under key is replaced, and the fresh list is returned so the caller
     * can fill it in place.
     */
    inline fun <K, V> LinkedHashMap<K, ArrayList<V>>.putNewList(key: K): ArrayList<V> {
        val value = ArrayList<V>()
        put(key, value)
        return value
    }
    inline fun concatFragment(prefix: String, fragment: Fragment, suffix: String) = "$prefix$fragment$suffix"
    inline fun <K, V> MutableMap<K, ArrayList<V>>.putNewListInMap(key: K): ArrayList<V> {
        val value = ArrayList<V>()
        put(key, value)
        return value
    }
    inline fun singletonMap(k: String, v: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[k] = v
        return params
    }
    inline fun concatIoException(prefix: String, suffix: IOException) = "$prefix$suffix"
    /**
     * If k1 equals k2, only v2 stays in the map.
     */
    inline fun pairMap(k1: String, v1: String, k2: String, v2: String): HashMap<String, String> {
        val params = HashMap<String, String>()
        params[k1] = v1
        params[k2] = v2
        return params
    }
    inline fun concatException(prefix: String, suffix: Exception) = "$prefix$suffix"
    /**
     * Same null checks as checkedLength, then the receiver's own iterator is returned.
     */
    fun <T> Iterable<T>.iteratorChecked(objectName: String, capacityFunction: (T) -> Any, lengthName: String): Iterator<T> {
        Intrinsics.checkNotNullParameter(this, objectName)
        Intrinsics.checkNotNullParameter(capacityFunction, lengthName)
        return iterator()
    }
    /**
     * Uses append(Any?), so a null suffix shows up as "null".
     */
    inline fun concatToString(prefix: String, suffix: Any?): String {
        val sb = java.lang.StringBuilder(prefix)
        sb.append(suffix)
        return sb.toString()
    }
    fun <T> Sequence<T>.sequenceIteratorChecked(objectName: String, capacityFunction: (T) -> Any, lengthName: String): Iterator<T> {
        Intrinsics.checkNotNullParameter(this, objectName)
        Intrinsics.checkNotNullParameter(capacityFunction, lengthName)
        return iterator()
    }

    inline fun concatStrings(prefix: String, suffix: String) = prefix + suffix

    /**
     * A null value becomes the text "null", so lengthPlus(null, 1) gives 5.
     */
    inline fun lengthPlus(value: String?, count: Int) = value.toString().length + count

    /**
     * Yields start through endInclusive, and yields nothing when start is greater than
     * endInclusive.
     */
    fun iterator(start: Int, endInclusive: Int): IntIterator = IntRange(start, endInclusive).iterator()
    inline fun concatThreeStrings(a: String, b: String, c: String) = a + b + c
    /**
     * The vector's items are wrapped as one DER sequence and added to target, and a new empty
     * vector is returned for the next group.
     */
    inline fun addSequenceToVector(vector: ASN1EncodableVector, target: ASN1EncodableVector): ASN1EncodableVector {
        target.add(DERSequence(vector))
        return ASN1EncodableVector()
    }
    inline fun concatFourStrings(a: String, b: String, c: String, d: String) = a + b + c + d
    /**
     * Interning lets equal identifiers share one instance; malformed OID text makes the
     * constructor throw.
     */
    inline fun internOid(oid: String) = ASN1ObjectIdentifier(oid).intern()
    inline fun concatFiveStrings(a: String, b: String, c: String, d: String, e: String) = a + b + c + d + e

    inline fun concatOid(prefix: String, oid: ASN1ObjectIdentifier) = "$prefix$oid"
    /**
     * Computes this squared, plus both arguments, in the element's field.
     */
    inline fun ECFieldElement.squareAddSum(xp2ZpZp4: ECFieldElement, xp4: ECFieldElement): ECFieldElement {
        return square().add(xp2ZpZp4).add(xp4)
    }
    /**
     * Computes (start - end) * t + center, so 10, 4, 0.5, 1 gives 4.
     */
    inline fun lerpScaled(start: Float, end: Float, t: Float, center: Float): Float {
        return (start - end) * t + center
    }
    inline fun concatOidWrapped(a: String, b: ASN1ObjectIdentifier, c: String) = a + b + c
    // Only the canvas and the save count are used; the other values are not needed.
    inline fun restoreCanvasCount(x: Int, canvas: Canvas, y: Int, z: Int) {
        canvas.restoreToCount(y)
    }
    /**
     * Int addition, which wraps on overflow.
     */
    inline fun sumInts(a: Int, b: Int, c: Int, d: Int) = a + b + c + d
    @JvmStatic
    fun reportError(code: Int, callback: QuaririaCallback) {
        callback.onError(QuaririaException(code))
    }
    inline fun appendIntChar(sb: StringBuilder, number: Int, singleChar: Char): String {
        sb.append(number).append(singleChar)
        return sb.toString()
    }
    /**
     * Each value is stored under the key that follows it: first goes under k2, v2 under k3, v3
     * under k4 and v4 under k5.
     */
    inline fun putFourEntries(
        first: Int,
        map: HashMap<String, Int>,
        k2: String,
        v2: Int,
        k3: String,
        v3: Int,
        k4: String,
        v4: Int,
        k5: String
    ) {
        map.put(k2, first)
        map.put(k3, v2)
        map.put(k4, v3)
        map.put(k5, v4)
    }
    inline fun appendIntString(sb: StringBuilder, number: Int, msg: String): String {
        sb.append(number).append(msg)
        return sb.toString()
    }
    inline fun appendLongString(sb: StringBuilder, num: Long, append: String): String {
        sb.append(num).append(append)
        return sb.toString()
    }
    /**
     * Checks the values in the order second, thirdS, firstS, so only the first null one is
     * reported.
     */
    fun checkNotNullPairs(second: String?, function: String, thirdS: String?, thirdF: String, firstS: String?, firstF: String) {
        Intrinsics.checkNotNullParameter(second, function)
        Intrinsics.checkNotNullParameter(thirdS, thirdF)
        Intrinsics.checkNotNullParameter(firstS, firstF)
    }
    inline fun appendStringChar(sb: StringBuilder, str: String, singleChar: Char): String {
        sb.append(str).append(singleChar)
        return sb.toString()
    }
    /**
     * The provider maps name and id to prefix + suffix.
     */
    inline fun addConcatAlgorithm(prefix: String, suffix: String, provider: ConfigurableProvider, name: String, id: ASN1ObjectIdentifier) {
        provider.addAlgorithm(name, id, prefix + suffix)
    }
    /**
     * Computes (hashCode + a) * b with Int overflow wrapping, so "a" (hash 97) with 3 and 2 gives
     * 200.
     */
    inline fun hashMix(s: String, a: Int, b: Int) = (s.hashCode() + a) * b
    /**
     * The number is added to the prefix by string concatenation before the debug log.
     */
    inline fun logDebugInt(prefix: String, number: Int, TAG: String) {
        android.util.Log.d(TAG, prefix + number)
    }
    inline fun appendThree(sb: StringBuilder, part1: String, part2: Char, part3: String) {
        sb.append(part1).append(part2).append(part3)
    }
    inline fun appendCharsToString(sb: StringBuilder, char1: String, char2: Char, char3: Char): String {
        sb.append(char1).append(char2).append(char3)
        return sb.toString()
    }
    /**
     * The message is appended to sb for good, so sb still holds it after logging.
     */
    inline fun logErrorAppend(sb: StringBuilder, msg: String, TAG: String) {
        sb.append(msg)
        android.util.Log.e(TAG, sb.toString())
    }
    inline fun appendTwoToString(sb: StringBuilder, str1: String, str2: String): String {
        sb.append(str1).append(str2)
        return sb.toString()
    }
    @JvmStatic
    inline fun appendModLength(part: String, divisor: Int, builder: StringBuilder) {
        builder.append(part.length % divisor)
    }
    inline fun appendThreeStrings(sb: StringBuilder, s1: String, s2: String, s3: String) {
        sb.append(s1).append(s2).append(s3)
    }
    inline fun appendThreeToString(sb: StringBuilder, str1: String, str2: String, str3: String): String {
        sb.append(str1).append(str2).append(str3)
        return sb.toString()
    }
    inline fun appendFourStrings(sb: StringBuilder, s1: String, s2: String, s3: String, s4: String) {
        sb.append(s1).append(s2).append(s3).append(s4)
    }
    inline fun appendFourToString(sb: StringBuilder, str1: String, str2: String, str3: String, str4: String): String {
        sb.append(str1).append(str2).append(str3).append(str4)
        return sb.toString()
    }
    /**
     * Unlike appendAndRegisterAlgorithm, the same sb is left holding s1 and s2 for the caller and
     * no builder is returned.
     */
    inline fun appendAndAddAlgorithm(sb: StringBuilder, s1: String, s2: String, provider: ConfigurableProvider, name: String) {
        sb.append(s1).append(s2)
        provider.addAlgorithm(name, sb.toString())
    }
    inline fun appendBooleanChar(sb: StringBuilder, append: Boolean, single: Char): String {
        sb.append(append).append(single)
        return sb.toString()
    }
    inline fun appendAddAlgorithm(sb: StringBuilder, extra: String, provider: ConfigurableProvider, name: String) {
        sb.append(extra)
        provider.addAlgorithm(name, sb.toString())
    }
    inline fun appendSecurityMessage(e: GeneralSecurityException, sb: StringBuilder): String {
        sb.append(e.message)
        return sb.toString()
    }
    /**
     * Appends the number of elements in the sequence.
     */
    inline fun appendSequenceSize(seq: ASN1Sequence, sb: StringBuilder): String {
        sb.append(seq.size())
        return sb.toString()
    }
    inline fun appendOidAndAdd(sb: StringBuilder, oid: ASN1ObjectIdentifier, provider: ConfigurableProvider, name: String) {
        sb.append(oid)
        provider.addAlgorithm(sb.toString(), name)
    }
    /**
     * Appends the tag number of the tagged object.
     */
    inline fun appendTagNumber(obj: ASN1TaggedObject, sb: StringBuilder): String {
        sb.append(obj.tagNo)
        return sb.toString()
    }
    /**
     * Returns false for a missing path, with no exception.
     */
    inline fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }
    inline fun CipherParameters.appendParamClassName(
        sb: StringBuilder
    ): String {
        return sb.append(this::class.java.name).toString()
    }
    /**
     * getInstance throws when the element at index is not an octet string, and the octets are
     * cloned so changes by the caller do not reach the sequence.
     */
    fun cloneOctets(seq: ASN1Sequence, index: Int): ByteArray {
        return Arrays.clone(ASN1OctetString.getInstance(seq.getObjectAt(index)).getOctets())
    }
    /**
     * The returned text is joined on its own and does not depend on the registration.
     */
    fun ConfigurableProvider.addAlgorithmAndConcat(algorithm: String, digestOid: String, prefix: String, suffix: String): String {
        addAlgorithm(algorithm, digestOid)
        return prefix + suffix
    }
    /**
     * Adds through Int and converts back, so 4294967295u plus 1 wraps to 0u.
     */
    inline fun UInt.addUnsigned(other: Int) = (this.toInt() + other).toUInt()
    /**
     * The index must be within the sequence, otherwise get throws before the function runs.
     */
    inline fun CharSequence.invokeWithChar(i: Int, function: (Char) -> Any?): Any? = function(get(i))
    /**
     * The parser's position description comes first, then the message.
     */
    inline fun XmlPullParser.appendParserPosition(sb: StringBuilder, msg: String): String {
        sb.append(positionDescription).append(msg)
        return sb.toString()
    }
    /**
     * Counts from the end, with 1 meaning the last element; 0 or more than size throws
     * IndexOutOfBoundsException.
     */
    inline fun <T> List<T>.getFromEnd(n: Int) = get(size - n)
    @JvmStatic
    fun newStringBuffer(str: String): StringBuffer {
        // StringBuffer is synchronized, unlike the StringBuilder helpers here.
        return StringBuffer().append(str)
    }
    inline fun UByteArray.invokeWithUByte(i: Int, function: (UByte) -> Any?): Any? = function(get(i))
    fun newBuilderChar(ch: Char) = StringBuilder().append(ch)
    inline fun UIntArray.invokeWithUInt(i: Int, function: (UInt) -> Any?): Any? = function(get(i))
    /**
     * Unlike joinFour, the builder is returned without converting it to a String.
     */
    fun newBuilderCapacityJoin(size: Int, s1: String, s2: String, s3: String, s4: String) = StringBuilder(size).append(s1).append(s2).append(s3).append(s4)
    inline fun ULongArray.invokeWithULong(i: Int, function: (ULong) -> Any?): Any? = function(get(i))
    @JvmStatic
    fun newBuilderOf(s1: String): StringBuilder = StringBuilder().append(s1)
    inline fun UShortArray.invokeWithUShort(i: Int, function: (UShort) -> Any?): Any? = function(get(i))
    inline fun newBuilderIntJoin(a: String, b: Int, c: String) = StringBuilder().append(a).append(b).append(c)
    /**
     * Capacity is only an initial size, and the Int is appended as decimal text.
     */
    inline fun joinIntStringInt(cap: Int, a: String, b: Int) = StringBuilder(cap).append(a).append(b).toString()
    inline fun newBuilderMixed(a: String, b: Int, c: String, d: Int, e: String) = StringBuilder().append(a).append(b).append(c).append(d).append(e)
    /**
     * Computes (a + b) * c + d, so 2, 3, 4, 1 gives 21.
     */
    inline fun multiplyAddInts(a: Int, b: Int, c: Int, d: Int) = (a + b) * c + d
    inline fun newBuilderLongJoin(a: String, b: Long, c: String) = StringBuilder().append(a).append(b).append(c)
}
