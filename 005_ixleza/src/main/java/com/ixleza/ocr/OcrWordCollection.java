/*
 * Keeps an ordered list of OcrWord objects behind the standard Collection interface and tells
 * registered listeners about each change. The mutating methods add, addAll, remove, removeAll,
 * retainAll and clear change the private ArrayList first and then build an OcrPageElementEvent
 * through a fire*Complete helper. Every helper funnels into fireElementChanged. Listeners are kept
 * in a Swing EventListenerList and are called synchronously on the thread making the change, after
 * the list already shows it.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class OcrWordCollection implements Collection<OcrWord>, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Backing list; positions in it are the indexes reported in events.
     */
    private ArrayList<OcrWord> _words;
    /**
     * Holds class and listener pairs; only entries registered under
     * OcrPageElementEventListener.class are notified.
     */
    private EventListenerList _listeners;
    /**
     * Text of the IllegalArgumentException that copyTo throws for a null array, assigned once by
     * the static block.
     */
    private static final String message;

    // XOR-decodes the message text
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int limit = length;
        char[] source = chars;
        int state;
        // an empty string has nothing to unmask
        if (length == 1) {
            state = 0;
        } else {
            state = 1;
        }
        // State 0 XORs characters with one of five keys picked by position modulo 5; state 1
        // checks whether index has reached limit and, once it has, interns the result into
        // message.
        while (true) {
            if (state == 0) {
                char[] target = source;
                int position = index;
                while (true) {
                    char ch = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 62;
                            break;
                        case 1:
                            key = 96;
                            break;
                        case 2:
                            key = 96;
                            break;
                        case 3:
                            key = 82;
                            break;
                        default:
                            key = 37;
                            break;
                    }
                    target[position] = (char) (ch ^ key);
                    index++;
                    if ((limit = limit) != 0) {
                        break;
                    }
                    target = source;
                    position = limit;
                }
                state = 1;
                continue;
            }
            if ((limit = limit) <= index) {
                String decoded = new String(source).intern();
                int end = limit;
                message = decoded;
                break;
            }
            state = 0;
        }
    }

    public OcrWordCollection() {
        super();
        this._words = new ArrayList<OcrWord>();
        this._listeners = new EventListenerList();
        return;
    }

    @Override
    public boolean add(OcrWord word) {
        // ArrayList.add appends, so the new word sits at size()-1, the index reported to
        // listeners; with 3 words already present the new one fires at index 3.
        boolean added = this._words.add(word);
        try {
            if (added) {
                this.fireInsertComplete((this._words.size() - 1), word);
            }
            return added;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public boolean addAll(java.util.Collection<? extends OcrWord> collection) {
        // The old size marks where the new words start, so adding 2 words to a list of 3 fires
        // inserts at 3 and then 4; an empty argument fires nothing and returns false.
        int index = this._words.size();
        boolean added = this._words.addAll(collection);
        for (int i = index; i < this._words.size(); i++) {
            this.fireInsertComplete(i, this._words.get(i));
        }
        return added;
    }

    @Override
    public void clear() {
        this._words.clear();
        // The clear event carries a null element and index 0 and is fired even when the list was
        // already empty.
        this.fireClearComplete();
        return;
    }

    public OcrWord get(int index) {
        return this._words.get(index);
    }

    @Override
    public boolean contains(Object o) {
        return this._words.contains(o);
    }

    @Override
    public boolean containsAll(java.util.Collection<?> collection) {
        return this._words.containsAll(collection);
    }

    @Override
    public boolean isEmpty() {
        return this._words.isEmpty();
    }

    @Override
    public Iterator<OcrWord> iterator() {
        // The backing list's own iterator is returned, so removing through it changes _words
        // without firing any event.
        return this._words.iterator();
    }

    @Override
    public boolean remove(Object o) {
        // The index has to be found before removal; remove(Object) drops the first equal element,
        // the same one indexOf finds, so the event reports the position it held, and nothing fires
        // when the word is absent.
        int index = this._words.indexOf(o);
        boolean removed = this._words.remove(o);
        if (removed) {
            this.fireRemoveComplete(index, o);
        }
        return removed;
    }

    @Override
    public boolean removeAll(java.util.Collection<?> collection) {
        return this.removeEach(collection, true);
    }

    @Override
    public boolean retainAll(java.util.Collection<?> collection) {
        // Passing false makes removeEach drop the words the argument does not contain.
        return this.removeEach(collection, false);
    }

    // removes one word at a time, from the end, so that each removal fires its event at the word's index
    private boolean removeEach(java.util.Collection<?> collection, boolean contained) {
        boolean removed = false;
        // Walking downward means a removal at i never shifts positions still to be visited;
        // removeAll of {a, c} on [a, b, c] fires REMOVE at 2 for c, then at 0 for a, leaving [b].
        for (int i = this._words.size() - 1; i >= 0; i--) {
            // contained selects the mode: true removes words found in the argument, false removes
            // words missing from it.
            if (collection.contains(this._words.get(i)) == contained) {
                this.fireRemoveComplete(i, this._words.remove(i));
                removed = true;
            }
        }
        return removed;
    }

    @Override
    public int size() {
        return this._words.size();
    }

    @Override
    public Object[] toArray() {
        return this._words.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return this._words.toArray(array);
    }

    /**
     * Copies from the start of this collection into words from index onward, stopping when either
     * runs out; 5 words into a length-4 array at index 2 fills only slots 2 and 3.
     */
    public void copyTo(OcrWord[] words, int index) {
        try {
            if (words == null) {
                throw new IllegalArgumentException(OcrWordCollection.message);
            }
            int targetIndex = index;
            int sourceIndex = 0;
            while (sourceIndex < this._words.size()) {
                if (targetIndex >= words.length) {
                    break;
                }
                words[targetIndex] = this._words.get(sourceIndex);
                targetIndex++;
                sourceIndex++;
            }
            return;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    protected void fireClearComplete() {
        this.fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
        return;
    }

    protected void fireInsertComplete(int index, Object element) {
        this.fireElementChanged(new OcrPageElementEvent(this, element, index, OcrPageElementAction.INSERT));
        return;
    }

    protected void fireRemoveComplete(int index, Object element) {
        this.fireElementChanged(new OcrPageElementEvent(this, element, null, index, OcrPageElementAction.REMOVE));
        return;
    }

    protected void fireSetComplete(int index, Object newElement, Object oldElement) {
        this.fireElementChanged(new OcrPageElementEvent(this, newElement, oldElement, index, OcrPageElementAction.SET));
        return;
    }

    protected void fireElementChanged(OcrPageElementEvent event) {
        int step = 2;
        int i = 0;
        try {
            Object[] listeners = this._listeners.getListenerList();
            // getListenerList returns a flat array of class, listener pairs, so i starts at the
            // last pair's class slot and steps back by 2, calling listeners from the most recently
            // added to the first.
            i = (listeners.length - 2);
            while (i >= 0) {
                if (listeners[i] == OcrPageElementEventListener.class) {
                    Object listener = listeners[(i + 1)];
                    ((OcrPageElementEventListener) listener).ocrPageElementEventOccurred(event);
                }
                i -= step;
            }
            return;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Adding the same listener twice registers it twice, so it is notified twice per change; each
     * remove call takes away one registration.
     */
    public final void addOcrPageElementEventListener(OcrPageElementEventListener listener) {
        this._listeners.add(OcrPageElementEventListener.class, listener);
        return;
    }

    public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener) {
        this._listeners.remove(OcrPageElementEventListener.class, listener);
        return;
    }
}
