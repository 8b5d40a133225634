/*
 * Routes button-bar clicks to MusicBoxView: playback buttons are matched by their component name
 * and the two image buttons by reference to the view's fields.
 */
package musicbox.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * Class that handles the buttons pressed on the Button bar
 */
public class CustomButtonHandler implements ActionListener {
    /**
     * The view whose playback and image methods each button drives; it is set once, in the
     * constructor.
     */
    private MusicBoxView mbv;

    public CustomButtonHandler(MusicBoxView mbv){
        this.mbv = mbv;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
       if(e.getSource() instanceof JButton){
                String name = ((JButton) e.getSource()).getName();
                if(name.equals("playButton")){
                    mbv.play();
                }
                else if(name.equals("pauseButton")){
                    // Only pause is guarded here: any exception from it is shown to the user in an
                    // error dialog and does not leave the handler.
                    try {
                        mbv.pause();
                    } catch (Exception ex) {
                        mbv.showErrorDialog(ex);
                    }
                }
                else if(name.equals("stopButton")){
                    mbv.stop();
                }
                else if(name.equals("previousTrackButton")){
                    mbv.previous();
                }
                else if(name.equals("nextTrackButton")){
                   mbv.next();
                }
                else if(name.equals("shuffleButton")){
                    mbv.shuffle();
                }
                else if (e.getSource() == mbv.jButton7){
                    mbv.nextGoogleImage();
                }
                else if (e.getSource() == mbv.jButton8){
                    mbv.previousGoogleImage();
                }
         }
    }
}
