package musicbox.backend;

import java.io.File;
import java.util.Map;

import javax.swing.SwingUtilities;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

import musicbox.gui.MusicBoxView;

/**
 * Plays the tracks of the play queue through BasicPlayer on the sound card, shows how far the
 * current one is in the view's progress bar and starts the next when one ends.
 */
public class Backend implements BasicPlayerListener {

    /**
     * True while a track plays or is paused; ScrollText runs while it is.
     */
    public volatile boolean cont = false;
    /**
     * The index of the current track in the play queue.
     */
    public int currentLocation = 0;
    private BasicPlayer player = new BasicPlayer();
    private MusicBoxView mbv;
    private long lengthInBytes;

    public Backend(MusicBoxView mbv) {
        this.mbv = mbv;
    }

    /**
     * Plays a file on a player of its own, so that the events of the one it replaces are told
     * apart from its own.
     */
    public void play(File file) throws BasicPlayerException {
        player.stop();
        player = new BasicPlayer();
        player.addBasicPlayerListener(this);
        player.open(file);
        player.play();
        cont = true;
    }

    public boolean isPaused() {
        return player.getStatus() == BasicPlayer.PAUSED;
    }

    public boolean isPlaying() {
        return player.getStatus() == BasicPlayer.PLAYING;
    }

    public void pause() throws BasicPlayerException {
        player.pause();
    }

    public void resume() throws BasicPlayerException {
        player.resume();
    }

    public void stop() throws BasicPlayerException {
        cont = false;
        player.stop();
    }

    @Override
    public void opened(Object stream, Map properties) {
        Object length = properties.get("audio.length.bytes");
        lengthInBytes = length instanceof Integer ? (Integer) length : 0;
        mbv.jProgressBar1.setValue(0);
    }

    @Override
    public void progress(int bytesRead, long microseconds, byte[] pcmData, Map properties) {
        if (lengthInBytes > 0) {
            mbv.jProgressBar1.setValue((int) (bytesRead * 100L / lengthInBytes));
        }
    }

    @Override
    public void stateUpdated(BasicPlayerEvent event) {
        // A stopped player can end its stream too: only the end of the one playing now counts.
        if (event.getCode() == BasicPlayerEvent.EOM && event.getSource() == player && cont) {
            // The player's own thread is still closing its line: the next track starts after it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mbv.next();
                }
            });
        }
    }

    @Override
    public void setController(BasicController controller) {
    }
}
