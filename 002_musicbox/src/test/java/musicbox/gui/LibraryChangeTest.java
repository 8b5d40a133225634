/*
 * Covers changes to a library that is already loaded. The first test rates a track from the popup
 * menu, edits it through SongInfo, then deletes it from the library, and checks the table, the
 * queue, a playlist and the artist list. The second test builds an older library in an HSQLDB file
 * from the bundled schema and imports it. It then checks the duplicates dialog, and deletes the
 * whole library from the menu, confirming that the table, queue and playlist stay empty after a
 * restart.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import musicbox.database.Database;

import org.junit.Test;

public class LibraryChangeTest {

    /**
     * Finds the track's index in allMusic and reads that model row, taking the column's position
     * in columnNames. This relies on model rows following allMusic order and model columns
     * following columnNames order. get() throws if no track has the id.
     */
    static Object shown(MusicBoxView v, String id, String column) {
        int row = v.allMusic.indexOf(v.allMusic.stream().filter(m -> m.getId().equals(id)).findFirst().get());
        return v.currentlyShowingTable.getModel().getValueAt(row, List.of(v.columnNames).indexOf(column));
    }

    @Test
    public void ratesEditsAndDeletesATrack() throws Exception {
        MusicBoxView v = Running.library();
        Running.select(v, Running.IDS[2]);
        // The "rate4" item must set the rating to 4 both in the database and in the shown table
        // row.
        PlaybackTest.choose(v.ShowingPopupMenu, "rate4");
        assertEquals("4", v.db.selectTrack(Running.IDS[2]).getRating());
        assertEquals("4", shown(v, Running.IDS[2], "Rating"));

        PlaybackTest.choose(v.ShowingPopupMenu, "songInfo");
        SongInfo info = v.songInfo;
        assertTrue(info.isVisible());
        Running.run(() -> {
            // "3/12" is not a plain number, and the assertion requires the stored track number to
            // stay "1" after this save.
            info.fields[1].setText("3/12");
            Running.find(info, JButton.class, b -> "save".equals(b.getName())).doClick();
        });
        assertEquals("1", v.db.selectTrack(Running.IDS[2]).getTrackNumber());
        Running.run(() -> {
            // The same window is reused; this save succeeds, so the window must close.
            info.fields[1].setText("1");
            info.fields[3].setText("Renamed Band");
            Running.find(info, JButton.class, b -> "save".equals(b.getName())).doClick();
        });
        assertFalse(info.isVisible());
        assertEquals("Renamed Band", v.db.selectTrack(Running.IDS[2]).getArtist());
        assertEquals("Renamed Band", shown(v, Running.IDS[2], "Artist"));
        assertTrue(ImportTest.items(v.jList1).contains("Renamed Band"));

        PlaybackTest.queue(Running.IDS[2]);
        Running.run(() -> v.newPlaylist("kept"));
        Running.select(v, Running.IDS[2]);
        PlaybackTest.choose(v.jMenu2, "kept");
        // After the track is queued and added to the "kept" playlist, deleting it from the library
        // must also remove it from the queue, the playlist and the artist list.
        PlaybackTest.choose(v.ShowingPopupMenu, "deleteFromLibrary");
        assertEquals(2, v.allMusic.size());
        assertEquals(2, v.currentlyShowingTable.getRowCount());
        assertTrue(v.currentlyPlaying.isEmpty());
        // selectTrack on the deleted id is expected to return a record with an empty album rather
        // than null.
        assertEquals("", v.db.selectTrack(Running.IDS[2]).getAlbum());
        Running.run(() -> v.showPlaylist("kept"));
        assertTrue(v.playlistTracks.isEmpty());
        assertFalse(ImportTest.items(v.jList1).contains("Renamed Band"));
        Running.run(() -> v.deletePlaylist("kept"));
    }

    @Test
    public void importsAnOlderLibraryShowsDuplicatesAndDeletesAll() throws Exception {
        MusicBoxView v = Running.library();
        File old = new File(Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "old").toFile(), "MDB.odb");
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:file:" + old, "SA", "");
                Statement stmt = c.createStatement();
                InputStream schema = Database.class.getResourceAsStream("schema.sql")) {
            // Splits the script at each ";" and skips the blank pieces, such as any text after the
            // last semicolon.
            for (String sql : new String(schema.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                if (sql.trim().length() > 0) {
                    stmt.execute(sql);
                }
            }
            // Three rows: a new artist, an exact copy of First Song by Test Band on Test Record,
            // and a track called Third Song with a different artist and album.
            stmt.execute("INSERT INTO MusicLibrary VALUES ('/old', 'old.mp3', 5, 'Old Song', 'Old Band', 'Old Record', '03:00', 2, 3, 'NoImage', 'x')");
            stmt.execute("INSERT INTO MusicLibrary VALUES ('/old', 'first.mp3', 1, 'First Song', 'Test Band', 'Test Record', '00:02', 0, 0, 'NoImage', 'y')");
            stmt.execute("INSERT INTO MusicLibrary VALUES ('/old', 'cover.mp3', 7, 'Third Song', 'Cover Band', 'Covers', '03:00', 0, 0, 'NoImage', 'z')");
            // SHUTDOWN writes and closes the file database before importLibrary opens it.
            stmt.execute("SHUTDOWN");
        }
        Running.run(() -> v.importLibrary(old));
        // Three existing tracks plus three imported make six, so rows that repeat a library track
        // are still added. An imported track is found by an id of the form artist-album-track
        // number, not by the id stored in the old row.
        assertEquals(6, v.allMusic.size());
        assertEquals("Old Song", Running.track("Old Band-Old Record-5").getTrackTitle());
        assertTrue(ImportTest.items(v.jList1).contains("Old Band"));

        // Queued without waiting, because showDuplicates opens a dialog that this thread must
        // inspect and then close.
        SwingUtilities.invokeLater(() -> v.showDuplicates());
        Running.waitFor(() -> Running.window(javax.swing.JDialog.class) != null);
        assertTrue(Running.edt(() -> Running.find(Running.window(javax.swing.JDialog.class), JLabel.class, l -> "First Song (2)".equals(l.getText())) != null));
        // Third Song appears twice in the library, but with another artist and album, so the
        // dialog must not list it as a duplicate.
        assertTrue(Running.edt(() -> Running.find(Running.window(javax.swing.JDialog.class), JLabel.class, l -> "Third Song (2)".equals(l.getText())) == null));
        Running.click("Show Duplicates", "OK");

        Running.select(v, "Old Band-Old Record-5", Running.IDS[2]);
        PlaybackTest.choose(v.ShowingPopupMenu, "addToCurrentlyPlaying");
        Running.run(() -> v.newPlaylist("gone"));
        PlaybackTest.choose(v.jMenu2, "gone");
        Running.run(() -> v.jList3.setSelectedValue("gone", false));
        assertEquals(2, v.playlistTable.getRowCount());
        // Clicked through invokeLater, because a "Delete Library" confirmation must be answered
        // with Yes.
        SwingUtilities.invokeLater(() -> PlaybackTest.item(v.getMenuBar(), "deleteLibrary").doClick());
        Running.click("Delete Library", "Yes");
        // Polls, since the table may not be empty yet when the click returns.
        Running.waitFor(() -> v.currentlyShowingTable.getRowCount() == 0);
        assertEquals(0, v.currentlyShowingTable.getRowCount());
        assertEquals(List.of("(All Artists)"), ImportTest.items(v.jList1));
        assertEquals(Integer.valueOf(0), Running.edt(() -> v.currentlyPlayingTable.getRowCount() + v.playlistTable.getRowCount()));
        // After a restart, the library, the queue and the "gone" playlist must all still be empty;
        // the playlist is then deleted through the first view.
        MusicBoxView again = Running.restart();
        assertEquals(0, again.currentlyShowingTable.getRowCount());
        assertTrue(again.currentlyPlaying.isEmpty());
        Running.run(() -> again.showPlaylist("gone"));
        assertTrue(again.playlistTracks.isEmpty());
        Running.run(() -> v.deletePlaylist("gone"));
        Running.run(() -> again.getFrame().dispose());
    }
}
