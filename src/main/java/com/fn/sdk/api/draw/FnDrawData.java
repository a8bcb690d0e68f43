/*
 * Carries a type code, a position and an item of type T through plain accessors, with no checks
 * and no defaults beyond Java's.
 */
package com.fn.sdk.api.draw;

/** One draw (vertical video) ad handed to the app. */
public class FnDrawData<T> {
    private int type;
    private int position;
    private T item;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
