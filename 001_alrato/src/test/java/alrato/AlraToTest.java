/*
 * Starts the AlraTo relay server in this process and drives it with socket clients bound to
 * distinct loopback addresses, so each client's local address names it. Client writes and reads
 * objects without stream headers, and next() skips messages of other types. startServer connects
 * the two shared clients before any test runs. The tests then check that Track messages are
 * forwarded to the client the destination names, that an object of a foreign class ends a
 * connection, and that GetAllAddresses is answered with one Address message per connected client,
 * also after one has left.
 */
package alrato;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashSet;
import java.util.Set;

import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AlraToTest {

    /**
     * Stay connected across both tests and are closed only in close().
     */
    static Client first, second;

    /** A client on its own loopback address, with streams that have no header, as the server's. */
    public static class Client {
        public Socket socket;
        ObjectOutputStream out;
        ObjectInputStream in;

        public Client(String localAddress) throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), 17372, InetAddress.getByName(localAddress), 0);
            // A read that waits longer than 15 seconds fails instead of hanging the test run.
            socket.setSoTimeout(15000);
            // Both sides skip the stream header, so the first bytes on the socket are the first
            // object.
            out = new ObjectOutputStream(socket.getOutputStream()) {
                @Override
                protected void writeStreamHeader() {
                }
            };
            in = new ObjectInputStream(socket.getInputStream()) {
                @Override
                protected void readStreamHeader() {
                }
            };
        }

        public void send(SocketObject so) throws IOException {
            out.writeObject(so);
            out.flush();
        }

        /**
         * Reads and drops objects until one of the wanted type arrives, so stray Address messages
         * don't upset a Track test. The socket timeout ends the wait if none comes.
         */
        public SocketObject next(String type) throws Exception {
            while (true) {
                SocketObject so = (SocketObject) in.readObject();
                if (so.getMessageType().equals(type)) {
                    return so;
                }
            }
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        AlraTo.main(new String[0]);
        // The first connection is retried up to 100 times, 100 ms apart, which gives the server
        // about ten seconds to start listening.
        for (int i = 0; i < 100 && first == null; i++) {
            try {
                first = new Client("127.0.0.2");
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        second = new Client("127.0.0.3");
        // Gives the server time to register the second client before a test asks for addresses.
        Thread.sleep(500);
    }

    @AfterClass
    public static void close() throws IOException {
        first.socket.close();
        second.socket.close();
    }

    @Test
    public void forwardsToTheClientItsDestinationNames() throws Exception {
        MusicOutputDesign track = new MusicOutputDesign("/music", "a.mp3", "1", "Song", "Band", "Record", "00:03", "0");
        first.send(new SocketObject(track, "Track", "127.0.0.2", "127.0.0.3", "n/a", null));
        SocketObject got = second.next("Track");
        assertEquals("Song", got.getTrack().getTrackTitle());
        assertEquals("127.0.0.2", got.getSource());

        // Many at once reach the client whole, one after another on its stream.
        for (int i = 0; i < 100; i++) {
            first.send(new SocketObject(track, "Track", "127.0.0.2", "127.0.0.3", "n/a", null));
        }
        for (int i = 0; i < 100; i++) {
            assertEquals("Song", second.next("Track").getTrack().getTrackTitle());
        }

        // An object of a class that the parts do not send ends that client's connection.
        Client other = new Client("127.0.0.8");
        other.out.writeObject(new java.util.Date());
        other.out.flush();
        // A Date is not a SocketObject; a read of -1 shows that the server closed this socket.
        assertEquals(-1, other.socket.getInputStream().read());
        other.socket.close();
    }

    @Test
    public void answersGetAllAddressesWithOneAddressPerClient() throws Exception {
        first.send(new SocketObject(null, "GetAllAddresses", "127.0.0.2", "n/a", "n/a", null));
        Set<String> addresses = new HashSet<String>();
        // Each Address message carries one client's address in its destination field.
        addresses.add(first.next("Address").getDestination());
        addresses.add(first.next("Address").getDestination());
        Set<String> expected = new HashSet<String>();
        expected.add("127.0.0.2");
        expected.add("127.0.0.3");
        assertEquals(expected, addresses);

        // With five clients connected, one leaves: the next one to come is served.
        Client[] more = {new Client("127.0.0.4"), new Client("127.0.0.5"), new Client("127.0.0.6")};
        // The pauses let the server take in the three new clients, and then the closed one, before
        // the late client asks.
        Thread.sleep(500);
        more[0].socket.close();
        Thread.sleep(500);
        Client late = new Client("127.0.0.7");
        late.send(new SocketObject(null, "GetAllAddresses", "127.0.0.7", "n/a", "n/a", null));
        addresses.clear();
        // Five reads: the two shared clients, the two extras still open and the late client
        // itself.
        for (int i = 0; i < 5; i++) {
            addresses.add(late.next("Address").getDestination());
        }
        assertEquals(Set.of("127.0.0.2", "127.0.0.3", "127.0.0.5", "127.0.0.6", "127.0.0.7"), addresses);
        more[1].socket.close();
        more[2].socket.close();
        late.socket.close();
        Thread.sleep(500);
    }
}
