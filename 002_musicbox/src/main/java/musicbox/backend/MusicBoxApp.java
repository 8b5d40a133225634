package musicbox.backend;

import java.sql.SQLException;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

import musicbox.gui.MusicBoxView;

/**
 * The main class of the application.
 */
public class MusicBoxApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override
    protected void startup() {
        show(new MusicBoxView(this));
    }

    /**
     * Closes the database on the way out, so that all it was told is in its files.
     */
    @Override
    protected void shutdown() {
        super.shutdown();
        try {
            ((MusicBoxView) getMainView()).db.getConnection().createStatement().execute("SHUTDOWN");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A convenient static getter for the application instance.
     */
    public static MusicBoxApp getApplication() {
        return Application.getInstance(MusicBoxApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(MusicBoxApp.class, args);
    }
}
