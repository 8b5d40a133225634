/*
 * Provides helpers that empty and fill the play queue through the popup menus, plus three playback
 * tests. The first test plays the queue with the mini player shown, checking the play-count
 * increment, pause and resume, progress, automatic advance, previous, next and stop. The second
 * checks that sorting keeps the current position, that removal works, that the queue survives a
 * restart with the position reset to 0, and that tracks with no track number keep their order. The
 * third moves a queued file away: answering No skips it, while Yes opens a file chooser whose
 * choice is played and stored.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import noTalent.MusicOutputDesign;

import org.junit.Test;

public class PlaybackTest {

    /**
     * Matches a menu item by component name or by visible text, so callers may pass either.
     */
    static JMenuItem item(JComponent menu, String name) {
        return Running.find(menu, JMenuItem.class, i -> name.equals(i.getName()) || name.equals(i.getText()));
    }

    static void choose(JComponent menu, String name) throws Exception {
        Running.run(() -> item(menu, name).doClick());
    }

    /**
     * Empties the queue through its popup, then queues these tracks in this order from the library's popup.
     */
    static MusicBoxView queue(String... ids) throws Exception {
        MusicBoxView v = Running.library();
        // Selecting every row and choosing "remove" empties the queue before the tracks are added.
        Running.run(() -> v.currentlyPlayingTable.selectAll());
        choose(v.PlayingPopupMenu, "remove");
        for (String id : ids) {
            Running.select(v, id);
            choose(v.ShowingPopupMenu, "addToCurrentlyPlaying");
        }
        return v;
    }

    static List<String> queued(MusicBoxView v) {
        return queued(v.currentlyPlaying);
    }

    /**
     * Reduces tracks to their ids in list order, so that queues compare with List equality.
     */
    static List<String> queued(List<MusicOutputDesign> tracks) {
        List<String> ids = new ArrayList<String>();
        for (MusicOutputDesign m : tracks) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void playsTheQueueWithPlayPauseNextAndStop() throws Exception {
        MusicBoxView v = queue(Running.IDS[0], Running.IDS[1]);
        // The count is read before playing, so the check below expects exactly one more play.
        int count = Integer.parseInt(v.db.selectTrack(Running.IDS[0]).getPlayCount());
        // This item toggles the mini window, so choosing it again at the end must hide it.
        choose(v.getMenuBar(), "miniPlayer");
        Running.run(() -> v.play());
        Running.waitFor(() -> v.back.isPlaying());
        assertTrue(v.back.cont);
        assertEquals(String.valueOf(count + 1), v.db.selectTrack(Running.IDS[0]).getPlayCount());
        // Waits for the title in both the main info box and the mini window's text field.
        Running.waitFor(() -> v.currentTrackInfoBox.getText().contains("First Song") && v.mini.jTextField1.getText().contains("First Song"));
        assertTrue(v.mini.jTextField1.getText().contains("First Song"));

        // The lambda returns null so the void pause call fits Running.edt, which hands back a
        // result.
        Running.edt(() -> {
            v.pause();
            return null;
        });
        assertTrue(v.back.isPaused());
        Running.run(() -> v.play());
        assertTrue(v.back.isPlaying());
        Running.waitFor(() -> v.jProgressBar1.getValue() > 0);
        assertTrue(v.jProgressBar1.getValue() > 0);

        // The first track ends and the second plays.
        Running.waitFor(() -> v.back.currentLocation == 1);
        assertEquals(1, v.back.currentLocation);
        // From position 1, previous goes to 0 and next returns to 1 with playback still running.
        Running.run(() -> v.previous());
        assertEquals(0, v.back.currentLocation);
        Running.run(() -> v.next());
        assertEquals(1, v.back.currentLocation);
        assertTrue(v.back.isPlaying());
        Running.run(() -> v.stop());
        assertFalse(v.back.cont);
        assertFalse(v.back.isPlaying());
        choose(v.getMenuBar(), "miniPlayer");
        assertFalse(v.mini.isVisible());
    }

    @Test
    public void keepsTheQueueItsOrderAndItsCurrentTrackForTheNextStart() throws Exception {
        MusicBoxView v = queue(Running.IDS[2], Running.IDS[1], Running.IDS[0]);
        // The queue is IDS[2], IDS[1], IDS[0] with position 1 on IDS[1]. Sorting by title gives
        // IDS[0], IDS[1], IDS[2], where IDS[1] is still at index 1, so the position must stay 1.
        Running.run(() -> v.back.currentLocation = 1);
        choose(v.PlayingPopupMenu, "TrackTitleComparator");
        assertEquals(List.of(Running.IDS[0], Running.IDS[1], Running.IDS[2]), queued(v));
        assertEquals(1, v.back.currentLocation);
        // Removing row 0 drops IDS[0] and leaves IDS[1], IDS[2].
        Running.run(() -> v.currentlyPlayingTable.setRowSelectionInterval(0, 0));
        choose(v.PlayingPopupMenu, "remove");
        assertEquals(List.of(Running.IDS[1], Running.IDS[2]), queued(v));
        // The restarted view must load the same queue in the same order, but start at position 0.
        MusicBoxView again = Running.restart();
        assertEquals(queued(v), queued(again));
        assertEquals(0, again.back.currentLocation);
        Running.run(() -> again.getFrame().dispose());

        // Two tracks without a track number keep their order under each sort that reads it.
        queue(Running.IDS[0], Running.IDS[1]);
        try {
            // These changes are made on the shared track objects, and the finally block restores
            // "1" and "2" so later tests see the original numbers.
            Running.track(Running.IDS[0]).setTrackNumber("");
            Running.track(Running.IDS[1]).setTrackNumber("");
            for (String sort : new String[] {"TrackNumberComparator", "AlbumComparator", "ArtistComparator"}) {
                // Each of the three sorts must keep IDS[0] before IDS[1] when both track numbers
                // are blank.
                choose(v.PlayingPopupMenu, sort);
                assertEquals(List.of(Running.IDS[0], Running.IDS[1]), queued(v));
            }
        } finally {
            Running.track(Running.IDS[0]).setTrackNumber("1");
            Running.track(Running.IDS[1]).setTrackNumber("2");
        }
    }

    @Test
    public void findsAMovedFileOrSkipsIt() throws Exception {
        MusicBoxView v = queue(Running.IDS[0], Running.IDS[1]);
        MusicOutputDesign first = Running.track(Running.IDS[0]);
        File moved = new File(Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "moved").toFile(), "moved.mp3");
        // Moving the first queued file leaves its stored path pointing at a file that no longer
        // exists.
        Files.move(new File(first.getFilePath(), first.getFile()).toPath(), moved.toPath());

        // Played through invokeLater, because a "File Not Found" dialog opens. Answering No skips
        // to position 1.
        SwingUtilities.invokeLater(() -> v.play());
        Running.click("File Not Found", "No");
        Running.waitFor(() -> v.back.isPlaying());
        assertEquals(1, v.back.currentLocation);
        Running.run(() -> v.stop());

        Running.run(() -> v.back.currentLocation = 0);
        SwingUtilities.invokeLater(() -> v.play());
        // Answering Yes opens the FindFile window; approving the moved file in its chooser plays
        // position 0.
        Running.click("File Not Found", "Yes");
        Running.waitFor(() -> Running.window(FindFile.class) != null);
        JFileChooser chooser = Running.edt(() -> Running.find(Running.window(FindFile.class), JFileChooser.class, c -> true));
        Running.run(() -> {
            chooser.setSelectedFile(moved);
            chooser.approveSelection();
        });
        Running.waitFor(() -> v.back.isPlaying());
        assertEquals(0, v.back.currentLocation);
        // The new location is stored as the parent folder and the file name, separately.
        assertEquals(moved.getParent(), v.db.selectTrack(Running.IDS[0]).getFilePath());
        assertEquals("moved.mp3", v.db.selectTrack(Running.IDS[0]).getFile());
        Running.run(() -> v.stop());
    }
}
