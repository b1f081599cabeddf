package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The name records of a TrueType naming table.
 */
@AtalaInternal
public class NameRecordList extends ArrayList<NameRecord>
{
    /**
     * Fixed because ArrayList is serializable.
     */
    private static final long serialVersionUID = 1L;
}
