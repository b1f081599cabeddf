package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The table directory of a TrueType file.
 */
@AtalaInternal
public class TableDirectoryList extends ArrayList<TableDirectory>
{
    /**
     * Fixed because ArrayList is serializable.
     */
    private static final long serialVersionUID = 1L;
}
