package musicbox.gui;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import musicbox.backend.MusicBoxApp;

import noTalent.MusicOutputDesign;

import org.jdesktop.application.Application;

/**
 * The running MusicBox that the tests share, started as its main starts it, on a new database in
 * the tests' working folder, and what the tests do to it as a user would.
 */
public class Running {

    public static final String[] IDS = {"Test Band-Test Record-1", "Test Band-Test Record-2", "Other Band-Other Record-1"};
    private static MusicBoxView view;

    public static synchronized MusicBoxView view() throws Exception {
        if (view == null) {
            delete(new File("resources"));
            Application.launch(MusicBoxApp.class, new String[0]);
            view = edt(() -> (MusicBoxView) MusicBoxApp.getApplication().getMainView());
            view.errorMessage = false;
        }
        return view;
    }

    /**
     * A new view on the same database, as the next start of the program makes it.
     */
    public static MusicBoxView restart() throws Exception {
        return edt(() -> new MusicBoxView(MusicBoxApp.getApplication()));
    }

    public static <T> T edt(Callable<T> task) throws Exception {
        Object[] result = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception ex) {
                result[1] = ex;
            }
        });
        if (result[1] != null) {
            throw (Exception) result[1];
        }
        return (T) result[0];
    }

    public static void run(Runnable task) throws Exception {
        edt(() -> {
            task.run();
            return null;
        });
    }

    /**
     * A folder with the three test tracks, the first two in Test Band/, the third in Other Band/.
     */
    public static File tracks() throws Exception {
        File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "music").toFile();
        String[] where = {"Test Band/t1.mp3", "Test Band/t2.mp3", "Other Band/t3.mp3"};
        for (int i = 0; i < 3; i++) {
            File f = new File(folder, where[i]);
            f.getParentFile().mkdirs();
            try (InputStream in = Running.class.getResourceAsStream("/tracks/t" + (i + 1) + ".mp3")) {
                Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return folder;
    }

    /**
     * Imports a folder as Add Music does; a playlist file found there is kept under its own name.
     */
    public static void importFolder(File folder, boolean playlist) throws Exception {
        importMusic im = new importMusic(view(), folder);
        im.start();
        if (playlist) {
            click("Playlist Name", "Yes");
        }
        im.join(60000);
        Thread.sleep(500);
        run(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof AddFiles) {
                    w.dispose();
                }
            }
        });
    }

    /**
     * Makes sure the library holds the three test tracks, and only them.
     */
    public static synchronized MusicBoxView library() throws Exception {
        MusicBoxView v = view();
        if (v.allMusic.size() != 3 || !Stream.of(IDS).allMatch(id -> v.allMusic.stream().anyMatch(m -> m.getId().equals(id)))) {
            run(() -> v.deleteLibrary());
            importFolder(tracks(), false);
        }
        return v;
    }

    public static MusicOutputDesign track(String id) throws Exception {
        return view().allMusic.stream().filter(m -> m.getId().equals(id)).findFirst().get();
    }

    /**
     * Selects the library rows of these tracks, as a user does before choosing from the popup.
     */
    public static void select(MusicBoxView v, String... ids) throws Exception {
        run(() -> {
            v.currentlyShowingTable.clearSelection();
            for (String id : ids) {
                for (int i = 0; i < v.allMusic.size(); i++) {
                    if (v.allMusic.get(i).getId().equals(id)) {
                        int row = v.currentlyShowingTable.convertRowIndexToView(i);
                        v.currentlyShowingTable.addRowSelectionInterval(row, row);
                    }
                }
            }
        });
    }

    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> what) {
        for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
            if (type.isInstance(child) && what.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits for a dialog with this title and clicks its button with this text.
     */
    public static void click(String title, String button) throws Exception {
        for (int i = 0; i < 300; i++) {
            AbstractButton b = edt(() -> {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && title.equals(((JDialog) w).getTitle())) {
                        return find(w, AbstractButton.class, x -> button.equals(x.getText()));
                    }
                }
                return null;
            });
            if (b != null) {
                run(() -> b.doClick());
                return;
            }
            Thread.sleep(50);
        }
        fail("No dialog " + title);
    }

    /**
     * The showing window of this kind, or null.
     */
    public static <T extends Window> T window(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && type.isInstance(w)) {
                return type.cast(w);
            }
        }
        return null;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !edt(condition); i++) {
            Thread.sleep(50);
        }
    }

    static void delete(File f) throws Exception {
        if (f.exists()) {
            try (Stream<java.nio.file.Path> all = Files.walk(f.toPath())) {
                all.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
            }
        }
    }
}
