/*
 * Iterates over an array's elements in index order, moving index forward by one on each call to
 * next.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

private class a<T>(array: Array<T>) : Iterator<T> {
    private val array: Array<T> = array

    private var index = 0
    override fun hasNext(): Boolean = index < array.size

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so repeated calls past the end keep throwing.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
