/*
 * Keeps OcrLine objects in an ArrayList in insertion order and notifies registered
 * OcrPageElementEventListener objects after each change. Every mutating method changes the list
 * first, then calls a fire method that wraps the element, its index and an action in an
 * OcrPageElementEvent and passes it to fireElementChanged. Bulk removals go through removeEach so
 * each removed line gets its own REMOVE event, while read-only members delegate straight to the
 * list.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * Provides methods for the maintenance of {@code OcrLine} objects.
 */
public class OcrLineCollection implements Collection<OcrLine>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Its positions are the indices reported in events; a removal made through the iterator
     * returned by iterator() changes this list without firing any event.
     */
    private ArrayList<OcrLine> lines = new ArrayList<OcrLine>();
    private EventListenerList listeners = new EventListenerList();

    /**
     * Ensures that this collection contains the specified line.
     * 
     * @param line Specifies the line
     * @return true if the line was successfully added to this collection
     */
    @Override
    public boolean add(OcrLine line)
    {
        // ArrayList.add always returns true, so the INSERT event fires every time, at the new last
        // index: with 3 lines present the line lands at index 3 and the event reports 3.
        boolean result = lines.add(line);
        if (result)
        {
            fireInsertComplete(lines.size() - 1, line);
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends OcrLine> lines)
    {
        // The old size is taken before appending so the loop visits only the new elements; with 3
        // lines and 2 added, events fire for indices 3 then 4, and an empty argument fires nothing
        // and returns false.
        int index = this.lines.size();
        boolean result = this.lines.addAll(lines);
        for (int i = index; i < this.lines.size(); i++)
        {
            fireInsertComplete(i, this.lines.get(i));
        }
        return result;
    }

    /**
     * Returns the line at the specified index.
     * @param index Specifies the line index
     * @return The line at the specified index
     */
    public OcrLine get(int index)
    {
        return lines.get(index);
    }

    @Override
    public void clear()
    {
        // Exactly one CLEAR event follows, with no element and index 0, even if the collection was
        // already empty.
        lines.clear();
        fireClearComplete();
    }

    @Override
    public boolean contains(Object object)
    {
        return lines.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> lines)
    {
        return this.lines.containsAll(lines);
    }

    @Override
    public boolean isEmpty()
    {
        return this.lines.isEmpty();
    }

    @Override
    public Iterator<OcrLine> iterator()
    {
        return lines.iterator();
    }

    /**
     * Removes the specified line from this collection.
     * 
     * @param object Specifies the line
     * @return true if this collection contained the specified line
     */
    @Override
    public boolean remove(Object object)
    {
        // indexOf and remove both find the first element equal to the argument, so i is the
        // position of the line actually removed; the event carries the argument rather than the
        // stored instance.
        int i = lines.indexOf(object);
        boolean result = lines.remove(object);
        if (result)
        {
            fireRemoveComplete(i, object);
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> lines)
    {
        return removeEach(lines, true);
    }

    @Override
    public boolean retainAll(Collection<?> lines)
    {
        // Passing false makes removeEach drop every line that the argument does not contain.
        return removeEach(lines, false);
    }

    // removes one line at a time, from the end, so that each removal fires its event at the line's index
    private boolean removeEach(Collection<?> lines, boolean contained)
    {
        boolean result = false;
        for (int i = this.lines.size() - 1; i >= 0; i--)
        {
            // Removing position i leaves lower positions unchanged, so for lines A, B, C and
            // removeAll of A and C, C is reported at 2 and then A at 0.
            if (lines.contains(this.lines.get(i)) == contained)
            {
                fireRemoveComplete(i, this.lines.remove(i));
                result = true;
            }
        }
        return result;
    }

    @Override
    public int size()
    {
        return this.lines.size();
    }

    @Override
    public Object[] toArray()
    {
        return this.lines.toArray();
    }

    @Override
    public <T> T[] toArray(T[] lines)
    {
        return this.lines.toArray(lines);
    }

    public void copyTo(OcrLine[] array, int arrayIndex)
    {
        if (array == null)
        {
            throw new IllegalArgumentException(strings);
        }
        for (int i = arrayIndex, j = 0; j < this.lines.size(); i++, j++)
        {
            if (i < array.length)
            {
                array[i] = this.lines.get(j);
            }
            else
            {
                break;
            }
        }
    }

    protected void fireClearComplete()
    {
        fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
    }

    protected void fireInsertComplete(int index, Object element)
    {
        fireElementChanged(new OcrPageElementEvent(this, element, index, OcrPageElementAction.INSERT));
    }

    protected void fireRemoveComplete(int index, Object element)
    {
        fireElementChanged(new OcrPageElementEvent(this, element, null, index, OcrPageElementAction.REMOVE));
    }

    protected void fireSetComplete(int index, Object newElement, Object oldElement)
    {
        fireElementChanged(new OcrPageElementEvent(this, newElement, oldElement, index, OcrPageElementAction.SET));
    }

    protected void fireElementChanged(OcrPageElementEvent event)
    {
        // The list holds class and listener pairs; stepping back from the last pair calls the most
        // recently added listener first, each one synchronously before the mutating method
        // returns.
        Object[] l = listeners.getListenerList();
        for (int i = l.length - 2; i >= 0; i -= 2)
        {
            if (l[i] == OcrPageElementEventListener.class)
            {
                OcrPageElementEventListener listener = (OcrPageElementEventListener)l[i + 1];
                listener.ocrPageElementEventOccurred(event);
            }
        }
    }

    public final void addOcrPageElementEventListener(OcrPageElementEventListener listener)
    {
        listeners.add(OcrPageElementEventListener.class, listener);
    }

    public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener)
    {
        listeners.remove(OcrPageElementEventListener.class, listener);
    }
    
    /**
     * Message for copyTo's IllegalArgumentException, computed once when the class is initialised.
     */
    private static final String strings = decode("");

    /**
     * Reverses the XOR encoding of the embedded message strings.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
