/*
 * Keeps OcrPage objects in an ArrayList and, after each change, sends an OcrPageElementEvent
 * describing it to every registered OcrPageElementEventListener. Mutators update the list before
 * firing, so a listener reading the collection sees the new state. removeAll and retainAll share
 * removeEach, which removes pages one by one so that each gets its own REMOVE event with its
 * index.
 */
package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

public class OcrPageCollection implements Collection<OcrPage>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Event indices are positions in this list; removing through the iterator from iterator()
     * bypasses the events.
     */
    private ArrayList<OcrPage> pages = new ArrayList<OcrPage>();
    private EventListenerList listeners = new EventListenerList();

    @Override
    public boolean add(OcrPage page)
    {
        // ArrayList.add returns true, so a page added to 2 existing ones is always reported as
        // inserted at index 2.
        boolean result = pages.add(page);
        if (result)
        {
            fireInsertComplete(pages.size() - 1, page);
        }
        return result;
    }

    @Override
    public boolean addAll(Collection<? extends OcrPage> pages)
    {
        // Recording the size before appending lets the loop report only the appended pages: with 4
        // pages and 3 added, events fire for indices 4, 5 and 6.
        int index = this.pages.size();
        boolean result = this.pages.addAll(pages);
        for (int i = index; i < this.pages.size(); i++)
        {
            fireInsertComplete(i, this.pages.get(i));
        }
        return result;
    }

    public OcrPage get(int index)
    {
        return pages.get(index);
    }

    @Override
    public void clear()
    {
        // One CLEAR event follows regardless of how many pages were removed, including none.
        pages.clear();
        fireClearComplete();
    }

    @Override
    public boolean contains(Object object)
    {
        return pages.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> pages)
    {
        return this.pages.containsAll(pages);
    }

    @Override
    public boolean isEmpty()
    {
        return pages.isEmpty();
    }

    @Override
    public Iterator<OcrPage> iterator()
    {
        return pages.iterator();
    }

    @Override
    public boolean remove(Object object)
    {
        // the index must be taken before the page is removed
        int index = pages.indexOf(object);
        // Removes the first page equal to the argument, which is the one indexOf found; the event
        // carries the argument object.
        boolean result = pages.remove(object);
        if (result)
        {
            fireRemoveComplete(index, object);
        }
        return result;
    }

    @Override
    public boolean removeAll(Collection<?> pages)
    {
        return removeEach(pages, true);
    }

    @Override
    public boolean retainAll(Collection<?> pages)
    {
        // With false, removeEach removes each page that the argument does not contain.
        return removeEach(pages, false);
    }

    // removes one page at a time, from the end, so that each removal fires its event at the page's index
    private boolean removeEach(Collection<?> pages, boolean contained)
    {
        boolean result = false;
        for (int i = this.pages.size() - 1; i >= 0; i--)
        {
            // Going backwards keeps unvisited indices valid after each removal: for pages P, Q, R
            // and retainAll of Q, R is reported at 2 and then P at 0.
            if (pages.contains(this.pages.get(i)) == contained)
            {
                fireRemoveComplete(i, this.pages.remove(i));
                result = true;
            }
        }
        return result;
    }

    @Override
    public int size()
    {
        return pages.size();
    }

    @Override
    public Object[] toArray()
    {
        return pages.toArray();
    }

    @Override
    public <T> T[] toArray(T[] pages)
    {
        return this.pages.toArray(pages);
    }

    public void copyTo(OcrPage[] array, int arrayIndex)
    {
        if (array == null)
        {
            // A null array is rejected with IllegalArgumentException carrying the strings message.
            throw new IllegalArgumentException(strings);
        }
        // Stops at the end of the array as well as the end of the pages: with 2 pages, an array of
        // length 3 and arrayIndex 2, only page 0 is copied into slot 2; a negative arrayIndex
        // throws ArrayIndexOutOfBoundsException.
        for (int i = arrayIndex, j = 0; j < pages.size(); i++, j++)
        {
            if (i < array.length)
            {
                array[i] = pages.get(j);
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
        Object[] l = listeners.getListenerList();
        // Pairs are stored as class then listener, so i steps two at a time from the last pair,
        // calling later-registered listeners first and each one before the mutation call returns.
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
        // EventListenerList keeps duplicates, so a listener added twice is notified twice per
        // change.
        listeners.add(OcrPageElementEventListener.class, listener);
    }

    public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener)
    {
        listeners.remove(OcrPageElementEventListener.class, listener);
    }
    
    /**
     * Computed once at class initialisation for copyTo's exception.
     */
    private static final String strings = decode("");

    /**
     * Reverses the XOR encoding of the embedded message strings.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with a key picked by its position modulo 5, so the five keys
        // repeat along the string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
