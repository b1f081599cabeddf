package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * The kinds of tokens the lexer produces (see PdfToken.classify).
 */
@AtalaInternal
public enum TokenType
{
	WORD, COMMENT, STRING, HEX_ARRAY, DICT_BEGIN, DICT_END, L_ANGLE, R_ANGLE, NAME, L_BRACKET, R_BRACKET, L_BRACE, R_BRACE, NUMBER
}
