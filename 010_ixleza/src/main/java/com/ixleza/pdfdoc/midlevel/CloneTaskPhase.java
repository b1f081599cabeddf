package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** When a deferred write task runs. */
@AtalaInternal
public enum CloneTaskPhase
{
	/** After the end-of-file marker has been written. */
	END_EOF
}
