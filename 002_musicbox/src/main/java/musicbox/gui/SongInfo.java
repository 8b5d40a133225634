/*
 * Builds a window that shows a track's eight fields as label and text-field pairs, and writes an
 * edited title, artist, album and track number back through the view's database. The constructor
 * keeps the track and the view, then builds the components. The Save button calls save, which
 * hands the old track and a new record to updateTags, copies the four values onto the shown track,
 * refreshes the view and closes the window. A SQLException keeps the window open and goes to the
 * view's error dialog.
 */
package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import noTalent.MusicOutputDesign;

/**
 * Shows one track's fields; its title, artist, album and track number can be changed and saved.
 */
public class SongInfo extends JFrame {

    /**
     * The order here must match the values array in initComponents, since index i pairs a label
     * with its value; save reads indices 1 to 4 as track number, title, artist and album.
     */
    private static final String[] LABELS = {"File", "Track Number", "Track Title", "Artist", "Album", "Track Length", "Play Count", "Rating"};
    private MusicOutputDesign track;
    private MusicBoxView mbv;
    /**
     * Indexed like LABELS, and package-visible, so the tests set text on fields[1] and fields[3]
     * directly.
     */
    JTextField[] fields = new JTextField[LABELS.length];

    public SongInfo(MusicOutputDesign track, MusicBoxView mbv) {
        super("Song Info");
        this.track = track;
        this.mbv = mbv;
        initComponents();
    }

    private void initComponents() {
        // The File field joins the folder and the file name with "/"; the eight values stay in
        // LABELS order.
        String[] values = {track.getFilePath() + "/" + track.getFile(), track.getTrackNumber(), track.getTrackTitle(),
            track.getArtist(), track.getAlbum(), track.getTrackLength(), track.getPlayCount(), track.getRating()};
        // LABELS.length rows of two columns with 5-pixel gaps; each loop pass adds a label and
        // then its field, which fills one row.
        JPanel jPanel1 = new JPanel(new GridLayout(LABELS.length, 2, 5, 5));
        for (int i = 0; i < LABELS.length; i++) {
            fields[i] = new JTextField(values[i], 30);
            fields[i].setName(LABELS[i]);
            // Only the title, artist, album and track number can be edited.
            fields[i].setEditable(i >= 1 && i <= 4);
            jPanel1.add(new JLabel(LABELS[i]));
            jPanel1.add(fields[i]);
        }
        JButton jButton1 = new JButton("Save");
        // The test finds this button by the name "save".
        jButton1.setName("save");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        setIconImage(mbv.musicBoxIcon16.getImage());
        // Closing the window discards any unsaved edits.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        getContentPane().add(jButton1, BorderLayout.SOUTH);
        pack();
    }

    void save() {
        // Path, file, length, play count, rating, image path and id are copied from the current
        // track, so only the four editable fields can differ; their text is passed as typed.
        MusicOutputDesign m = new MusicOutputDesign(track.getFilePath(), track.getFile(), fields[1].getText(),
                fields[2].getText(), fields[3].getText(), fields[4].getText(), track.getTrackLength(),
                track.getPlayCount(), track.getRating(), track.getImagePath(), track.getId());
        try {
            Statement stmt = mbv.db.getConnection().createStatement();
            mbv.db.updateTags(stmt, track, m);
            stmt.close();
            // The shown track is changed only after updateTags returns, so a failed update leaves
            // it as it was.
            track.setTrackNumber(m.getTrackNumber());
            track.setTrackTitle(m.getTrackTitle());
            track.setArtist(m.getArtist());
            track.setAlbum(m.getAlbum());
            mbv.refreshTrack(track);
            mbv.refreshLibraryViews();
            dispose();
        } catch (SQLException ex) {
            mbv.showErrorDialog(ex);
        }
    }
}
