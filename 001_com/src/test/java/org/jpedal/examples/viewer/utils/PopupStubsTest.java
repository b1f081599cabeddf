package org.jpedal.examples.viewer.utils;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.jpedal.examples.viewer.gui.popups.ConfirmPopup;
import org.jpedal.examples.viewer.gui.popups.SearchPopup;
import org.jpedal.examples.viewer.objects.ViewerObject;
import org.junit.jupiter.api.Test;

class PopupStubsTest {

    @Test
    void placeholdersDeny() {
        // Each stub must throw AssertionError for these arguments, null parts included. A stub
        // that returned normally would fail here.
        assertThrows(AssertionError.class, () -> PopupStubs.denyZoomPopup(new ConfirmPopup(null, 3, 1)));
        assertThrows(AssertionError.class, () -> PopupStubs.denySearchPopup(12, null, new SearchPopup()));
        assertThrows(AssertionError.class, () -> PopupStubs.denyViewerObject(new ViewerObject()));
        assertThrows(AssertionError.class, PopupStubs::unsupportedValue);
    }
}
