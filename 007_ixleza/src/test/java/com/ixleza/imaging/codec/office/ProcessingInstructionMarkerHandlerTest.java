package com.ixleza.imaging.codec.office;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;

class ProcessingInstructionMarkerHandlerTest {
    @Test
    void markerCountsOnlyInAnInstructionWithTheHandlersTarget() throws Exception {
        AtomicBoolean found = new AtomicBoolean();
        ProcessingInstructionMarkerHandler handler = new ProcessingInstructionMarkerHandler("marker", found);
        byte[] xml = "<?xml version=\"1.0\"?><?app a marker?><r/>".getBytes(StandardCharsets.UTF_8);
        SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml), handler);
        // the handler's target is a hidden string left blank, which no instruction in a document carries
        assertFalse(found.get());

        handler.processingInstruction("", "no match");
        assertFalse(found.get());
        handler.processingInstruction("", "a marker here");
        assertTrue(found.get());
    }
}
