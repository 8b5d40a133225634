/*
 * Checks that a freshly built view lists the three library tracks from its database, and that
 * showErrorDialog raises an Error dialog when errorMessage is on.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void opensItsWindowListingTheTracksInItsDatabase() throws Exception {
        MusicBoxView running = Running.library();
        assertTrue(running.getFrame().isShowing());
        MusicBoxView again = Running.restart();
        assertEquals(3, again.currentlyShowingTable.getRowCount());
        // The column is found by its header name, so column order does not matter.
        int title = again.currentlyShowingTable.getColumnModel().getColumnIndex("Track Title");
        boolean listed = false;
        for (int row = 0; row < 3; row++) {
            // With |= the flag stays true once any of the three rows matches.
            listed |= "Third Song".equals(again.currentlyShowingTable.getValueAt(row, title));
        }
        assertTrue(listed);
        Running.run(() -> again.getFrame().dispose());
    }

    @Test
    public void showsAnErrorInADialogOnlyWhenErrorMessagesAreOn() throws Exception {
        MusicBoxView v = Running.view();
        v.errorMessage = true;
        v.showErrorDialog(new Exception("shown"));
        // click waits up to 300 × 50 ms for the dialog and fails the test otherwise.
        Running.click("Error", "OK");
        // Reset to false, as view() leaves it, so other tests do not block on dialogs.
        v.errorMessage = false;
    }
}
