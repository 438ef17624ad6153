/*
 * A mutable pair used as one list row: the key is the row's title, and the value is what a
 * selection returns.
 */
package com.xm.ui.widget.listselectitem.extra.data;

public class ItemData<T> {

    private String key;
    private T value;

    public ItemData(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
