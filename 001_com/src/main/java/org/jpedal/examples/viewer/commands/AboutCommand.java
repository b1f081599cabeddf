/*
 * Builds and shows an about dialog. showAbout acts only when it gets no command arguments, and
 * then calls buildAboutPanel. buildAboutPanel stacks two text rows and an image row into one
 * vertically laid-out panel and hands it to the host's showPanel. All label texts, the dialog
 * title and the image resource path come from the strings table, which is filled once, when the
 * class loads, by running each entry through decode.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import org.jpedal.gui.GuiHost;

public class AboutCommand {

    /**
     * A non-null command array is ignored, so the panel is only built for a call with null
     * arguments.
     */
    public static void showAbout(Object[] command, GuiHost currentGUI) {
        if (command == null) {
            buildAboutPanel(currentGUI);
        }
    }

    public static void buildAboutPanel(GuiHost currentGUI) {
        final JPanel mainPanel = new JPanel();

        final JPanel text = new JPanel();
        text.setLayout(new BoxLayout(text, BoxLayout.Y_AXIS));

        final JPanel row1 = new JPanel();

        row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
        row1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));


        // Row one holds a left-aligned label followed by glue; the glue absorbs spare width, so
        // the label stays at the left edge.
        final JLabel version = new JLabel(strings[1]);
        version.setAlignmentX(Component.LEFT_ALIGNMENT);
        row1.add(version);
        row1.add(Box.createHorizontalGlue());

        /**
         * add to text panel
         */
        text.add(row1);

        final JPanel row2 = new JPanel();

        row2.setLayout(new BoxLayout(row2, BoxLayout.X_AXIS));

        row2.add(Box.createHorizontalGlue());

        row2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Row two has glue on both sides, which centres this blue link label horizontally within
        // the row.
        JLabel licence = new JLabel(strings[3]);
        licence.setAlignmentX(Component.LEFT_ALIGNMENT);
        licence.setForeground(Color.blue);
        licence.setHorizontalAlignment(SwingConstants.CENTER);

        //add mouselistener
        licence.addMouseListener(new LinkLabelListener(mainPanel,licence));
        row2.add(licence);
        row2.add(Box.createHorizontalGlue());

        /**
         * add to text panel
         */
        text.add(row2);

        /**
         * put image in icon
         */
        final JLabel snp = new JLabel(new ImageIcon(AboutCommand.class.getResource(strings[0])));
        snp.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        JPanel row3 = new JPanel();
        row3.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        row3.setLayout(new BoxLayout(row3, BoxLayout.X_AXIS));

        row3.add(Box.createHorizontalGlue());
        row3.add(snp);
        row3.add(Box.createHorizontalGlue());

        // The main panel stacks the text block above the image row; the order of the two add calls
        // below sets their vertical order.
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        mainPanel.add(text);
        mainPanel.add(row3);

        // The finished panel is shown through the host, with strings[2] as its title argument.
        currentGUI.showPanel(mainPanel, strings[2], -1);

    }



    /**
     * Indexes used above: 0 is the image resource path looked up relative to this class, 1 the
     * first row text, 2 the title passed to showPanel and 3 the link label text.
     */
    private static final String[] strings = {decode(""), decode(""), decode(""), decode("")};

    // strings are stored XOR-encoded and decoded when the class loads
    private static String decode(String encoded) {
        // toCharArray returns a fresh array, so the XOR below works in place without touching the
        // argument.
        char[] chars = encoded.toCharArray();
        int pos = 0;
        // an empty string is left as it is
        while (pos < chars.length) {
            int key;
            // The key cycles with period five over the character position; for example position 7
            // uses 7 % 5 = 2, giving key 118, and position 10 starts the cycle again at 42.
            switch (pos % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ key);
            pos++;
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
