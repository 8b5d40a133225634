/*
 * Asks the user on the Swing event thread whether to locate a track whose file cannot be found,
 * and opens a FindFile window if they agree. run shows the prompt directly when already on the
 * event dispatch thread, or otherwise queues the same prompt with EventQueue.invokeLater. The
 * answer goes into searching, which getNewTrack polls from another thread until it leaves 0.
 */
package musicbox.backend;

import java.awt.EventQueue;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import musicbox.gui.FindFile;
import musicbox.gui.MusicBoxView;

import noTalent.MusicOutputDesign;

public class FindFileRunnable implements Runnable {
    MusicBoxView mbv;
    MusicOutputDesign currentTrack;
    MusicOutputDesign newTrack;
    boolean found = false;
    /**
     * 0 while the prompt is unanswered, 1 once the user chose to locate the file, -1 once they
     * declined.
     */
    int searching = 0;
    FindFile ff;

    public FindFileRunnable(MusicBoxView mbv, MusicOutputDesign current) {
        this.mbv = mbv;
        this.currentTrack = current;
    }

    public MusicOutputDesign getNewTrack() {
        // Spins until the prompt sets searching, so run must have been started or queued first or
        // this never returns.
        while(searching == 0) {
            System.out.print("");
        }
        if (searching == 1) {
            // Returns the file the FindFile window reports at the moment searching becomes 1.
            return ff.getNewFile();
        } else {
            return null;
        }

    }

    @Override
    public void run() {        
        // Swing dialogs must be built on the event thread, so the prompt runs here directly or is
        // queued below.
        if (SwingUtilities.isEventDispatchThread()) {            
            int r = JOptionPane.showConfirmDialog(null, "The file " + currentTrack.getFilePath() + "/" + currentTrack.getTrackTitle() + " could not be located.\nWould you like to locate this file?", "File Not Found", JOptionPane.YES_NO_OPTION);
            if (r == JOptionPane.YES_OPTION) {
                ff = new FindFile(MusicBoxApp.getApplication().getMainFrame(), currentTrack, mbv);
                ff.setLocationRelativeTo(null);
                ff.setVisible(true);
                // Set only after setVisible returns, so getNewTrack cannot read ff before it is
                // assigned.
                searching = 1;
            } else {
                searching = -1;
            }
            found = true;
        } else {            
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    int r = JOptionPane.showConfirmDialog(null, "The file " + currentTrack.getFilePath() + "/" + currentTrack.getTrackTitle() + " could not be located.\nWould you like to locate this file?", "File Not Found", JOptionPane.YES_NO_OPTION);
                    if (r == JOptionPane.YES_OPTION) {
                        ff = new FindFile(MusicBoxApp.getApplication().getMainFrame(), currentTrack, mbv);
                        ff.setLocationRelativeTo(null);
                        ff.setVisible(true);
                        searching = 1;
                    } else {
                        searching = -1;
                    }
                    found = true;
                }
            });
        }
    }
}
