/*
 * Polls a StatusPopup every half second while it reports running, and pushes its current value to
 * the GUI status line. When the loop is already on the JavaFX application thread, it calls
 * output.setStatus directly. Otherwise it queues a PopupUpdateTask that carries this thread, using
 * Platform.runLater, because JavaFX controls must be changed on that thread.
 */
package org.jpedal.examples.viewer.commands.javafx;

import javafx.application.Platform;
import org.jpedal.utils.Log;

final class PopupRefreshThread extends Thread {

    private static final String[] strings = new String[2];

    static {
        strings[0] = decode("");
        strings[1] = decode("");
    }

    final org.jpedal.examples.viewer.gui.popups.StatusPopup popup;
    final org.jpedal.gui.GuiHost output;
    
    PopupRefreshThread(org.jpedal.examples.viewer.gui.popups.StatusPopup popup, org.jpedal.gui.GuiHost output){
        this.popup=popup;
        this.output=output;
        
    }


    // update display
    @Override
    public void run() {
        
        // The loop stops only once isRunning returns false, and that check follows each sleep, so
        // stopping can lag by up to 500 ms.
        while(popup.isRunning()){
            
            if(Platform.isFxApplicationThread())
                output.setStatus(strings[1],popup.getCurrentValue());
            else
            Platform.runLater(new PopupUpdateTask(this));
            
            try {
                // wait for next update cycle
                Thread.sleep(500);
            } catch (Exception e) {
                // An interrupted sleep is only logged, and polling goes on.
                if(Log.isEnabled())
                Log.write(strings[0]+e);
            }
        }
    }

    // the status text, for PopupUpdateTask
    static String getStatusText() {
        // Gives back the same label that run passes to setStatus, so both update paths show the
        // same text.
        return strings[1];
    }

    // reverses the XOR masking applied to the stored strings
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 5;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 24;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        }
        return new String(chars).intern();
    }
       
}
