/*
 * Shows an enlarged album art preview when the mouse enters a thumbnail label, by scaling the
 * label's icon and passing it to the view.
 */
package musicbox.gui;

import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Class that handles the hovering over a small Album Art image displayed on the main window
 */
public class CustomMouseAdapter extends MouseAdapter {
    private MusicBoxView mbv;

	public CustomMouseAdapter(MusicBoxView mbv) {
        this.mbv = mbv;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        Object o = e.getSource();
        if (o instanceof JLabel) {
            JLabel currentLabel = (JLabel) o;
            // The label's icon must be an ImageIcon for this cast to succeed.
            ImageIcon icon = (ImageIcon) currentLabel.getIcon();
            Image image = icon.getImage();
            // The image is scaled to a fixed 130 by 125 pixels with smooth scaling, whatever the
            // thumbnail's size or aspect ratio.
            Image scaledImage = image.getScaledInstance(130, 125,
                    java.awt.Image.SCALE_SMOOTH);
            mbv.showSmallAlbumArt(new ImageIcon(scaledImage),
                    currentLabel.getToolTipText(), currentLabel.getLocationOnScreen(),currentLabel);
        }
    }
}
