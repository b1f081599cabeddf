/*
 * Checks that a dictionary has the shape of a name-tree node and records its three arrays so the
 * node can be classified. The constructor looks up three entries by keys from the strings table,
 * checks each entry's type and layout, throws PdfException at the first mismatch, and stores the
 * arrays through the setters. The three getIs…Node predicates then decide the node's role only
 * from which of those fields are non-null. The static initializer fills the strings table when the
 * class is initialized, so it is ready before any constructor runs.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

/**
 * Node in a NameTree; mostly just abstracts the meaning of a 
 * PdfDictionary of a given form 
 */
@AtalaInternal
public class PdfNameTreeNode {
    /**
     * Each of these three fields is null when its entry is missing from the dictionary. Otherwise
     * it holds the same PdfArray object the dictionary holds, not a copy.
     */
    PdfArray kids; // name tree kids
    PdfArray names; // name array
    PdfArray limits; // name limits
    
    /**
     * Create a name tree node from a dictionary.
     * The dictionary will only be referenced
     * @param obj the dictionary describing the node
     */
    public PdfNameTreeNode(PdfObject obj) {
        // we don't enforce that we have a Names entry here so a Root
        // node with only Kids can be a PdfNameTreeNode
        if (!(obj instanceof PdfDictionary)) {
            // instanceof is false for null, so a null argument also ends up here; strings[0]
            // stands in for the class name in that case.
            throw new PdfException(strings[2]+((obj==null)?strings[0]:obj.getClass().getName()));
        }
        
        PdfDictionary dic = (PdfDictionary)obj;
        PdfObject kidsObj = dic.get(strings[10]);
        if (kidsObj != null) {
            // A present entry of the wrong type is rejected rather than ignored, so a null field
            // always means the entry was absent.
            if (kidsObj.getType() != ObjectType.ARRAY) {
                throw new PdfException(strings[4]+kidsObj.getClass().getName());
            }
            setKids((PdfArray)kidsObj);
            // check to make sure each element is a PdfObjectDef!
            for (int i=0;i<getKids().length();i++) {
                PdfObject kid = getKids().get(i);
                if (kid.getType() != ObjectType.OBJECT_DEF) {
                    throw new PdfException(strings[6]+kid.getClass().getName());
                }
            }
        }
        PdfObject namesObj = dic.get(strings[11]);
        if (namesObj != null) {
            if (namesObj.getType() != ObjectType.ARRAY) {
                throw new PdfException(strings[8]+namesObj.getClass().getName());
            }
            setNames((PdfArray)namesObj);
            // validate names
            // - must have even number of elements
            if ((getNames().length() & 1) == 1) {
                throw new PdfException(strings[1]);
            }
            
            // - must alternate between Strings and Objects
            for (int i=0;i<getNames().length();i+=2) {
                PdfObject name = getNames().get(i);
                if (name.getType() != ObjectType.STRING && 
                        name.getType() != ObjectType.BINARY_DATA) {
                    throw new PdfException(strings[7]);
                }
            }
        }
        PdfObject limitsObj = dic.get(strings[12]);
        if (limitsObj != null) {
            if (limitsObj.getType() != ObjectType.ARRAY) {
                throw new PdfException(strings[9]+limitsObj.getClass().getName());
            }
            setLimits((PdfArray)limitsObj);
            // - must have two elements
            if (getLimits().length() != 2) {
                throw new PdfException(strings[5]);
            }
            // - must be strings
            for (int i=0;i<getLimits().length();i++) {
                PdfObject limit = getLimits().get(i);
                if (limit.getType() != ObjectType.STRING && 
                        limit.getType() != ObjectType.BINARY_DATA) {
                    throw new PdfException(strings[3]);
                }
            }
            
        }
    }
    
    /**
     * Exactly one of kids or names must be set, and limits must be absent. A dictionary with none
     * of the three entries, or with both kids and names, makes all three predicates false.
     */
    public boolean getIsRootNode() {
        return (getKids() != null && getNames() == null && getLimits() == null)
                || (getKids() == null && getNames() != null && getLimits() == null);
    }

    /**
     * This is the case of kids plus limits without names. It is mutually exclusive with the other
     * two predicates, because each one requires a different presence pattern.
     */
    public boolean getIsIntermediateNode() {
        return getKids() != null && getNames() == null && getLimits() != null;
    }

    /**
     * This is the case of names plus limits without kids. It differs from a names-only root only
     * by the presence of limits.
     */
    public boolean getIsLeafNode() {
        return getKids() == null && getNames() != null && getLimits() != null;        
    }

    public final PdfArray getKids() {
        return kids;
    }

    /**
     * The setters store the reference without any of the checks the constructor applies, so
     * calling them later can leave the node in a state the constructor would reject.
     */
    public final void setKids(PdfArray kids) {
        this.kids = kids;
    }

    public final PdfArray getNames() {
        return names;
    }

    public final void setNames(PdfArray names) {
        this.names = names;
    }

    public final PdfArray getLimits() {
        return limits;
    }

    public final void setLimits(PdfArray limits) {
        this.limits = limits;
    }
    /**
     * This table holds 13 entries, indexed 0 to 12. The constructor uses indices 0 to 9 in
     * messages and indices 10 to 12 as dictionary keys.
     */
    private static final String[] strings;

    static {
        String[] out = new String[13];
        String[] in = out;
        // the first pass goes through the default branch and fills index 0
        int len = -2;
        int idx = 0;
        String result = "";
        decode:
        while (true) {
            len += 1;
            String item = result;
            char[] chars = item.toCharArray();
            int count = chars.length;
            int i = 0;
            // the length is checked before each character is decoded
            while (count > i) {
                int mask = 0;
                // Each character is XORed with one of five masks, chosen by its position modulo 5.
                // Position 7, for example, uses the mask for case 2, which is 43.
                switch (i % 5) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 43;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    default:
                        mask = 108;
                        break;
                }
                chars[i] ^= mask;
                i += 1;
            }
            result = new String(chars);
            result = result.intern();
            // len is -1 on the first pass, so the default branch fills index 0 and sets idx to 1.
            // After that, each case k stores into index k+1 and advances idx by one.
            switch (len) {
                case 0:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 2;
                    result = "";
                    break;
                case 1:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 3;
                    result = "";
                    break;
                case 2:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 4;
                    result = "";
                    break;
                case 3:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 5;
                    result = "";
                    break;
                case 4:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 6;
                    result = "";
                    break;
                case 5:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 7;
                    result = "";
                    break;
                case 6:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 8;
                    result = "";
                    break;
                case 7:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 9;
                    result = "";
                    break;
                case 8:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 10;
                    result = "";
                    break;
                case 9:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 11;
                    result = "";
                    break;
                case 10:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 12;
                    result = "";
                    break;
                // When len reaches 11, index 12 has just been filled, so all 13 slots are set
                // before the array is published to strings and the loop exits.
                case 11:
                    out[idx] = result;
                    strings = out;
                    break decode;
                default:
                    out[idx] = result;
                    in = out;
                    out = in;
                    idx = 1;
                    result = "";
                    break;
            }
        }
    }
}
