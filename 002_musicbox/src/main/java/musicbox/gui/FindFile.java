/*
 * A modal dialog around a file chooser that opens in the missing track's folder with its old file
 * name selected. Approving a file builds a copy of the track with the chosen folder and name and
 * every other field kept, the ID included. The old and new tracks are handed to the database's
 * updateTags, and the copy is recorded. Any button then disposes the dialog. Because it is modal,
 * a caller that shows it waits until it closes and can then read getNewFile, which stays null
 * after a cancel or a failed update.
 */
package musicbox.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

import noTalent.MusicOutputDesign;

/**
 * A modal dialog that asks where a missing track's file is now. The track found is stored with
 * its new place; getNewFile() gives it, or null when the dialog was cancelled.
 */
public class FindFile extends JDialog {

    private MusicOutputDesign currentTrack;
    private MusicOutputDesign newFile;
    private MusicBoxView mbv;
    private JFileChooser jFileChooser1;

    public FindFile(JFrame parent, MusicOutputDesign current, MusicBoxView mbv) {
        // true makes the dialog modal.
        super(parent, "Find " + current.getFile(), true);
        this.currentTrack = current;
        this.mbv = mbv;
        initComponents();
    }

    private void initComponents() {
        // The chooser starts in the folder where the file used to be.
        jFileChooser1 = new JFileChooser(currentTrack.getFilePath());
        jFileChooser1.setName("jFileChooser1");
        jFileChooser1.setSelectedFile(new File(currentTrack.getFilePath(), currentTrack.getFile()));
        jFileChooser1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
                    found(jFileChooser1.getSelectedFile());
                }
                // Runs for cancel as well as approve, so either choice closes the dialog.
                dispose();
            }
        });
        getContentPane().add(jFileChooser1);
        pack();
    }

    private void found(File f) {
        // Only the folder and file name come from the chosen file; the ID is kept, so the database
        // and the tables still match this track by it.
        MusicOutputDesign m = new MusicOutputDesign(f.getParent(), f.getName(), currentTrack.getTrackNumber(),
                currentTrack.getTrackTitle(), currentTrack.getArtist(), currentTrack.getAlbum(),
                currentTrack.getTrackLength(), currentTrack.getPlayCount(), currentTrack.getRating(),
                currentTrack.getImagePath(), currentTrack.getId());
        try {
            Statement stmt = mbv.db.getConnection().createStatement();
            mbv.db.updateTags(stmt, currentTrack, m);
            stmt.close();
            // Set only after the update succeeded, so a failed write leaves the result null.
            newFile = m;
        } catch (SQLException ex) {
            mbv.showErrorDialog(ex);
        }
    }

    public MusicOutputDesign getNewFile() {
        return newFile;
    }
}
