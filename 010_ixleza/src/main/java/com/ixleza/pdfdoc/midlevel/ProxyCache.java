/*
 * Creates one ObjectProxy for each IndirectReference on first request and returns that same
 * instance on later requests, with every proxy bound to the cache's single PdfDocument. Whether
 * two keys share a proxy depends on IndirectReference's equals and hashCode.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache
{
    /**
     * No shown code removes entries, so every proxy created stays cached for the life of this
     * object.
     */
    private HashMap<IndirectReference, ObjectProxy> proxies = new HashMap<IndirectReference, ObjectProxy>();
    private PdfDocument document;
    private static final String nullKeyMessage = decode("");

    public ProxyCache(PdfDocument document)
    {
        this.document = document;
    }

    /**
     * Restores a string constant that is stored XOR-masked.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int mask;
            // Same cycling scheme as the other decoders, with its own five masks chosen by index
            // modulo 5.
            switch (index % 5)
            {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 114;
                    break;
                case 2:
                    mask = 28;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        }
        return new String(chars).intern();
    }

    public final ObjectProxy getProxy(IndirectReference key)
    {
        // Null is rejected up front because HashMap would otherwise accept it as a key.
        if (key == null)
            throw new IllegalArgumentException(nullKeyMessage);
        ObjectProxy result = proxies.get(key);
        if (result == null)
        {
            // A miss creates the proxy and stores it, so later calls with an equal key return this
            // instance.
            result = new ObjectProxy(this.document, key);
            proxies.put(key, result);
        }
        return result;
    }


}
