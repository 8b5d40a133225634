/*
 * Drives a playlist end to end on the shared running MusicBox. One test makes a playlist, fills it
 * from the library popup, and checks its table. It then restarts a view to check the database,
 * removes a track, plays and stops, and deletes the playlist. The other test fills a playlist from
 * the queue popup.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlaylistTest {

    @Test
    public void makesFillsListsEmptiesAndDeletesAPlaylist() throws Exception {
        // library() leaves exactly the three test tracks, so the selection below gives a known
        // count.
        MusicBoxView v = Running.library();
        // The list is expected to show the name with an underscore for the space, and later steps
        // use that form.
        Running.run(() -> v.newPlaylist("road trip"));
        assertTrue(ImportTest.items(v.jList3).contains("road_trip"));

        // Selects two of the three tracks, IDS[0] and IDS[2], so the playlist should then hold 2.
        Running.select(v, Running.IDS[0], Running.IDS[2]);
        PlaybackTest.choose(v.jMenu2, "road_trip");
        Running.run(() -> v.jList3.setSelectedValue("road_trip", false));
        assertEquals(2, v.playlistTracks.size());
        assertEquals(2, v.playlistTable.getRowCount());

        // A second view built on the same database proves the playlist was stored, not only held
        // in memory.
        MusicBoxView again = Running.restart();
        assertTrue(again.getAllPlayLists().contains("road_trip"));
        Running.run(() -> again.showPlaylist("road_trip"));
        assertEquals(2, again.playlistTracks.size());
        // Disposes that extra frame, since the rest of the test works on the shared view v.
        Running.run(() -> again.getFrame().dispose());

        Running.run(() -> v.playlistTable.setRowSelectionInterval(0, 0));
        PlaybackTest.choose(v.jPopupMenu3, "removeFromPlaylist");
        assertEquals(1, v.playlistTracks.size());

        PlaybackTest.choose(v.PlaylistPopupMenu, "playPlaylist");
        // Playing the playlist should put its one remaining track at the queue's current position.
        assertEquals(v.playlistTracks.get(0).getId(), v.currentlyPlaying.get(v.back.currentLocation).getId());
        assertTrue(v.back.cont);
        Running.run(() -> v.stop());

        // Deleting must drop it from both the list and the stored playlists, so the test can run
        // again.
        Running.run(() -> v.deletePlaylist("road_trip"));
        assertFalse(ImportTest.items(v.jList3).contains("road_trip"));
        assertFalse(v.getAllPlayLists().contains("road_trip"));
    }

    @Test
    public void addsQueueTracksToAPlaylistFromTheQueuePopup() throws Exception {
        MusicBoxView v = PlaybackTest.queue(Running.IDS[1]);
        Running.run(() -> v.newPlaylist("from queue"));
        Running.run(() -> v.currentlyPlayingTable.setRowSelectionInterval(0, 0));
        // The queue row selected above is added through the jMenu3 item named after the playlist.
        PlaybackTest.choose(v.jMenu3, "from_queue");
        Running.run(() -> v.showPlaylist("from_queue"));
        assertEquals(Running.IDS[1], v.playlistTracks.get(0).getId());
        Running.run(() -> v.deletePlaylist("from_queue"));
    }
}
