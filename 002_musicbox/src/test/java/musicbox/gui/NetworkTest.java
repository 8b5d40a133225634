package musicbox.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.swing.SwingUtilities;

import alrato.AlraTo;
import alrato.AlraToTest;

import noTalent.SocketObject;

import org.junit.Test;

public class NetworkTest {

    @Test
    public void listsUsersAndSendsTracksThroughAlraTo() throws Exception {
        MusicBoxView v = PlaybackTest.queue(Running.IDS[1]);
        v.internetConnection = false;
        SwingUtilities.invokeLater(() -> v.connect());
        Running.click("Message", "OK");

        AlraTo.main(new String[0]);
        AlraToTest.Client other = null;
        // Retries the second client up to 100 times, 100 ms apart, while the server starts
        // listening.
        for (int i = 0; i < 100 && other == null; i++) {
            try {
                other = new AlraToTest.Client("127.0.0.2");
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        v.internetConnection = true;
        v.serverAddress = "localhost";
        Running.run(() -> v.connect());
        Running.run(() -> v.users());
        // Polls until both connected addresses have arrived in addressModel.
        Running.waitFor(() -> v.addressModel.size() == 2);
        assertTrue(v.addressModel.contains("127.0.0.1"));
        assertTrue(v.addressModel.contains("127.0.0.2"));

        Running.run(() -> v.sendTrack("127.0.0.2"));
        SocketObject got = other.next("Track");
        assertEquals("Second Song", got.getTrack().getTrackTitle());
        assertEquals("127.0.0.1", got.getSource());

        other.send(new SocketObject(Running.track(Running.IDS[2]), "Track", "127.0.0.2", "127.0.0.1", "n/a", null));
        Running.waitFor(() -> v.statusMessageLabel.getText().startsWith("127.0.0.2 sent"));
        // The status line must give the sender, then the quoted title, the artist, and the album
        // in parentheses.
        assertEquals("127.0.0.2 sent \"Third Song\" by Other Band (Other Record)", v.statusMessageLabel.getText());
        other.socket.close();
    }
}
