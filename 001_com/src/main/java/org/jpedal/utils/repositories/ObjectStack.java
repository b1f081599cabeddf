package org.jpedal.utils.repositories;

/**
 * Last in, first out store of objects that grows as needed.
 */
public class ObjectStack {

    private Object[] items;

    private int count;

    public ObjectStack(final int initialSize) {
        items = new Object[initialSize];
    }

    public void push(final Object item) {
        if (count == items.length) {
            // Doubling plus one also grows a stack created with size 0: 0 gives 1, then 3, then 7.
            final Object[] larger = new Object[count * 2 + 1];
            System.arraycopy(items, 0, larger, 0, count);
            items = larger;
        }
        items[count++] = item;
    }

    /**
     * The last object pushed, removed from the stack; null when it is empty.
     */
    public Object pull() {
        if (count == 0) {
            return null;
        }
        final Object item = items[--count];
        // Clears the slot so the stack keeps no reference to an object that has been pulled.
        items[count] = null;
        return item;
    }
}
