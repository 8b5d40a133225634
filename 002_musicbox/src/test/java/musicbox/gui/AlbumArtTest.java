/*
 * Checks album-art lookup against an image-search stub run as a separate Java process, started
 * from the "stubs" directory with a port and a folder of test images. The test waits until the
 * port accepts connections, then calls nextGoogleImage and previousGoogleImage. Offline, it
 * expects a "Message" dialog and an image path of "NoImage". Online, it expects to step through
 * the two images whose names begin "Test Band Test Record", to stop at the last one, and to find
 * the chosen path stored in the database. It also expects art for the Test Record album label,
 * both before and after a restart. The stub process is destroyed in the finally block.
 */
package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import noTalent.MusicOutputDesign;

import org.junit.Test;

public class AlbumArtTest {

    /**
     * Writes an 8x8 PNG with only the top-left pixel in the given colour, so files made with
     * different colours differ byte for byte.
     */
    static File image(File folder, String name, Color color) throws Exception {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, color.getRGB());
        File f = new File(folder, name);
        ImageIO.write(image, "png", f);
        return f;
    }

    /**
     * Counts a label as showing no art when its icon wraps a BufferedImage. This throws if the
     * icon is null or is not an ImageIcon.
     */
    static boolean blank(JLabel label) {
        return ((ImageIcon) label.getIcon()).getImage() instanceof BufferedImage;
    }

    @Test
    public void stepsThroughTheImagesFoundForTheCurrentAlbum() throws Exception {
        MusicBoxView v = PlaybackTest.queue(Running.IDS[0]);
        MusicOutputDesign track = Running.track(Running.IDS[0]);
        File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "images").toFile();
        File first = image(folder, "Test Band Test Record 1.png", Color.RED);
        File second = image(folder, "Test Band Test Record 2.png", Color.BLUE);
        // This decoy belongs to another artist and album, so it must never be picked for the
        // current track.
        image(folder, "Other Band Other Record.png", Color.GREEN);
        Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", System.getProperty("stubs") + "/ImageSearchStub.java",
                "17380", folder.getPath()).inheritIO().start();
        try {
            // Polls the stub's port up to 100 times, 200 ms apart, for about 20 seconds. If the
            // port never opens, the loop just ends and the assertions below fail.
            for (int i = 0; i < 100; i++) {
                try (Socket s = new Socket("localhost", 17380)) {
                    break;
                } catch (Exception notYet) {
                    Thread.sleep(200);
                }
            }
            v.internetConnection = false;
            // Queued without waiting, because the call shows a "Message" dialog that this thread
            // must dismiss through Running.click.
            SwingUtilities.invokeLater(() -> v.nextGoogleImage());
            Running.click("Message", "OK");
            assertEquals("NoImage", track.getImagePath());

            v.internetConnection = true;
            Running.run(() -> v.nextGoogleImage());
            // Files.mismatch returns -1 when two files are identical, so this checks that the
            // track's image path holds a copy of the first image.
            assertEquals(-1L, Files.mismatch(first.toPath(), new File(track.getImagePath()).toPath()));
            Running.run(() -> v.nextGoogleImage());
            assertEquals(-1L, Files.mismatch(second.toPath(), new File(track.getImagePath()).toPath()));
            // A third step past the two matches stays on the second image instead of wrapping
            // around.
            Running.run(() -> v.nextGoogleImage());
            assertEquals(-1L, Files.mismatch(second.toPath(), new File(track.getImagePath()).toPath()));
            Running.run(() -> v.previousGoogleImage());
            assertEquals(-1L, Files.mismatch(first.toPath(), new File(track.getImagePath()).toPath()));
            assertEquals(track.getImagePath(), v.db.selectTrack(Running.IDS[0]).getImagePath());
            assertFalse(blank(v.albumArtLabel));
            assertFalse(blank(Running.find(v.albumPanel, JLabel.class, l -> "Test Record".equals(l.getToolTipText()))));
            assertTrue(blank(Running.find(v.albumPanel, JLabel.class, l -> "Other Record".equals(l.getToolTipText()))));

            // After a restart, the album label must still load its art from the stored path.
            MusicBoxView again = Running.restart();
            assertFalse(blank(Running.find(again.albumPanel, JLabel.class, l -> "Test Record".equals(l.getToolTipText()))));
            Running.run(() -> again.getFrame().dispose());
        } finally {
            stub.destroy();
        }
    }
}
