/*
 * Checks that the Preferences dialog, opened from the menu bar and closed with OK, applies each
 * setting to the running view at once and saves it for the next start. The first pass sets the
 * connection, the server address, font size and style, and the look and feel. A second pass sets
 * the font colour, and a restarted view must load all of these. A last pass switches the look and
 * feel, and the colour must survive it.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

public class PreferencesTest {

    static Preferences open(MusicBoxView v) throws Exception {
        PlaybackTest.choose(v.getMenuBar(), "preferences");
        // The lookup runs on the EDT after the menu choice, and window returns null if no
        // Preferences window is showing yet.
        return Running.edt(() -> Running.window(Preferences.class));
    }

    static void ok(Preferences p) throws Exception {
        Running.run(() -> Running.find(p, JButton.class, b -> "OK".equals(b.getText())).doClick());
        // The empty task waits on the EDT until events posted before it by the OK click have run,
        // so the checks see applied settings.
        Running.run(() -> { });
        Running.run(() -> p.dispose());
    }

    @Test
    public void okAppliesEachPreferenceAndTheNextStartLoadsIt() throws Exception {
        MusicBoxView v = Running.view();
        Preferences p = open(v);
        Running.run(() -> {
            Running.find(p, JCheckBox.class, c -> "jCheckBox1".equals(c.getName())).setSelected(true);
            Running.find(p, JTextField.class, c -> "jTextField1".equals(c.getName())).setText("127.0.0.1");
            // Index 19 in the size list is expected to give size 20, as the assertion below
            // checks.
            Running.find(p, JList.class, c -> "size".equals(c.getName())).setSelectedIndex(19);
            Running.find(p, JList.class, c -> "style".equals(c.getName())).setSelectedIndex(2);
            // The combo is found as the one whose item at index 3 is Nimbus, since it is matched
            // by content rather than by name.
            Running.find(p, JComboBox.class, c -> "Nimbus".equals(c.getItemAt(3))).setSelectedItem("Nimbus");
        });
        ok(p);
        assertTrue(v.internetConnection);
        assertEquals("127.0.0.1", v.serverAddress);
        assertEquals(20, v.currentlyShowingTable.getFont().getSize());
        assertTrue(v.jList1.getFont().isBold());
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        // The look and feel change must leave the main frame showing.
        assertTrue(v.getFrame().isShowing());

        Preferences colors = open(v);
        Running.run(() -> {
            Running.find(colors, JRadioButton.class, c -> "Font color".equals(c.getText())).doClick();
            // With the Font color button chosen, the colour set in the chooser is applied as the
            // font colour.
            Running.find(colors, JColorChooser.class, c -> true).setColor(Color.RED);
        });
        ok(colors);
        assertEquals(Color.RED, v.currentlyShowingTable.getForeground());

        // The restarted view reads the saved values, so each assert below proves persistence.
        MusicBoxView again = Running.restart();
        assertTrue(again.internetConnection);
        assertEquals("127.0.0.1", again.serverAddress);
        assertEquals(20, again.projectFont.getSize());
        assertEquals(Color.RED, again.fontColor);
        assertEquals("Nimbus", again.laf.getName());
        // Disposes the extra frame so that later choices act on v alone.
        Running.run(() -> again.getFrame().dispose());

        // Another look and feel keeps the chosen colour.
        Preferences metal = open(v);
        Running.run(() -> Running.find(metal, JComboBox.class, c -> "Nimbus".equals(c.getItemAt(3))).setSelectedItem("Java Default"));
        ok(metal);
        // Choosing Java Default is expected to give the Metal look and feel.
        assertEquals("Metal", UIManager.getLookAndFeel().getName());
        assertEquals(Color.RED, v.fontColor);
        assertEquals(Color.RED, v.currentlyShowingTable.getForeground());
    }
}
