/*
 * Drives the view's folder import and its library browsing. The first test clears the library and
 * imports a folder of three tracks plus an m3u playlist. It checks the table, the read tags, the
 * playlist entries in the list and in both menus, the artist and album lists, the album panel, and
 * the order in which the playlist resolves. A table-model listener meanwhile records whether any
 * model change fires off the event thread. The second test covers header-click sorting, row
 * tooltips, sorting after a column move, filtering through the artist and album lists, and the art
 * preview window that opens on hover.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import noTalent.MusicOutputDesign;

import org.junit.Test;

public class ImportTest {

    /**
     * Copies a JList's model into a list in index order, so it can be compared with List equality.
     */
    static List<Object> items(JList list) {
        List<Object> items = new ArrayList<Object>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            items.add(list.getModel().getElementAt(i));
        }
        return items;
    }

    /**
     * Sends a synthetic mouse event straight to the component with one click and no modifiers.
     * dispatchEvent runs the listeners at once, so the tests call this inside Running.run.
     */
    static void mouse(JComponent c, int id, int x, int y) {
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false));
    }

    @Test
    public void importsAFolderWithItsTagsItsPlaylistAndItsLists() throws Exception {
        MusicBoxView v = Running.view();
        Running.run(() -> v.deleteLibrary());
        File folder = Running.tracks();
        // Two playlist lines are relative to the folder and one is an absolute path, so both forms
        // must resolve during import.
        Files.write(new File(folder, "mix.m3u").toPath(),
                ("#EXTM3U\nTest Band/t1.mp3\nTest Band/t2.mp3\n" + new File(folder, "Other Band/t3.mp3") + "\n").getBytes());
        // A one-element array lets the lambda below set the flag, since lambdas can only capture
        // effectively final locals.
        boolean[] offTheEventThread = {false};
        // The OR keeps the flag true once any single event arrives off the event dispatch thread.
        TableModelListener listener = e -> offTheEventThread[0] |= !SwingUtilities.isEventDispatchThread();
        v.currentlyShowingTable.getModel().addTableModelListener(listener);
        Running.importFolder(folder, true);
        // Removed before the assertions, so later model changes can't set the flag.
        v.currentlyShowingTable.getModel().removeTableModelListener(listener);
        assertFalse(offTheEventThread[0]);

        assertEquals(3, v.allMusic.size());
        assertEquals(3, v.currentlyShowingTable.getRowCount());
        MusicOutputDesign first = Running.track(Running.IDS[0]);
        assertEquals("First Song", first.getTrackTitle());
        assertEquals("Test Record", first.getAlbum());
        assertEquals("00:02", first.getTrackLength());
        assertTrue(items(v.jList3).contains("mix.m3u"));
        assertEquals("mix.m3u", v.jMenu2.getItem(0).getText());
        assertEquals("mix.m3u", v.jMenu3.getItem(0).getText());
        // Both lists are sorted by name with the "(All ...)" entry first; there is one album-panel
        // component per album, two here.
        assertEquals(Arrays.asList("(All Artists)", "Other Band", "Test Band"), items(v.jList1));
        assertEquals(Arrays.asList("(All Albums)", "Other Record", "Test Record"), items(v.jList2));
        assertEquals(2, v.albumPanel.getComponentCount());
        Running.run(() -> v.showPlaylist("mix.m3u"));
        // The playlist must resolve to library tracks in this id order.
        assertEquals(List.of(Running.IDS[2], Running.IDS[0], Running.IDS[1]), PlaybackTest.queued(v.playlistTracks));
    }

    @Test
    public void sortsFiltersAndPreviewsTheLibrary() throws Exception {
        MusicBoxView v = Running.library();
        CustomTable table = v.currentlyShowingTable;
        // The column index is looked up by header name, so the test does not depend on column
        // order.
        int artist = table.getColumnModel().getColumnIndex("Artist");
        Rectangle header = table.getTableHeader().getHeaderRect(artist);
        // The first click puts Test Band on top, and the second click reverses the order so Other
        // Band leads.
        Running.run(() -> mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, header.x + 5, header.y + 5));
        assertEquals("Test Band", table.getValueAt(0, artist));
        Running.run(() -> mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, header.x + 5, header.y + 5));
        assertEquals("Other Band", table.getValueAt(0, artist));
        // The point (5,5) lies in view row 0, which after the second click is the Other Band
        // track, as the expected tooltip shows.
        String tip = Running.edt(() -> table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false)));
        assertEquals("<HTML>Track Title: Third Song<BR />Artist: Other Band<BR />Album: Other Record</HTML>", tip);
        // The Artist column moved to second place shows and sorts the artists still.
        Running.run(() -> table.moveColumn(artist, 1));
        assertEquals(tip, Running.edt(() -> table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false))));
        Rectangle moved = table.getTableHeader().getHeaderRect(1);
        Running.run(() -> mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, moved.x + 5, moved.y + 5));
        // A third click on the moved header flips the order back. The check reads model column 2
        // through convertRowIndexToModel, so it tests the row order whatever the column position.
        assertEquals("Test Band", table.getModel().getValueAt(table.convertRowIndexToModel(0), 2));
        // Moving the column back restores the layout for the filter checks below.
        Running.run(() -> table.moveColumn(1, artist));

        Running.run(() -> v.jList1.setSelectedValue("Test Band", false));
        // Test Band has two of the three tracks and Other Record has one; choosing an "(All ...)"
        // entry clears that filter.
        assertEquals(2, table.getRowCount());
        Running.run(() -> v.jList1.setSelectedValue("(All Artists)", false));
        assertEquals(3, table.getRowCount());
        Running.run(() -> v.jList2.setSelectedValue("Other Record", false));
        assertEquals(1, table.getRowCount());
        Running.run(() -> v.jList2.setSelectedValue("(All Albums)", false));

        // Switches to the tab at index 4 and waits until the first album label is on screen before
        // hovering over it.
        Running.run(() -> v.jTabbedPane1.setSelectedIndex(4));
        JLabel album = (JLabel) v.albumPanel.getComponent(0);
        Running.waitFor(() -> album.isShowing());
        // Entering the label must show albumArtWindow, and leaving it must hide the window again.
        Running.run(() -> mouse(album, MouseEvent.MOUSE_ENTERED, 1, 1));
        assertTrue(v.albumArtWindow.isVisible());
        Running.run(() -> mouse(album, MouseEvent.MOUSE_EXITED, 1, 1));
        assertFalse(v.albumArtWindow.isVisible());
        Running.run(() -> v.jTabbedPane1.setSelectedIndex(0));
    }
}
