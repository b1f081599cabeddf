package com.ixleza.pdfdoc;

/**
 * The common base of the pages of a PDF document.
 */
public abstract class BasePage {
}
