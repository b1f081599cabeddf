/*
 * Builds vector appearances for check boxes and radio buttons and registers them by name in the
 * template store of a GlobalResources. Each widget has six appearances: normal, activated and
 * rollover, each checked and cleared. The static initializer fills the appearanceNames table and
 * sets default colors. installDefaultAppearances reads those colors when it is called, passes them
 * to getCheckAppearances and getRadioAppearances, and hands each returned list of name and
 * template pairs to installAppearances. Every draw helper adds shapes to the DrawingTemplate it is
 * given and returns that same object, so each appearance needs its own fresh template.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.shapes.PdfArc;
import com.ixleza.pdfdoc.generating.shapes.PdfCircle;
import com.ixleza.pdfdoc.generating.shapes.PdfPath;
import com.ixleza.pdfdoc.generating.shapes.PdfRectangle;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;

import java.util.ArrayList;
import java.util.Iterator;

public class DefaultWidgetTemplates {
    static {
        // Holds 18 strings read by fixed index elsewhere in the class: twelve appearance names
        // used as template keys, and six messages for the IllegalArgumentException thrown on a
        // null brush.
        String[] names = new String[18];
        int index = 0;
        String encoded = "";
        int state = -1;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            // The flag starts true for any length other than one, so the first inner pass reaches
            // the length check, which sets it false. The next pass transforms the character at
            // position and sets the flag true again, so each character is handled once before the
            // string is stored.
            boolean decoded = length != 1;
            while (true) {
                if (!decoded) {
                    // each character is XORed with a repeating five-value key
                    int key;
                    switch (position % 5) {
                        case 0:
                            key = 88;
                            break;
                        case 1:
                            key = 11;
                            break;
                        case 2:
                            key = 62;
                            break;
                        case 3:
                            key = 57;
                            break;
                        default:
                            key = 120;
                            break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    decoded = true;
                    continue;
                }
                if (length <= position) {
                    names[index] = new String(chars).intern();
                    if (state == 16) {
                        break decoding;
                    }
                    // index and state advance together. Slot 0 is written while state is -1; then
                    // index becomes 1 and state 0, and so on, so slot k is written while state is
                    // k-1. The break at state 16 follows the write to slot 17, which fills all 18
                    // slots exactly once.
                    index = state + 2;
                    encoded = "";
                    state = state + 1;
                    continue decoding;
                }
                decoded = false;
            }
        }
        // The table must be assigned here, before the color setters, because the final field can
        // be set only in this initializer.
        appearanceNames = names;
        // The defaults are black for the normal, activated and rollover colors, and a mid gray
        // (0.5 in each RGB channel) for the activated highlight.
        setNormalColor(PdfColorFactory.fromRgb(0.0D, 0.0D, 0.0D));
        setActivatedColor(PdfColorFactory.fromRgb(0.0D, 0.0D, 0.0D));
        setActivatedHilightColor(PdfColorFactory.fromRgb(0.5D, 0.5D, 0.5D));
        setRolloverColor(PdfColorFactory.fromRgb(0.0D, 0.0D, 0.0D));
    }

    public static void installDefaultAppearances(GlobalResources resources, boolean overwrite) {
        // Check box templates are installed before radio templates. The colors are read from the
        // static fields at call time, so setters called earlier change what gets drawn.
        installAppearances(resources, overwrite, getCheckAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
        installAppearances(resources, overwrite, getRadioAppearances(getNormalColor(), getActivatedColor(), getActivatedHilightColor(), getRolloverColor()));
    }

    /**
     * With overwrite set, any template already stored under the pair's name is removed first and
     * the new one is added, so the pair replaces it. Without overwrite, an existing name keeps its
     * template and the pair is skipped. If the iterable repeats a name, the last pair wins with
     * overwrite and the first pair wins without it.
     */
    public static void installAppearances(GlobalResources resources, boolean overwrite, Iterable<StringDrawingTemplatePair> templates) {
        Iterator<StringDrawingTemplatePair> iterator = templates.iterator();

        while(iterator.hasNext()) {
            StringDrawingTemplatePair pair = iterator.next();
            if(overwrite) {
                if(resources.getTemplates().contains(pair.getName())) {
                    resources.getTemplates().remove(pair.getName());
                }

                resources.getTemplates().add(pair.getName(), pair.getTemplate());
            } else if(!resources.getTemplates().contains(pair.getName())) {
                resources.getTemplates().add(pair.getName(), pair.getTemplate());
            }
        }

    }

    public static PdfColor getNormalColor() {
        return normalColor;
    }

    /**
     * Passing null here makes later calls to installDefaultAppearances throw
     * IllegalArgumentException. The same holds for the activated and rollover setters, though not
     * for the highlight setter.
     */
    public static void setNormalColor(PdfColor normalColor) {
        DefaultWidgetTemplates.normalColor = normalColor;
    }

    public static PdfColor getActivatedColor() {
        return activatedColor;
    }

    public static void setActivatedColor(PdfColor activatedColor) {
        DefaultWidgetTemplates.activatedColor = activatedColor;
    }

    public static PdfColor getRolloverColor() {
        return rolloverColor;
    }

    public static void setRolloverColor(PdfColor rolloverColor) {
        DefaultWidgetTemplates.rolloverColor = rolloverColor;
    }

    public static PdfColor getActivatedHilightColor() {
        return activatedHilightColor;
    }

    public static void setActivatedHilightColor(PdfColor activatedHilightColor) {
        DefaultWidgetTemplates.activatedHilightColor = activatedHilightColor;
    }

    /**
     * The getters below map each appearance to a scattered slot of appearanceNames. Slots 0 to 9,
     * 13 and 14 are appearance names; slots 10 to 12 and 15 to 17 are the null-brush messages.
     */
    public static String getCheckboxCheckedNormalName() {
        return appearanceNames[1];
    }

    public static String getCheckboxClearedNormalName() {
        return appearanceNames[8];
    }

    public static String getCheckboxCheckedActivatedName() {
        return appearanceNames[13];
    }

    public static String getCheckboxClearedActivatedName() {
        return appearanceNames[4];
    }

    public static String getCheckboxCheckedRolloverName() {
        return appearanceNames[7];
    }

    public static String getCheckboxClearedRolloverName() {
        return appearanceNames[2];
    }

    public static String getRadioButtonCheckedNormalName() {
        return appearanceNames[0];
    }

    public static String getRadioButtonClearedNormalName() {
        return appearanceNames[6];
    }

    public static String getRadioButtonCheckedActivatedName() {
        return appearanceNames[9];
    }

    public static String getRadioButtonClearedActivatedName() {
        return appearanceNames[5];
    }

    public static String getRadioButtonCheckedRolloverName() {
        return appearanceNames[14];
    }

    public static String getRadioButtonClearedRolloverName() {
        return appearanceNames[3];
    }

    /**
     * Checks three brushes in order (normal, activated, rollover) and throws on the first null
     * one. It then returns six pairs in a fixed order: checked normal, cleared normal, checked
     * activated, cleared activated, checked rollover and cleared rollover.
     */
    public static Iterable<StringDrawingTemplatePair> getCheckAppearances(PdfColor normalBrush, PdfColor activatedBrush, PdfColor activatedHighlightBrush, PdfColor rolloverBrush) {
        if(normalBrush == null) {
            throw new IllegalArgumentException(appearanceNames[12]);
        } else if(activatedBrush == null) {
            throw new IllegalArgumentException(appearanceNames[10]);
        } else if(rolloverBrush == null) {
            throw new IllegalArgumentException(appearanceNames[11]);
        } else {
            ArrayList list = new ArrayList();
            // Each appearance gets a new template with empty bounds, because the draw helpers add
            // shapes to the template they receive. Reusing one template would pile every
            // appearance's shapes into a single drawing list.
            DrawingTemplate template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getCheckboxCheckedNormalName(), drawCheckMark(normalBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getCheckboxClearedNormalName(), drawBoxFrame(normalBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getCheckboxCheckedActivatedName(), drawActivatedCheckedBox(activatedBrush, activatedHighlightBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getCheckboxClearedActivatedName(), drawActivatedClearedBox(activatedBrush, activatedHighlightBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            // The rollover appearances draw the same shapes as the normal ones, differing only in
            // the brush.
            list.add(new StringDrawingTemplatePair(getCheckboxCheckedRolloverName(), drawCheckedBox(rolloverBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getCheckboxClearedRolloverName(), drawClearedBox(rolloverBrush, template)));
            return list;
        }
    }

    public static Iterable<StringDrawingTemplatePair> getRadioAppearances(PdfColor normalBrush, PdfColor activatedBrush, PdfColor activatedHighlightBrush, PdfColor rolloverBrush) {
        if(normalBrush == null) {
            throw new IllegalArgumentException(appearanceNames[15]);
        } else if(activatedBrush == null) {
            throw new IllegalArgumentException(appearanceNames[16]);
        } else if(rolloverBrush == null) {
            throw new IllegalArgumentException(appearanceNames[17]);
        } else {
            // Mirrors getCheckAppearances for radio buttons, with its own three null messages and
            // the same six-pair order.
            ArrayList list = new ArrayList();
            DrawingTemplate template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getRadioButtonCheckedNormalName(), drawCheckedRadio(normalBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getRadioButtonClearedNormalName(), drawClearedRadio(normalBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getRadioButtonCheckedActivatedName(), drawActivatedCheckedRadio(activatedBrush, activatedHighlightBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getRadioButtonClearedActivatedName(), drawActivatedClearedRadio(activatedBrush, activatedHighlightBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getRadioButtonCheckedRolloverName(), drawRolloverCheckedRadio(rolloverBrush, template)));
            template = new DrawingTemplate(PdfBounds.empty());
            list.add(new StringDrawingTemplatePair(getRadioButtonClearedRolloverName(), drawRolloverClearedRadio(rolloverBrush, template)));
            return list;
        }
    }

    /**
     * Starts from the box frame and appends one closed check-mark outline of Bezier curves. A
     * checked box is therefore one path holding both frame and mark, and the mark's points (x 31
     * to 135.2, y 16.9 to 143) lie inside the outer square.
     */
    private static PdfPath buildCheckPath(PdfColor brush) {
        PdfPath path = buildBoxPath(brush);
        path.moveTo(61.1665D, 57.49902D);
        path.curveTo(61.1665D, 57.49902D, 77.83301D, 87.16699D, 84.6665D, 97.83301D);
        path.curveTo(91.5D, 108.49902D, 112.6665D, 138.33301D, 119.6665D, 140.66602D);
        path.curveTo(126.6665D, 142.99902D, 135.1665D, 141.66602D, 135.1665D, 141.66602D);
        path.curveTo(125.8335D, 129.99902D, 101.1665D, 92.16602D, 95.6665D, 82.16602D);
        path.curveTo(90.60059D, 72.95508D, 67.0D, 28.49902D, 62.8335D, 18.66602D);
        path.curveTo(62.8335D, 18.66602D, 57.68848D, 16.86035D, 52.8335D, 23.33301D);
        path.curveTo(51.3335D, 25.33301D, 51.0415D, 26.12305D, 48.3335D, 33.66602D);
        path.curveTo(46.0D, 40.16602D, 42.16699D, 49.33301D, 38.3335D, 56.33301D);
        path.curveTo(34.5D, 63.33301D, 31.0D, 68.83301D, 31.0D, 68.83301D);
        path.curveTo(31.0D, 68.83301D, 36.33789D, 77.43652D, 44.6665D, 76.99902D);
        path.curveTo(51.0D, 76.66602D, 52.3335D, 71.83301D, 54.5D, 68.83301D);
        path.curveTo(56.6665D, 65.83301D, 61.1665D, 57.49902D, 61.1665D, 57.49902D);
        path.close();
        return path;
    }

    /**
     * The outer square spans 0 to 165.834 across and 0 to 166.166 up. The inner square spans
     * 9.8335 to 156 across and 11 to 156 up, which leaves a border about 10 units wide on each
     * side.
     */
    private static PdfPath buildBoxPath(PdfColor brush) {
        PdfPath path = new PdfPath(brush);
        path.moveTo(165.834D, 166.166D);
        path.lineTo(0.0D, 166.166D);
        path.lineTo(0.0D, 0.0D);
        path.lineTo(165.834D, 0.0D);
        path.close();
        // The inner square runs the opposite way round to the outer one. Under either a nonzero or
        // an even-odd fill, that leaves its area out of the shape.
        path.moveTo(156.0D, 11.0D);
        path.lineTo(9.8335D, 11.0D);
        path.lineTo(9.8335D, 156.0D);
        path.lineTo(156.0D, 156.0D);
        path.close();
        return path;
    }

    private static DrawingTemplate drawClearedBox(PdfColor normalBrush, DrawingTemplate template) {
        return drawBoxFrame(normalBrush, template);
    }

    private static DrawingTemplate drawCheckedBox(PdfColor normalBrush, DrawingTemplate template) {
        return drawCheckMark(normalBrush, template);
    }

    private static DrawingTemplate drawActivatedClearedBox(PdfColor normalBrush, PdfColor activatedHighlight, DrawingTemplate template) {
        drawBoxFrame(normalBrush, template);
        // The rectangle can only be built after drawBoxFrame has run, since that call replaces the
        // template's empty bounds with the box's bounds. Inserting it at index 0 puts the
        // highlight first in the drawing list, beneath the frame.
        PdfRectangle rectangle = new PdfRectangle(template.getBounds(), activatedHighlight);
        template.getDrawingList().add(0, rectangle);
        return template;
    }

    private static DrawingTemplate drawActivatedCheckedBox(PdfColor normalBrush, PdfColor activatedHightlight, DrawingTemplate template) {
        // Works like the cleared variant: the mark sets the bounds first, then the full-size
        // highlight rectangle goes to the front of the list.
        drawCheckMark(normalBrush, template);
        PdfRectangle rectangle = new PdfRectangle(template.getBounds(), activatedHightlight);
        template.getDrawingList().add(0, rectangle);
        return template;
    }

    private static DrawingTemplate drawBoxFrame(PdfColor brush, DrawingTemplate template) {
        PdfPath path = buildBoxPath(brush);
        // The bounds are taken from the check path rather than the frame alone, so cleared and
        // checked boxes share the same bounds and line up when swapped.
        template.setBounds(buildCheckPath(brush).getBounds());
        template.getDrawingList().add(path);
        return template;
    }

    private static DrawingTemplate drawCheckMark(PdfColor brush, DrawingTemplate template) {
        PdfPath path = buildCheckPath(brush);
        template.setBounds(path.getBounds());
        template.getDrawingList().add(path);
        return template;
    }

    private static DrawingTemplate drawClearedRadio(PdfColor brush, DrawingTemplate template) {
        // Radio appearances use a 218 by 218 box centred on (109, 109). The outer ring's radius of
        // 103 plus half of 12 is 109, which is the distance from the centre to each edge.
        template.setBounds(new PdfBounds(0.0D, 0.0D, 218.0D, 218.0D));
        PdfPoint center = new PdfPoint(109.0D, 109.0D);
        PdfCircle circle = new PdfCircle(center, 103.0D, brush, 12.0D);
        template.getDrawingList().add(circle);
        // The inner ring of radius 91 (103 minus 12) is split at 45 and 225 degrees into two
        // halves. They use fixed grays of 0.25 and 0.75, whatever the brush is.
        PdfArc arc = new PdfArc(center, 91.0D, 45.0D, 225.0D, PdfColorFactory.fromGray(0.25D), 12.0D);
        template.getDrawingList().add(arc);
        arc = new PdfArc(center, 91.0D, 225.0D, 45.0D, PdfColorFactory.fromGray(0.75D), 12.0D);
        template.getDrawingList().add(arc);
        return template;
    }

    private static DrawingTemplate drawCheckedRadio(PdfColor brush, DrawingTemplate template) {
        drawClearedRadio(brush, template);
        // The centre disc of radius 48 is added after the rings, so it is drawn on top of them.
        PdfCircle circle = new PdfCircle(new PdfPoint(109.0D, 109.0D), 48.0D, brush);
        template.getDrawingList().add(circle);
        return template;
    }

    private static DrawingTemplate drawRolloverClearedRadio(PdfColor brush, DrawingTemplate template) {
        return drawClearedRadio(brush, template);
    }

    private static DrawingTemplate drawRolloverCheckedRadio(PdfColor brush, DrawingTemplate template) {
        return drawCheckedRadio(brush, template);
    }

    private static DrawingTemplate drawActivatedClearedRadio(PdfColor brush, PdfColor activatedHighlight, DrawingTemplate template) {
        drawClearedRadio(brush, template);
        // A highlight circle with the outer ring's radius is inserted at index 0, so it is drawn
        // behind the rings.
        PdfCircle circle = new PdfCircle(new PdfPoint(109.0D, 109.0D), 103.0D, activatedHighlight);
        template.getDrawingList().add(0, circle);
        return template;
    }

    private static DrawingTemplate drawActivatedCheckedRadio(PdfColor brush, PdfColor activatedHighlight, DrawingTemplate template) {
        drawCheckedRadio(brush, template);
        PdfCircle circle = new PdfCircle(new PdfPoint(109.0D, 109.0D), 103.0D, activatedHighlight);
        template.getDrawingList().add(0, circle);
        return template;
    }

    /**
     * These colors are mutable shared state, read only when templates are built.
     */
    private static PdfColor normalColor;
    private static PdfColor activatedColor;
    private static PdfColor rolloverColor;
    private static PdfColor activatedHilightColor;
    private static final String[] appearanceNames;

}
