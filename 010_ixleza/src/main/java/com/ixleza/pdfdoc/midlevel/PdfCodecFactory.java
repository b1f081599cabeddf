package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/** Supplies the encoder of each filter a PdfStream writes its data through. */
@AtalaInternal
public interface PdfCodecFactory
{
	/**
	 * @param filter the filter whose encoding is wanted
	 * @param decodeParms the filter's decode parameters, or null
	 * @return a stage that encodes what is pushed into it and pushes the
	 *         result on to the stage it wraps
	 */
	PushStage createEncoder(DecodeFilter filter, Object decodeParms);
}
