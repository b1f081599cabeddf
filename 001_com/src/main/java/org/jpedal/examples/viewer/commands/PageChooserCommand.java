/*
 * Moves the selection in the current page's selector one entry back. When it is already on the
 * first entry, it steps to an earlier page's selector, wrapping round to the last page. The chosen
 * entry's value is a page number; if it differs from the current page, the context, status line,
 * zoom and view are updated, and the stored ranges for that entry become a selection on the page
 * view. Work happens only when command is null, and the page is applied only while the viewer is
 * not busy. The return value flags the wrap and edge cases through ViewerConstants and is null
 * otherwise.
 */
package org.jpedal.examples.viewer.commands;

import org.jpedal.examples.viewer.ViewerConstants;
import org.jpedal.examples.viewer.ViewerContext;
import org.jpedal.examples.viewer.gui.generic.PageList;
import org.jpedal.examples.viewer.gui.generic.PageSelector;
import org.jpedal.gui.GuiHost;
import org.jpedal.DisplayController;
import org.jpedal.utils.ErrorLogger;
import org.jpedal.utils.Log;
import org.jpedal.utils.repositories.generic.IntRangeCollector;

/**
 * Selects a page from the PageList component
 */
public class PageChooserCommand {
    public static Object choosePage(Object[] command, ViewerContext currentContext, GuiHost currentHost, DisplayController display, final PageList pageList){

        // Stays null unless one of the wrap or edge cases below assigns a ViewerConstants flag.
        Integer pageChoice = null;
        PageSelector box = null;

        if (command == null) {

            box = pageList.getSelector(currentContext.getCurrentPage());

            int selectedIndex = box.getSelectedIndex();
            // A selector with no selection (index -1) is treated as if its first entry were
            // chosen, so the step back below moves to an earlier page.
            if (selectedIndex < 0) {
                selectedIndex = 0;
                box.setSelectedIndex(selectedIndex);
            }

            final Integer previousPage=currentContext.getCurrentPage();

            // take the previous entry, or drop back to the last entry of an earlier page
            if (selectedIndex == 0 || box.size() == 0) {  // drop back a page in range list
                // Page numbers start at 1; on page 1 the search starts from the last page, so with
                // 10 pages it starts at page 10.
                int page = currentContext.getCurrentPage() - 1;
                if (page < 1) {
                    page = currentContext.getPageCount();
                }

                box = pageList.getSelector(page);

                // In ALL_PAGES mode, pages are walked downward until one has entries. The selector
                // is fetched before page is decremented, so after the loop page is one below the
                // page box belongs to; starting at 5 with page 5 empty and page 4 filled ends with
                // box for page 4 and page = 3.
                while (box.size() < 1 && page > 0 && pageList.getMode() == PageList.ALL_PAGES) {
                    box = pageList.getSelector(page);
                    page--;
                }

                // Reaching page 0 with nothing found means no earlier page has entries, so the
                // search restarts from the last page and the result is flagged WRAPPED_TO_END.
                if (box.size() < 1 && page == 0) {
                    // nothing found before this page so wrap round from the end
                    page = currentContext.getPageCount();
                    box = pageList.getSelector(page);
                    pageChoice = ViewerConstants.WRAPPED_TO_END;

                    // This second walk stops at the current page, so it never searches below it.
                    while (box.size() < 1 && page >= currentContext.getCurrentPage() && pageList.getMode() == PageList.ALL_PAGES) {
                        box = pageList.getSelector(page);
                        page--;
                    }

                }
                // Selects the last entry of the page found; an empty selector gives -1 here, and
                // LAST_PAGE then replaces any WRAPPED_TO_END flag.
                selectedIndex = box.size() - 1;

                if (box.size() < 1) {
                    pageChoice = ViewerConstants.LAST_PAGE;
                }
            } else {
                selectedIndex--;
            }

            // The host is given the selector now in use, which may belong to another page, before
            // its index is set.
            currentHost.setPageSelector(box);
            box.setSelectedIndex(selectedIndex);


            // While the viewer is busy, the selection is moved but no page change, selection or
            // layout update is applied.
            if (!ViewerContext.isBusy()) {

                // Zoom is read before any page change, so the same scaling is reapplied to the new
                // page.
                final float newScaling = currentHost.getZoom();
                final int selectedIndex2 = box.getSelectedIndex();
                if (!currentContext.isRangeMode()) {
                    display.getPageView().refresh();
                }

                if (selectedIndex2 != -1) {
                    final Object ob = box.getValues().get(selectedIndex2);

                    // getValues
                    if (ob != null) {
                        final int newPage = (Integer) ob;


                        //Page - only change page if different otherwise ignore
                        if (currentContext.getCurrentPage() != newPage) {
                            currentContext.setCurrentPage(newPage);

                            currentHost.setStatus(ErrorLogger.translate(strings[1]) + ' ' + currentContext.getCurrentPage());
                            display.updateZoom(newScaling, currentContext.getCurrentPage());

                            currentHost.refreshView();
                        }

                        // Waits in five-second steps until the viewer is no longer busy; an
                        // interrupted sleep is only logged and the wait goes on.
                        while (ViewerContext.isBusy()) {
                            try {
                                Thread.sleep(5 * 1000);

                            } catch (final Exception e) {
                                if (Log.isEnabled()) {
                                    Log.log(strings[0] + e);
                                }
                            }

                        }

                        // previousPage is an Integer, so != unboxes it and compares page numbers,
                        // not references. In range mode, each entry of this selector whose value
                        // is the new page adds its ranges, stored as one int[] or as an int[][],
                        // taken from pageList at the same index.
                        if (previousPage != newPage && currentContext.isRangeMode()){
                            IntRangeCollector range = new IntRangeCollector();

                            // getValues
                            for (int ii = 0; ii != box.size(); ii++) {
                                if (box.getValues().get(ii) == newPage) {
                                    Object ranges = pageList.getRanges().get(ii);
                                    if (ranges instanceof int[]) {
                                        range.add((int[]) ranges);
                                    }
                                    if (ranges instanceof int[][]) {
                                        int[][] correctRanges = (int[][]) ranges;
                                        for (int aa = 0; aa != correctRanges.length; aa++) {
                                            range.add(correctRanges[aa]);
                                        }
                                    }

                                }
                            }
                            // The collected ranges are finished and read out as an int[][] for
                            // setSelection, which also receives the new page number.
                            range.finish();
                            int[][] values=range.toArray();
                            display.getPageView().setSelection(values, true, newPage);
                        }

                        // Outside range mode, only the chosen entry's ranges, taken from the
                        // selector itself, are selected; a single int[] is wrapped as a one-row
                        // int[][], and any other value is cast to int[][].
                        if(currentContext.isRangeMode()==false){
                            Object range=box.getRanges().get(selectedIndex2);

                            if(range instanceof int[]){
                                display.getPageView().setSelection(new int[][]{(int[]) range}, true, newPage);
                            }else{
                                display.getPageView().setSelection((int[][])range, true, newPage);
                            }
                        }

                        // After the selection is set, the layout is applied and the display moves
                        // to the context's current page, which is newPage if a change was made
                        // above.
                        display.getPageLayout().apply();
                        display.setPage(currentContext.getCurrentPage());
                    }
                }
            }

            // Tool state is synced with the host each time a null command is handled, whether the
            // viewer was busy or not.
            currentHost.getTools().sync(currentHost);
        }

        // Being on the pageList's last page with the first entry selected overrides any earlier
        // flag with FIRST_PAGE.
        if(box != null && currentContext.getCurrentPage() == pageList.getLastPage() && box.getSelectedIndex() ==0)
            pageChoice = ViewerConstants.FIRST_PAGE;

        return pageChoice;
    }

    private static final String[] strings = {decode(""), decode("")};

    // strings are stored XOR-encoded and decoded when the class loads
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int pos = 0;
        // an empty string is left as it is
        while (pos < chars.length) {
            int key;
            // Position 4 of each five-character group falls to the default branch and uses key
            // 111.
            switch (pos % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        return new String(chars).intern();
    }
}
