package kotlin.jvm.internal

import java.util.NoSuchElementException

private class a<T>(array: Array<T>) : Iterator<T> {
    private val a: Array<T> = array

    private var b = 0
    override fun hasNext(): Boolean = b < a.size

    override fun next(): T {
        try {
            return a[b++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undo the increment so a failed call leaves the position at the end and hasNext stays
            // false.
            b--
            throw NoSuchElementException(e.message)
        }
    }
}
