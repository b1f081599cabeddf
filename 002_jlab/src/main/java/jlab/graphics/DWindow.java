package jlab.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A window that shows one drawable component; the component repaints it when it changes.
 */
public class DWindow extends JFrame
{
   private final DComponent content;

   public DWindow(DComponent content) {
      this.content = content;
      // This back link lets the component's repaint reach this window.
      content.window = this;

      JPanel panel = new JPanel() {
         @Override
         protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            DWindow.this.content.drawOn((Graphics2D) g);
         }
      };
      // The panel reaches from the origin to the far corner of the component.
      Rectangle2D r = content.mainAF.createTransformedShape(content.component).getBounds2D();
      // ceil keeps a fractional far edge inside the panel. An edge at 20.2 gives 21 pixels.
      panel.setPreferredSize(new Dimension((int) Math.ceil(r.getMaxX()), (int) Math.ceil(r.getMaxY())));
      add(panel);

      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      // pack sizes the frame to the panel's preferred size before it is shown.
      pack();
      setVisible(true);
   }
}
