/*
 * Copies a collection's elements into an array, following the Collection.toArray contracts. a
 * always allocates a new Object array. b fills the caller's array when it is big enough, or else
 * makes a new array of the same component type. Both trust the iterator, not size: they grow the
 * array when extra elements appear and trim it when fewer arrive. An empty or size-zero collection
 * gives EMPTY from a, and from b the caller's array with its first slot nulled.
 */
@file:JvmName("e_2")

package kotlin.jvm.internal

/**
 * A shared zero-length result, returned by a whenever no elements can be copied.
 */
private val EMPTY: Array<Any?> = arrayOfNulls<Any>(0)

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size != 0) {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) return result

                    // the iterator returned more elements than size reported, so grow the array
                    var newSize = (3 * i + 1) ushr 1
                    // This is true only when 3 * i + 1 overflows Int. The size is then capped at
                    // Int.MAX_VALUE - 2, or the call fails if i is already there.
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf<Any?>(newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements arrived than size reported, so the array is trimmed; for
                    // example, size 5 with 3 elements gives length 3.
                    return result.copyOf<Any?>(i)
                }
            }
        }
    }
    return EMPTY
}


fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size

    if (size == 0) {
        // Nulling the first slot tells the caller that no elements follow.
        if (array.isNotEmpty()) array[0] = null
    } else {
        val iterator = collection.iterator()
        if (iterator.hasNext()) {
            @Suppress("UNCHECKED_CAST")
            var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

            var i = 0
            while (true) {
                result[i++] = iterator.next()

                if (i >= result.size) {
                    if (!iterator.hasNext()) return result

                    // the iterator returned more elements than size reported, so grow the array
                    var newSize = (3 * i + 1) ushr 1
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2)
                            throw OutOfMemoryError()
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf<Any?>(newSize)
                } else if (!iterator.hasNext()) {
                    // In the caller's own array, a null after the last element marks the end
                    // instead of trimming.
                    if (result === array) {
                        array[i] = null
                        return array
                    }
                    return result.copyOf<Any?>(i)
                }
            }
        }
        // size was nonzero but the iterator was empty, so the result is handled like an empty
        // collection.
        if (array.isNotEmpty()) array[0] = null
    }
    return array
}
