package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;

/**
 * A drawing template with the name it is installed under.
 */
public class StringDrawingTemplatePair {

    private final String name;
    private final DrawingTemplate template;

    public StringDrawingTemplatePair(String name, DrawingTemplate template) {
        // Name and template are stored as given, with no checks.
        this.name = name;
        this.template = template;
    }

    public final String getName() {
        return this.name;
    }

    public final DrawingTemplate getTemplate() {
        return this.template;
    }
}
