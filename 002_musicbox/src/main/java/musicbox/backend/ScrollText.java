/*
 * Scrolls three lines of track info across the view's info box one character every 250 ms, and the
 * same text joined on one line across the mini window's field while that window is visible. The
 * constructor pads each line on the left with enough spaces to span the box, so the text starts
 * off to the right and moves in. setLines swaps in new text under the same lock run holds for each
 * step. The loop runs while mbv.back.cont is true.
 */
package musicbox.backend;

import java.awt.Font;

import musicbox.gui.MusicBoxView;

public class ScrollText extends Thread {

    String line1;
    String line2;
    String line3;
    private String beginning = "                                                                ";
    /**
     * Fixed padding for the mini field, which is not measured like the box lines.
     */
    String miniBeginning = "                                                                         ";
    String space = "      ";
    String text;
    int maxLength;
    MusicBoxView mbv;
    int line1Index = 0;
    int line2Index = 0;
    int line3Index = 0;
    int textIndex = 0;

    public ScrollText(String line1, String line2, String line3, MusicBoxView mbv) {
        this.mbv = mbv;

        // Pad with enough spaces to fill the info box so the text scrolls in from its right edge.
        Font f = mbv.currentTrackInfoBox.getFont();
        // Example: with a 4 px space and a 300 px box, the loop runs while currentWidth is at most
        // 308 and stops after 78 spaces (312 px).
        int fontWidth = mbv.currentTrackInfoBox.getFontMetrics(f).stringWidth(" ");
        int boxWidth = mbv.currentTrackInfoBox.getWidth();
        int currentWidth = 0;
        beginning = "";
        while (currentWidth <= boxWidth + fontWidth + fontWidth) {
            beginning = beginning + " ";
            currentWidth = currentWidth + fontWidth;
        }

        // The mini field has one line, so the three lines are joined with gaps.
        this.text = miniBeginning + line1 + space + line2 + space + line3;
        this.line1 = beginning + line1;
        this.line2 = beginning + line2;
        this.line3 = beginning + line3;

    }

    public void run() {

        while (mbv.back.cont) {
            // setLines waits while a step reads the lines, so a step sees the lines and indexes of
            // one call.
            synchronized (this) {
                // Each line is shown from its own index, so each step drops one leading character;
                // the lines wrap separately because their lengths differ.
                mbv.currentTrackInfoBox.setText(line1.substring(line1Index, line1.length()) + "\n" + line2.substring(line2Index, line2.length()) + "\n" + line3.substring(line3Index, line3.length()));
                if (mbv.mini != null && mbv.mini.isVisible()) {
                    mbv.mini.jTextField1.setText(text.substring(textIndex, text.length()));
                }
                line1Index++;
                line2Index++;
                line3Index++;
                textIndex++;
                // At index 79 a line of length 80 shows its last character, and the next step
                // resets to 0 and restarts from the full padding.
                if (line1Index == line1.length()) {
                    line1Index = 0;
                }
                if (line2Index == line2.length()) {
                    line2Index = 0;
                }
                if (line3Index == line3.length()) {
                    line3Index = 0;
                }
                if (textIndex == this.text.length()) {
                    textIndex = 0;
                }
            }
            try {
                // Sets the scroll speed; an interruption is reported in a dialog and the loop
                // carries on while cont stays true.
                sleep(250);
            } catch (Exception e) {
                mbv.showErrorDialog(e);
            }
        }
    }

    /**
     * Only lines passed to later setLines calls use the new padding.
     */
    public void setBeginning(String beginning) {
        this.beginning = beginning;
    }

    public String getBeginning() {
        return this.beginning;
    }

    public synchronized void setLines(String line1, String line2, String line3) {
        this.text = this.miniBeginning + line1 + space + line2 + space + line3;
        this.line1 = beginning + line1;
        this.line2 = beginning + line2;
        this.line3 = beginning + line3;
        // Indexes restart at 0 so the new text scrolls in from the padded start.
        line1Index = 0;
        line2Index = 0;
        line3Index = 0;
        textIndex = 0;
    }
}
