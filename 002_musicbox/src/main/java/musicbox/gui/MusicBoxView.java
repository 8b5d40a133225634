/*
 * The main window of MusicBox: the library table with its artist, album and playlist lists, the
 * play queue, the playlists, the library panels, the playback controls and the album art, with
 * the menus that reach the rest. Preferences saved in resources/session are loaded before the
 * widgets are built, so the look and feel and the font are in force from the start.
 */
package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JWindow;
import javax.swing.ListSelectionModel;
import javax.swing.LookAndFeel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableRowSorter;

import musicbox.backend.Backend;
import musicbox.backend.FindFileRunnable;
import musicbox.backend.ScrollText;
import musicbox.backend.SocketWriteThread;
import musicbox.backend.comparators.AlbumComparator;
import musicbox.backend.comparators.AlbumStringComparator;
import musicbox.backend.comparators.ArtistComparator;
import musicbox.backend.comparators.ArtistStringComparator;
import musicbox.backend.comparators.FileNameComparator;
import musicbox.backend.comparators.FilePathComparator;
import musicbox.backend.comparators.FullFileNameComparator;
import musicbox.backend.comparators.IDComparator;
import musicbox.backend.comparators.PlayCountComparator;
import musicbox.backend.comparators.PlayCountStringComparator;
import musicbox.backend.comparators.RatingComparator;
import musicbox.backend.comparators.TrackNumberComparator;
import musicbox.backend.comparators.TrackNumberStringComparator;
import musicbox.backend.comparators.TrackTitleComparator;
import musicbox.database.Database;

import noTalent.MusicOutputDesign;
import noTalent.SocketObject;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The application's main frame.
 */
public class MusicBoxView extends FrameView {

    /**
     * The port that the AlraTo server listens on.
     */
    private static final int SERVER_PORT = 17372;
    /**
     * The column order of every song table. CustomTableModel maps each name to a field, and
     * column() looks names up here, so renaming one breaks the sorting and filtering on that
     * column.
     */
    public String[] columnNames = {"Track Number", "Track Title", "Artist", "Album", "Track Length", "Play Count", "Rating", "File"};
    public Database db;
    public Backend back;
    /**
     * Each list lines up with the model of its table: row i of the model shows element i.
     */
    public Vector<MusicOutputDesign> allMusic = new Vector<MusicOutputDesign>();
    /**
     * The play queue. back.currentLocation indexes into it, and queueChanged stores its order and
     * current track in the database.
     */
    public Vector<MusicOutputDesign> currentlyPlaying = new Vector<MusicOutputDesign>();
    /**
     * The tracks of the playlist selected in jList3; showPlaylist reloads it.
     */
    public Vector<MusicOutputDesign> playlistTracks = new Vector<MusicOutputDesign>();
    /**
     * The preferences, loaded from resources/session at start and set by Preferences.
     */
    public Font projectFont;
    public Color fontColor, progressBarColor;
    /**
     * internetConnection gates connect and the image search. errorMessage chooses in
     * showErrorDialog between a dialog and a printed stack trace.
     */
    public boolean internetConnection = false, errorMessage = true;
    /**
     * The value used when no server address was saved.
     */
    public String serverAddress = "localhost";
    /**
     * After loadPreferences it holds the look and feel actually in force, whether saved or the
     * default.
     */
    public LookAndFeel laf;
    /**
     * A blank, transparent 16 by 16 image that is used as the frame icon.
     */
    public ImageIcon musicBoxIcon16 = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    public Timer busyIconTimer;
    public SongInfo songInfo;
    /**
     * Refreshed by Preferences when it exists; no window of this kind is made here.
     */
    public JWindow songSplash;
    public mini mini;
    /**
     * Reused while its thread is alive; play() starts a new one otherwise.
     */
    private ScrollText scrollText;
    private ResourceMap resourceMap;
    private String[] busyIcons;
    private int busyIconIndex = 0;
    /**
     * Made on the first hover by showSmallAlbumArt and reused afterwards.
     */
    JWindow albumArtWindow;
    private JLabel smallArtLabel;
    /**
     * The results of the last image search, kept with the query that produced them. A new query
     * refills the list and sets imageIndex to -1, so the first step lands on index 0.
     */
    private List<String> imageResults = new ArrayList<String>();
    private String imageQuery;
    private int imageIndex;
    /**
     * Set by connect. A null oos means no connection, which send and users check before writing.
     */
    private Socket socket;
    private ObjectOutputStream oos;
    /**
     * The client addresses received from the server, each kept once. users() clears it, and its
     * dialog shows the list as it fills.
     */
    public DefaultListModel addressModel = new DefaultListModel();

    public MusicBoxView(SingleFrameApplication app) {
        super(app);
        resourceMap = getResourceMap();
        loadPreferences(app.getContext().getLocalStorage());
        initComponents();
        getFrame().setIconImage(musicBoxIcon16.getImage());
        // The database comes after the widgets, because loading the library and the queue fills
        // the tables that initComponents built.
        db = new Database(this);
        back = new Backend(this);
        // The tables must exist before the library and the queue are read from them.
        createTables();
        loadLibrary();
        // Needs the library loaded first, because track() looks IDs up in allMusic before it asks
        // the database.
        restoreQueue();
        db.showPlaylists();
        refreshLibraryViews();
        setFont();
        setFontColor();
        // The saved colour is put into Nimbus's nimbusOrange key as well as on the bar's
        // background.
        if (progressBarColor != null) {
            UIManager.put("nimbusOrange", progressBarColor);
            jProgressBar1.setBackground(progressBarColor);
        }
    }

    /**
     * Reads each value that Preferences saves, and puts the saved look and feel in force.
     */
    private void loadPreferences(LocalStorage ls) {
        // The folder is relative to the working directory, so the preferences used depend on where
        // the program is started.
        ls.setDirectory(new File("resources/session"));
        try {
            // The null checks below keep a default wherever load gives null for a value that was
            // never saved. The font and the colours can stay null; setFont and setFontColor handle
            // that.
            projectFont = (Font) ls.load("preferences.xml");
            fontColor = (Color) ls.load("fontcolor.xml");
            progressBarColor = (Color) ls.load("progressbarcolor.xml");
            Boolean connection = (Boolean) ls.load("internetconnection.xml");
            internetConnection = connection == null ? internetConnection : connection;
            Boolean errors = (Boolean) ls.load("errormessages.xml");
            errorMessage = errors == null ? errorMessage : errors;
            String address = (String) ls.load("serveraddress.xml");
            serverAddress = address == null ? serverAddress : address;
            laf = (LookAndFeel) ls.load("lookandfeel.xml");
            if (laf != null) {
                UIManager.setLookAndFeel(laf);
            }
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
        // Records the look and feel in force even when none was saved or setting it failed.
        laf = UIManager.getLookAndFeel();
    }

    private void initComponents() {
        mainPanel = new JPanel(new BorderLayout());
        mainPanel.setName("mainPanel");
        mainPanel.setPreferredSize(new java.awt.Dimension(1000, 700));
        // One handler is shared by every button made through button().
        CustomButtonHandler handler = new CustomButtonHandler(this);

        // The button bar, the current track and the album art
        JPanel controlPanel = new JPanel(new BorderLayout());
        controlPanel.setName("controlPanel");
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonPanel.setName("buttonPanel");
        // Each name is also the button's component name and the prefix of its resource keys.
        for (String name : new String[] {"previousTrackButton", "playButton", "pauseButton", "stopButton", "nextTrackButton", "shuffleButton"}) {
            buttonPanel.add(button(name, handler));
        }
        currentTrackInfoBox = new JTextArea(3, 40);
        currentTrackInfoBox.setEditable(false);
        currentTrackInfoBox.setName("currentTrackInfoBox");
        jProgressBar1 = new JProgressBar(0, 100);
        jProgressBar1.setName("jProgressBar1");
        JPanel trackPanel = new JPanel(new BorderLayout());
        trackPanel.add(buttonPanel, BorderLayout.NORTH);
        trackPanel.add(currentTrackInfoBox, BorderLayout.CENTER);
        trackPanel.add(jProgressBar1, BorderLayout.SOUTH);
        // Starts blank; play() sets the track's image.
        albumArtLabel = new JLabel(imageIcon(null, 120, 120));
        albumArtLabel.setName("albumArtLabel");
        jButton8 = button("jButton8", handler);
        jButton7 = button("jButton7", handler);
        JPanel artButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        artButtons.add(jButton8);
        artButtons.add(jButton7);
        JPanel artPanel = new JPanel(new BorderLayout());
        artPanel.add(albumArtLabel, BorderLayout.CENTER);
        artPanel.add(artButtons, BorderLayout.SOUTH);
        controlPanel.add(trackPanel, BorderLayout.CENTER);
        controlPanel.add(artPanel, BorderLayout.EAST);

        // The artist, album and playlist lists
        jList1 = list("jList1");
        jList2 = list("jList2");
        jList3 = list("jList3");
        // Choosing an artist filters the library table to rows whose Artist cell equals it
        // exactly; "(All Artists)" clears the filter.
        jList1.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                filterLibrary(jList1, "(All Artists)", "Artist");
            }
        });
        jList2.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                filterLibrary(jList2, "(All Albums)", "Album");
            }
        });
        jList3.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips the events of a selection still being made and of a cleared selection, so
                // a playlist loads once per choice.
                if (!e.getValueIsAdjusting() && jList3.getSelectedValue() != null) {
                    showPlaylist((String) jList3.getSelectedValue());
                }
            }
        });
        JPanel listPanel = new JPanel(new GridLayout(3, 1));
        listPanel.add(scrolled(jList1, "jList1"));
        listPanel.add(scrolled(jList2, "jList2"));
        listPanel.add(scrolled(jList3, "jList3"));

        // The library, the play queue and the playlist
        CustomTableModel libraryModel = tableModel();
        currentlyShowingTable = new CustomTable(libraryModel);
        currentlyShowingTable.setName("currentlyShowingTable");
        // Sorting goes through this row sorter, so view rows differ from model rows and every
        // selection must be converted, as selectedTracks does.
        TableRowSorter<CustomTableModel> sorter = new TableRowSorter<CustomTableModel>(libraryModel);
        // These comparators work on the cell text that CustomTableModel puts into each row.
        sorter.setComparator(column("Artist"), new ArtistStringComparator());
        sorter.setComparator(column("Album"), new AlbumStringComparator());
        sorter.setComparator(column("Track Number"), new TrackNumberStringComparator());
        sorter.setComparator(column("Play Count"), new PlayCountStringComparator());
        currentlyShowingTable.setRowSorter(sorter);
        currentlyShowingTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click plays the selected rows and queues any that are not yet in the
                // queue.
                if (e.getClickCount() == 2) {
                    playTracks(selectedTracks(currentlyShowingTable, allMusic));
                }
            }
        });
        // The queue and playlist tables get no sorter, so their view rows are their model rows.
        currentlyPlayingTable = new JTable(tableModel());
        currentlyPlayingTable.setName("currentlyPlayingTable");
        playlistTable = new JTable(tableModel());
        playlistTable.setName("playlistTable");

        ShowingPopupMenu = popup("ShowingPopupMenu");
        menuItem(ShowingPopupMenu, "play", new Runnable() {
            @Override
            public void run() {
                playTracks(selectedTracks(currentlyShowingTable, allMusic));
            }
        });
        menuItem(ShowingPopupMenu, "addToCurrentlyPlaying", new Runnable() {
            @Override
            public void run() {
                for (MusicOutputDesign m : selectedTracks(currentlyShowingTable, allMusic)) {
                    addToQueue(m);
                }
            }
        });
        jMenu2 = menu("jMenu2");
        ShowingPopupMenu.add(jMenu2);
        menuItem(ShowingPopupMenu, "songInfo", new Runnable() {
            @Override
            public void run() {
                showSongInfo();
            }
        });
        JMenu rateMenu = menu("rateMenu");
        // Items 0 to 5. Each listener keeps its own copy of the rating through the final variable.
        for (int i = 0; i <= 5; i++) {
            final int rating = i;
            JMenuItem item = new JMenuItem(String.valueOf(i));
            item.setName("rate" + i);
            item.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    rate(rating);
                }
            });
            rateMenu.add(item);
        }
        ShowingPopupMenu.add(rateMenu);
        menuItem(ShowingPopupMenu, "deleteFromLibrary", new Runnable() {
            @Override
            public void run() {
                deleteFromLibrary();
            }
        });
        currentlyShowingTable.setComponentPopupMenu(ShowingPopupMenu);

        PlayingPopupMenu = popup("PlayingPopupMenu");
        menuItem(PlayingPopupMenu, "remove", new Runnable() {
            @Override
            public void run() {
                removeFromQueue();
            }
        });
        JMenu sortMenu = menu("sortMenu");
        // Each comparator's simple class name becomes its item's name and the prefix of its
        // resource key, so each of these classes needs a .text entry in the resources.
        Comparator[] comparators = {new AlbumComparator(), new ArtistComparator(), new FileNameComparator(),
            new FilePathComparator(), new FullFileNameComparator(), new IDComparator(), new PlayCountComparator(),
            new RatingComparator(), new TrackNumberComparator(), new TrackTitleComparator()};
        for (Comparator c : comparators) {
            String name = c.getClass().getSimpleName();
            menuItem(sortMenu, name, new Runnable() {
                @Override
                public void run() {
                    // The loop variable is effectively final, so each item sorts with its own
                    // comparator.
                    sortQueue(c);
                }
            });
        }
        PlayingPopupMenu.add(sortMenu);
        jMenu3 = menu("jMenu3");
        PlayingPopupMenu.add(jMenu3);
        currentlyPlayingTable.setComponentPopupMenu(PlayingPopupMenu);

        jPopupMenu3 = popup("jPopupMenu3");
        menuItem(jPopupMenu3, "removeFromPlaylist", new Runnable() {
            @Override
            public void run() {
                removeFromPlaylist();
            }
        });
        playlistTable.setComponentPopupMenu(jPopupMenu3);

        PlaylistPopupMenu = popup("PlaylistPopupMenu");
        menuItem(PlaylistPopupMenu, "newPlaylist", new Runnable() {
            @Override
            public void run() {
                String name = JOptionPane.showInputDialog(mainPanel, resourceMap.getString("newPlaylist.message"));
                // A cancelled dialog gives null and a blank name is ignored, so neither makes a
                // playlist.
                if (name != null && name.trim().length() > 0) {
                    newPlaylist(name);
                }
            }
        });
        menuItem(PlaylistPopupMenu, "deletePlaylist", new Runnable() {
            @Override
            public void run() {
                String name = (String) jList3.getSelectedValue();
                if (name != null && JOptionPane.showConfirmDialog(mainPanel, resourceMap.getString("deletePlaylist.message", name),
                        resourceMap.getString("deletePlaylist.text"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    deletePlaylist(name);
                }
            }
        });
        menuItem(PlaylistPopupMenu, "playPlaylist", new Runnable() {
            @Override
            public void run() {
                if (jList3.getSelectedValue() != null) {
                    // Plays playlistTracks, which holds the selected playlist because selecting it
                    // in jList3 loaded it.
                    playTracks(playlistTracks);
                }
            }
        });
        jList3.setComponentPopupMenu(PlaylistPopupMenu);

        // Five labels to a row; the grid grows downward as labels are added.
        artistPanel = new JPanel(new GridLayout(0, 5, 5, 5));
        artistPanel.setName("artistPanel");
        albumPanel = new JPanel(new GridLayout(0, 5, 5, 5));
        albumPanel.setName("albumPanel");
        jTabbedPane1 = new JTabbedPane();
        jTabbedPane1.setName("jTabbedPane1");
        jTabbedPane1.addTab(resourceMap.getString("libraryTab.title"), new JScrollPane(currentlyShowingTable));
        jTabbedPane1.addTab(resourceMap.getString("currentlyPlayingTab.title"), new JScrollPane(currentlyPlayingTable));
        jTabbedPane1.addTab(resourceMap.getString("playlistTab.title"), new JScrollPane(playlistTable));
        // atTop keeps the label rows at their own height instead of stretching them over the tab.
        jTabbedPane1.addTab(resourceMap.getString("artistTab.title"), new JScrollPane(atTop(artistPanel)));
        jTabbedPane1.addTab(resourceMap.getString("albumTab.title"), new JScrollPane(atTop(albumPanel)));

        JSplitPane jSplitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, listPanel, jTabbedPane1);
        jSplitPane1.setName("jSplitPane1");
        jSplitPane1.setDividerLocation(200);
        mainPanel.add(controlPanel, BorderLayout.NORTH);
        mainPanel.add(jSplitPane1, BorderLayout.CENTER);

        // The status bar and its busy indicator
        statusMessageLabel = new JLabel(" ");
        statusMessageLabel.setName("statusMessageLabel");
        statusAnimationLabel = new JLabel(" ");
        statusAnimationLabel.setName("statusAnimationLabel");
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.setName("statusPanel");
        statusPanel.add(statusMessageLabel, BorderLayout.CENTER);
        statusPanel.add(statusAnimationLabel, BorderLayout.EAST);
        // The busy icons are texts from the resources, separated by spaces.
        busyIcons = resourceMap.getString("StatusBar.busyIcons").split(" ");
        busyIconTimer = new Timer(resourceMap.getInteger("StatusBar.busyAnimationRate"), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The index cycles through the icons; with 4 icons it goes 1, 2, 3, 0, 1, and so
                // on.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setText(busyIcons[busyIconIndex]);
            }
        }) {
            // Stopping also blanks the label, so no icon is left showing.
            @Override
            public void stop() {
                super.stop();
                statusAnimationLabel.setText(" ");
            }
        };

        // The menus
        JMenuBar menuBar = new JMenuBar();
        menuBar.setName("menuBar");
        JMenu fileMenu = menu("fileMenu");
        menuItem(fileMenu, "addMusic", new Runnable() {
            @Override
            public void run() {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
                if (chooser.showOpenDialog(mainPanel) == JFileChooser.APPROVE_OPTION) {
                    // The import is started on its own; the menu action returns at once.
                    new importMusic(MusicBoxView.this, chooser.getSelectedFile()).start();
                }
            }
        });
        menuItem(fileMenu, "importLibrary", new Runnable() {
            @Override
            public void run() {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileFilter(new FileNameExtensionFilter(resourceMap.getString("importLibrary.filter"), "script"));
                if (chooser.showOpenDialog(mainPanel) == JFileChooser.APPROVE_OPTION) {
                    String path = chooser.getSelectedFile().getPath();
                    // The chooser shows .script files, and the database is named by the path
                    // without that ending, so /x/lib.script gives /x/lib.
                    importLibrary(new File(path.substring(0, path.length() - ".script".length())));
                }
            }
        });
        menuItem(fileMenu, "showDuplicates", new Runnable() {
            @Override
            public void run() {
                showDuplicates();
            }
        });
        menuItem(fileMenu, "deleteLibrary", new Runnable() {
            @Override
            public void run() {
                if (JOptionPane.showConfirmDialog(mainPanel, resourceMap.getString("deleteLibrary.message"),
                        resourceMap.getString("deleteLibrary.text"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    deleteLibrary();
                }
            }
        });
        menuItem(fileMenu, "preferences", new Runnable() {
            @Override
            public void run() {
                new Preferences(MusicBoxView.this).setVisible(true);
            }
        });
        menuItem(fileMenu, "exit", new Runnable() {
            @Override
            public void run() {
                // Exits through the application so that its shutdown runs and closes the database.
                getApplication().exit();
            }
        });
        JMenu viewMenu = menu("viewMenu");
        menuItem(viewMenu, "miniPlayer", new Runnable() {
            @Override
            public void run() {
                // Made on first use, then shown or hidden in turn with each click.
                if (mini == null) {
                    mini = new mini(MusicBoxView.this);
                }
                mini.setVisible(!mini.isVisible());
            }
        });
        JMenu networkMenu = menu("networkMenu");
        menuItem(networkMenu, "connect", new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
        menuItem(networkMenu, "users", new Runnable() {
            @Override
            public void run() {
                users();
            }
        });
        menuItem(networkMenu, "sendTrack", new Runnable() {
            @Override
            public void run() {
                // Offers the addresses received so far from the server. The choice is empty until
                // users() has asked and answers have come.
                Object to = JOptionPane.showInputDialog(mainPanel, resourceMap.getString("sendTrack.message"),
                        resourceMap.getString("sendTrack.text"), JOptionPane.QUESTION_MESSAGE, null, addressModel.toArray(), null);
                if (to != null) {
                    sendTrack((String) to);
                }
            }
        });
        menuBar.add(fileMenu);
        menuBar.add(viewMenu);
        menuBar.add(networkMenu);

        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
    }

    private JButton button(String name, CustomButtonHandler handler) {
        // Text and tooltip come from the resource keys name.text and name.toolTipText.
        JButton b = new JButton(resourceMap.getString(name + ".text"));
        b.setToolTipText(resourceMap.getString(name + ".toolTipText"));
        b.setName(name);
        b.addActionListener(handler);
        return b;
    }

    /**
     * Keeps a panel's rows at their own height at the top of the space it is given.
     */
    private JPanel atTop(JPanel panel) {
        JPanel top = new JPanel(new BorderLayout());
        top.add(panel, BorderLayout.NORTH);
        return top;
    }

    private JList list(String name) {
        JList l = new JList(new DefaultListModel());
        // Single selection, because filterLibrary and the playlist actions read only
        // getSelectedValue.
        l.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        l.setName(name);
        return l;
    }

    private JScrollPane scrolled(JComponent c, String name) {
        JScrollPane pane = new JScrollPane(c);
        pane.setBorder(javax.swing.BorderFactory.createTitledBorder(resourceMap.getString(name + ".border.title")));
        return pane;
    }

    private CustomTableModel tableModel() {
        CustomTableModel model = new CustomTableModel();
        // Columns are added in columnNames order, which CustomTableModel's rows rely on.
        for (String c : columnNames) {
            model.addColumn(c);
        }
        return model;
    }

    private int column(String name) {
        // Gives -1 for a name that isn't a column.
        return java.util.Arrays.asList(columnNames).indexOf(name);
    }

    private JPopupMenu popup(String name) {
        JPopupMenu p = new JPopupMenu();
        p.setName(name);
        return p;
    }

    private JMenu menu(String name) {
        JMenu m = new JMenu(resourceMap.getString(name + ".text"));
        m.setName(name);
        return m;
    }

    /**
     * Labels the item from the resource key name.text and runs the action on click.
     */
    private void menuItem(JComponent parent, String name, Runnable action) {
        JMenuItem item = new JMenuItem(resourceMap.getString(name + ".text"));
        item.setName(name);
        item.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
        parent.add(item);
    }

    /**
     * Creates the tables of a new database: those of the schema, and the play queue's.
     */
    private void createTables() {
        // The schema is read from schema.sql beside the Database class and split at semicolons, so
        // no statement in it may contain a semicolon inside a string.
        try (Statement stmt = db.getConnection().createStatement();
                InputStream in = Database.class.getResourceAsStream("schema.sql")) {
            for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).split(";")) {
                // Skips blank pieces, such as the one after the last semicolon.
                if (sql.trim().length() > 0) {
                    stmt.execute(sql);
                }
            }
            // The queue table is made only when the metadata lists no CURRENTLYPLAYING table in
            // schema PUBLIC, so a later start keeps the saved queue.
            if (!db.getConnection().getMetaData().getTables(null, "PUBLIC", "CURRENTLYPLAYING", null).next()) {
                db.createCurrentlyPlayingTable();
            }
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    /**
     * Lists the library that is in the database.
     */
    public void loadLibrary() {
        // Cleared first so that a reload does not add the tracks twice. The table is then refilled
        // from the list, so row i stays element i.
        allMusic.clear();
        try (Statement stmt = db.getConnection().createStatement()) {
            ResultSet rs = db.selectAll(stmt);
            while (rs.next()) {
                allMusic.add(db.trackOf(rs));
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        fillTable(currentlyShowingTable, allMusic);
    }

    /**
     * Brings back the play queue and its current track as the last run left them.
     */
    private void restoreQueue() {
        try (Statement stmt = db.getConnection().createStatement()) {
            // PlayOrder gives the saved order. The row marked CurrentTrack = 1 sets
            // currentLocation to its place: if the third row is marked, the size is 2 when it is
            // read.
            ResultSet rs = stmt.executeQuery("SELECT ID, CurrentTrack FROM CurrentlyPlaying ORDER BY PlayOrder");
            while (rs.next()) {
                if (rs.getInt("CurrentTrack") == 1) {
                    back.currentLocation = currentlyPlaying.size();
                }
                // track() prefers the library's object, so the queue and allMusic share instances
                // and a change to one shows in both.
                currentlyPlaying.add(track(rs.getString("ID")));
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        fillTable(currentlyPlayingTable, currentlyPlaying);
    }

    private void fillTable(JTable table, List<MusicOutputDesign> tracks) {
        CustomTableModel model = (CustomTableModel) table.getModel();
        // The rows are dropped and rebuilt from the list, keeping row i equal to element i.
        model.setRowCount(0);
        for (MusicOutputDesign m : tracks) {
            model.addRow(m, this);
        }
    }

    /**
     * The library's track with that ID, or the one the database holds.
     */
    private MusicOutputDesign track(String id) {
        // A linear search; the database is asked only when the library list has no track with that
        // ID.
        for (MusicOutputDesign m : allMusic) {
            if (m.getId().equals(id)) {
                return m;
            }
        }
        return db.selectTrack(id);
    }

    /**
     * The tracks of the selected rows of a table, its view rows turned into model rows.
     */
    private List<MusicOutputDesign> selectedTracks(JTable table, List<MusicOutputDesign> tracks) {
        List<MusicOutputDesign> selected = new ArrayList<MusicOutputDesign>();
        for (int row : table.getSelectedRows()) {
            // Converting each view row to its model row keeps the pick right when the table is
            // sorted or filtered.
            selected.add(tracks.get(table.convertRowIndexToModel(row)));
        }
        return selected;
    }

    /**
     * Shows a track's changed fields in each table that lists it.
     */
    public void refreshTrack(MusicOutputDesign m) {
        // Tracks are matched by ID, not identity, so a track updates every row that shows it, even
        // in a list holding another object for it. The index in each list is the model row.
        JTable[] tables = {currentlyShowingTable, currentlyPlayingTable, playlistTable};
        List[] lists = {allMusic, currentlyPlaying, playlistTracks};
        for (int t = 0; t < tables.length; t++) {
            for (int i = 0; i < lists[t].size(); i++) {
                if (((MusicOutputDesign) lists[t].get(i)).getId().equals(m.getId())) {
                    ((CustomTableModel) tables[t].getModel()).setRow(i, m, this);
                }
            }
        }
    }

    /**
     * Rebuilds the artist and album lists and the library panels from the database.
     */
    public void refreshLibraryViews() {
        // This importMusic is made with no file and used only to rebuild the lists and panels.
        // SetLibraryImages runs here, on the calling thread.
        importMusic im = new importMusic(this, null);
        im.updateLists();
        im.new SetLibraryImages().run();
    }

    private void filterLibrary(JList list, String all, String column) {
        Object value = list.getSelectedValue();
        // With nothing selected, as when the list is rebuilt, the filter stays as it was.
        if (value == null) {
            return;
        }
        TableRowSorter sorter = (TableRowSorter) currentlyShowingTable.getRowSorter();
        if (value.equals(all)) {
            sorter.setRowFilter(null);
        } else {
            // Quoted and anchored so that the value matches whole and literally; "AC/DC (Live)"
            // matches only that text, not part of a longer name.
            sorter.setRowFilter(RowFilter.regexFilter("^" + Pattern.quote(value.toString()) + "$", column(column)));
        }
    }

    /**
     * Returns a new model with the items as strings in order ignoring case; the given model is
     * left as it was.
     */
    public DefaultListModel sortListModel(DefaultListModel dlm) {
        List<String> items = new ArrayList<String>();
        for (Object o : dlm.toArray()) {
            items.add(String.valueOf(o));
        }
        Collections.sort(items, String.CASE_INSENSITIVE_ORDER);
        DefaultListModel sorted = new DefaultListModel();
        for (String s : items) {
            sorted.addElement(s);
        }
        return sorted;
    }

    /* The library panels */

    public void createAllLibraryArtistPanels() {
        createLibraryPanel(artistPanel, "artist");
    }

    public void createAllLibraryAlbumPanels() {
        createLibraryPanel(albumPanel, "album");
    }

    private void createLibraryPanel(JPanel panel, String column) {
        // Cleared first so that a rebuild doesn't add labels twice. Each label starts with a blank
        // image until setLibraryImages fills it.
        panel.removeAll();
        try (Statement stmt = db.getConnection().createStatement()) {
            for (Object name : db.selectDistinct(stmt, column)) {
                JLabel label = new JLabel(String.valueOf(name), imageIcon(null, 100, 100), SwingConstants.CENTER);
                label.setName(String.valueOf(name));
                // The tooltip holds the name, and setLibraryImages looks the image up by it.
                label.setToolTipText(String.valueOf(name));
                label.setVerticalTextPosition(SwingConstants.BOTTOM);
                label.setHorizontalTextPosition(SwingConstants.CENTER);
                label.addMouseListener(new CustomMouseAdapter(this));
                panel.add(label);
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        panel.revalidate();
        panel.repaint();
    }

    public void setAllLibraryArtistImages(Statement stmt) throws SQLException {
        setLibraryImages(artistPanel, stmt, "Artist");
    }

    public void setAllLibraryAlbumImages(Statement stmt) throws SQLException {
        setLibraryImages(albumPanel, stmt, "Album");
    }

    /**
     * Gives each label of a panel the image of one of its tracks that has one.
     */
    private void setLibraryImages(JPanel panel, Statement stmt, String column) throws SQLException {
        Map<String, String> images = new HashMap<String, String>();
        // The column name is put into the SQL text, so only the fixed values Artist and Album are
        // passed here.
        ResultSet rs = stmt.executeQuery("SELECT " + column + ", ImagePath FROM MusicLibrary WHERE ImagePath <> 'NoImage'");
        while (rs.next()) {
            // putIfAbsent keeps the first image that the query returns for each name.
            images.putIfAbsent(rs.getString(1), rs.getString(2));
        }
        for (java.awt.Component c : panel.getComponents()) {
            // Every component is cast to a label, as createLibraryPanel adds only labels.
            JLabel label = (JLabel) c;
            // A name with no image gets null from the map, and imageIcon then gives a blank icon.
            label.setIcon(imageIcon(images.get(label.getToolTipText()), 100, 100));
        }
        panel.repaint();
    }

    /**
     * The image at a path scaled to the size, or a blank placeholder where there is none.
     */
    private ImageIcon imageIcon(String path, int width, int height) {
        try {
            // A null path or one that is not a file falls through to the blank placeholder.
            if (path != null && new File(path).isFile()) {
                Image image = ImageIO.read(new File(path));
                // ImageIO.read gives null for a format it can't read, which also ends in the
                // placeholder.
                if (image != null) {
                    return new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH));
                }
            }
        } catch (IOException ex) {
            showErrorDialog(ex);
        }
        // The placeholder is transparent and of the requested size, so the layouts keep their size
        // when there is no image.
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }

    public void showSmallAlbumArt(ImageIcon icon, String name, Point point, final JLabel label) {
        // The window and its label are made once and reused for every hover.
        if (albumArtWindow == null) {
            albumArtWindow = new JWindow(getFrame());
            smallArtLabel = new JLabel();
            smallArtLabel.setName("smallArtLabel");
            smallArtLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
            smallArtLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            albumArtWindow.add(smallArtLabel);
        }
        smallArtLabel.setIcon(icon);
        smallArtLabel.setText(name);
        albumArtWindow.pack();
        // Placed just to the right of the label, at the given point's height.
        albumArtWindow.setLocation(point.x + label.getWidth(), point.y);
        albumArtWindow.setVisible(true);
        // The listener removes itself when the mouse leaves, so each hover adds one listener and
        // takes it away again.
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                albumArtWindow.setVisible(false);
                label.removeMouseListener(this);
            }
        });
    }

    /* The play queue and playback */

    private MusicOutputDesign currentTrack() {
        // Relies on currentLocation lying inside the queue whenever it is not empty; queueChanged
        // keeps it there after changes.
        return currentlyPlaying.isEmpty() ? null : currentlyPlaying.get(back.currentLocation);
    }

    /**
     * Adds a track at the end of the queue, unless it is there already.
     * @return the track's place in the queue
     */
    public int addToQueue(MusicOutputDesign m) {
        // Duplicates are judged by ID, so adding a track already queued returns its place and
        // changes nothing.
        for (int i = 0; i < currentlyPlaying.size(); i++) {
            if (currentlyPlaying.get(i).getId().equals(m.getId())) {
                return i;
            }
        }
        currentlyPlaying.add(m);
        ((CustomTableModel) currentlyPlayingTable.getModel()).addRow(m, this);
        // The stored place is the new last index, 4 for a queue that had 4 tracks.
        db.insertIntoCurrentlyPlaying(currentlyPlaying.size() - 1, m.getId());
        return currentlyPlaying.size() - 1;
    }

    /**
     * Puts the tracks in the queue and plays the first of them.
     */
    public void playTracks(List<MusicOutputDesign> tracks) {
        int first = -1;
        // Iterates over a copy, so the list passed in may be the queue itself.
        for (MusicOutputDesign m : new ArrayList<MusicOutputDesign>(tracks)) {
            int at = addToQueue(m);
            // The first track's place wins, whether it was new or already queued: with A already
            // at 2 and B added at 5, playing starts at 2.
            first = first == -1 ? at : first;
        }
        if (first != -1) {
            back.currentLocation = first;
            play();
        }
    }

    /**
     * Shows the queue after a change and stores its order and its current track.
     */
    private void queueChanged(MusicOutputDesign current) {
        // The table is rebuilt because the list's order or length changed.
        fillTable(currentlyPlayingTable, currentlyPlaying);
        int at = currentlyPlaying.indexOf(current);
        // The track that was current keeps that role wherever it moved. If it was removed, the old
        // index is clamped into the queue: 5 in a queue now of 3 becomes 2, and an empty queue
        // gives 0.
        back.currentLocation = at != -1 ? at : Math.max(0, Math.min(back.currentLocation, currentlyPlaying.size() - 1));
        Vector<String> ids = new Vector<String>();
        for (MusicOutputDesign m : currentlyPlaying) {
            ids.add(m.getId());
        }
        db.updatePlayOrder(ids);
        // An empty queue has no current track to store.
        if (!currentlyPlaying.isEmpty()) {
            db.updateCurrentTrack(currentTrack().getId());
        }
    }

    private void removeFromQueue() {
        // Taken before any removal so that queueChanged can find the current track again.
        MusicOutputDesign current = currentTrack();
        for (MusicOutputDesign m : selectedTracks(currentlyPlayingTable, currentlyPlaying)) {
            db.deleteFromCurrentlyPlaying(m.getId());
            // Removes by equals, which for this class is the same object that selectedTracks took
            // from the list.
            currentlyPlaying.remove(m);
        }
        queueChanged(current);
    }

    public void sortQueue(Comparator<MusicOutputDesign> comparator) {
        MusicOutputDesign current = currentTrack();
        // The current track is kept as an object, so the playing song stays current after the
        // reorder.
        Collections.sort(currentlyPlaying, comparator);
        queueChanged(current);
    }

    public void shuffle() {
        MusicOutputDesign current = currentTrack();
        Collections.shuffle(currentlyPlaying);
        queueChanged(current);
    }

    /**
     * Plays the current track of the queue, or goes on with it after a pause. A track whose file
     * is gone is looked for, or skipped.
     */
    public void play() {
        try {
            // A paused player resumes instead of restarting the current track.
            if (back.isPaused()) {
                back.resume();
                return;
            }
            MusicOutputDesign m = currentTrack();
            if (m == null) {
                return;
            }
            File f = new File(m.getFilePath(), m.getFile());
            // When the file is gone, FindFileRunnable is run directly, on this thread, before
            // anything plays.
            if (!f.isFile()) {
                FindFileRunnable ffr = new FindFileRunnable(this, m);
                ffr.run();
                MusicOutputDesign found = ffr.getNewTrack();
                // With nothing found, the track is skipped through next(), which stops playback at
                // the end of the queue.
                if (found == null) {
                    next();
                    return;
                }
                // Only the folder and name are taken from the found track, so the queue's object
                // keeps its other fields.
                m.setFilePath(found.getFilePath());
                m.setFile(found.getFile());
                f = new File(m.getFilePath(), m.getFile());
            }
            // Backend.play replaces its player and marks playback as going on, so the end of this
            // track calls next().
            back.play(f);
            db.updateCurrentTrack(m.getId());
            // This table has no sorter, so the view row equals the queue index.
            int row = currentlyPlayingTable.convertRowIndexToView(back.currentLocation);
            currentlyPlayingTable.getSelectionModel().setSelectionInterval(row, row);
            // "7" becomes "8"; the count must parse as a whole number, otherwise the error dialog
            // shows.
            m.setPlayCount(String.valueOf(Integer.parseInt(m.getPlayCount()) + 1));
            try (Statement stmt = db.getConnection().createStatement()) {
                db.updatePlayCount(stmt, m);
            }
            // Shows the new count in each table that lists the track.
            refreshTrack(m);
            albumArtLabel.setIcon(imageIcon(m.getImagePath(), 120, 120));
            // A running ScrollText takes the new lines; otherwise a new one is started.
            if (scrollText != null && scrollText.isAlive()) {
                scrollText.setLines(m.getTrackTitle(), m.getArtist(), m.getAlbum());
            } else {
                scrollText = new ScrollText(m.getTrackTitle(), m.getArtist(), m.getAlbum(), this);
                scrollText.start();
            }
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    public void pause() throws Exception {
        back.pause();
    }

    public void stop() {
        try {
            back.stop();
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
        // The progress bar goes back to 0 even when stopping fails.
        jProgressBar1.setValue(0);
    }

    public void next() {
        // At the last track it stops instead of wrapping round. Backend calls this when a track
        // ends, so the queue plays through once.
        if (back.currentLocation + 1 < currentlyPlaying.size()) {
            back.currentLocation++;
            play();
        } else {
            stop();
        }
    }

    public void previous() {
        // At the first track nothing happens.
        if (back.currentLocation > 0) {
            back.currentLocation--;
            play();
        }
    }

    /* Playlists */

    public Vector<String> getAllPlayLists() {
        // The list stays empty when the query fails.
        Vector<String> lists = new Vector<String>();
        try (Statement stmt = db.getConnection().createStatement()) {
            lists = db.playLists(stmt);
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        return lists;
    }

    public void addSongsToPlaylist(String name, JTable table, Vector<MusicOutputDesign> tracks) {
        try (Statement stmt = db.getConnection().createStatement()) {
            for (MusicOutputDesign m : selectedTracks(table, tracks)) {
                db.addToPlayList(stmt, name, m.getId());
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        // The playlist table is reloaded only when it shows the playlist that changed.
        if (name.equals(jList3.getSelectedValue())) {
            showPlaylist(name);
        }
    }

    public void newPlaylist(String name) {
        // Spaces become underscores before the name is used for the table, so "Road Trip" becomes
        // Road_Trip.
        name = name.replace(" ", "_");
        try (Statement stmt = db.getConnection().createStatement()) {
            db.createTable(stmt, name);
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        db.addToPlayListTable(name, "");
        db.showPlaylists();
    }

    public void deletePlaylist(String name) {
        try (Statement stmt = db.getConnection().createStatement()) {
            db.deleteEntirePlaylist(stmt, name);
            db.deleteFromPlaylistTable(stmt, name);
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        // The playlist table is emptied, since the list it showed may be the one deleted.
        playlistTracks.clear();
        fillTable(playlistTable, playlistTracks);
        db.showPlaylists();
    }

    /**
     * Lists a playlist's tracks in the playlist table.
     */
    public void showPlaylist(String name) {
        playlistTracks.clear();
        try (Statement stmt = db.getConnection().createStatement()) {
            for (String id : db.listPlayList(stmt, name)) {
                // Each ID goes through track(), so library tracks appear as the same objects as in
                // allMusic.
                playlistTracks.add(track(id));
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        fillTable(playlistTable, playlistTracks);
    }

    private void removeFromPlaylist() {
        String name = (String) jList3.getSelectedValue();
        try (Statement stmt = db.getConnection().createStatement()) {
            for (MusicOutputDesign m : selectedTracks(playlistTable, playlistTracks)) {
                db.deleteSongFromPlaylist(stmt, name, m.getId());
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        // Reloads the playlist from the database to show what is left.
        showPlaylist(name);
    }

    /* Changes to the library */

    private void showSongInfo() {
        List<MusicOutputDesign> selected = selectedTracks(currentlyShowingTable, allMusic);
        // Only the first selected track is shown.
        if (!selected.isEmpty()) {
            songInfo = new SongInfo(selected.get(0), this);
            songInfo.setLocationRelativeTo(mainPanel);
            songInfo.setVisible(true);
        }
    }

    public void rate(int rating) {
        try (Statement stmt = db.getConnection().createStatement()) {
            for (MusicOutputDesign m : selectedTracks(currentlyShowingTable, allMusic)) {
                // Each selected track is changed in memory, in the database and in every table
                // that shows it.
                m.setRating(String.valueOf(rating));
                db.updateRating(stmt, m);
                refreshTrack(m);
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
    }

    public void deleteFromLibrary() {
        // Taken before removal, so the queue keeps its current track if that track stays.
        MusicOutputDesign current = currentTrack();
        for (MusicOutputDesign m : selectedTracks(currentlyShowingTable, allMusic)) {
            try {
                db.deleteFromMusicLibrary(db.getConnection().createStatement(), m);
            } catch (SQLException ex) {
                showErrorDialog(ex);
            }
            db.deleteSongFromPlaylists(m.getId());
            db.deleteFromCurrentlyPlaying(m.getId());
            allMusic.remove(m);
            // The track leaves the library, the queue and the shown playlist by identity, so the
            // objects track() shared are the ones removed.
            currentlyPlaying.remove(m);
            playlistTracks.remove(m);
        }
        fillTable(currentlyShowingTable, allMusic);
        fillTable(playlistTable, playlistTracks);
        // Rebuilds the queue table, fixes currentLocation and stores the queue's new order.
        queueChanged(current);
        // The artist and album lists and panels are rebuilt, since names may have gone.
        refreshLibraryViews();
    }

    public void deleteLibrary() {
        try (Statement stmt = db.getConnection().createStatement()) {
            db.deleteAll(stmt);
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        // The in-memory list still holds the tracks after the database rows are gone, so it
        // supplies the IDs to clear from the playlists and the queue.
        for (MusicOutputDesign m : allMusic) {
            db.deleteSongFromPlaylists(m.getId());
            db.deleteFromCurrentlyPlaying(m.getId());
        }
        currentlyPlaying.clear();
        playlistTracks.clear();
        fillTable(playlistTable, playlistTracks);
        // With null no current track is kept, and after the clear currentLocation becomes 0.
        queueChanged(null);
        loadLibrary();
        refreshLibraryViews();
    }

    public void showDuplicates() {
        StringBuilder found = new StringBuilder();
        try (Statement stmt = db.getConnection().createStatement()) {
            ResultSet rs = db.listDuplicateRecords(stmt);
            while (rs.next()) {
                // Each line shows the first column's text followed by the count from the second; a
                // value found twice reads "text (2)".
                found.append(rs.getString(1)).append(" (").append(rs.getInt(2)).append(")\n");
            }
        } catch (SQLException ex) {
            showErrorDialog(ex);
        }
        JOptionPane.showMessageDialog(mainPanel, found.length() > 0 ? found.toString() : resourceMap.getString("showDuplicates.none"),
                resourceMap.getString("showDuplicates.text"), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Brings in the tracks of an older MusicBox database, named by its path without an ending.
     */
    public void importLibrary(File database) {
        // The other database is opened, its tracks are copied into this one, and it is closed
        // again, in that order.
        db.getCustomConnection(database);
        db.insertOldIntoNew(db.selectAllCustom());
        db.closeCustomConnection();
        // The library is reloaded so that the imported tracks appear in the table and the lists.
        loadLibrary();
        refreshLibraryViews();
    }

    /* Album art from an image search */

    public void nextGoogleImage() {
        stepImage(1);
    }

    public void previousGoogleImage() {
        stepImage(-1);
    }

    /**
     * Shows the next or previous image that the search finds for the current track's artist and
     * album, and makes it the track's image.
     */
    private void stepImage(int step) {
        // Needs the internet option from the preferences; otherwise it only says so.
        if (!internetConnection) {
            JOptionPane.showMessageDialog(mainPanel, resourceMap.getString("internetConnection.off"));
            return;
        }
        MusicOutputDesign m = currentTrack();
        if (m == null) {
            return;
        }
        try {
            String query = m.getArtist() + " " + m.getAlbum();
            // The search runs again only when artist and album differ from the last query;
            // stepping through the same results reuses them.
            if (!query.equals(imageQuery)) {
                imageResults.clear();
                // The search address comes from the resources with the URL-encoded query appended,
                // and the answer is read as one image address per non-blank line.
                URL search = new URL(resourceMap.getString("imageSearch.url") + URLEncoder.encode(query, "UTF-8"));
                try (BufferedReader in = new BufferedReader(new InputStreamReader(search.openStream(), StandardCharsets.UTF_8))) {
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        if (line.trim().length() > 0) {
                            imageResults.add(line.trim());
                        }
                    }
                }
                imageQuery = query;
                imageIndex = -1;
            }
            if (imageResults.isEmpty()) {
                statusMessageLabel.setText(resourceMap.getString("imageSearch.none", query));
                return;
            }
            // Clamped to the results: with 3 results and the index at 2, a step of +1 stays at 2,
            // and a first step of -1 from -1 gives 0.
            imageIndex = Math.max(0, Math.min(imageResults.size() - 1, imageIndex + step));
            String url = imageResults.get(imageIndex);
            // The file name keeps the letters, digits and dashes of artist-album and makes other
            // characters underscores, then adds the index and the address's ending from its last
            // dot: "AC/DC-Back" with result 0 of a .jpg gives AC_DC-Back-0.jpg.
            File image = new File("resources/images", (m.getArtist() + "-" + m.getAlbum()).replaceAll("[^A-Za-z0-9-]", "_")
                    + "-" + imageIndex + url.substring(url.lastIndexOf('.')));
            image.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream()) {
                // An image saved before under the same name is overwritten.
                Files.copy(in, image.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            m.setImagePath(image.getAbsolutePath());
            try (Statement stmt = db.getConnection().createStatement()) {
                db.updateImagePath(stmt, m);
                // The library panels are refreshed so that the new image shows there too.
                setAllLibraryArtistImages(stmt);
                setAllLibraryAlbumImages(stmt);
            }
            albumArtLabel.setIcon(imageIcon(m.getImagePath(), 120, 120));
        } catch (Exception ex) {
            showErrorDialog(ex);
        }
    }

    /* The AlraTo server */

    /**
     * Connects to the server that the preferences name and reads what it sends.
     */
    public void connect() {
        if (!internetConnection) {
            JOptionPane.showMessageDialog(mainPanel, resourceMap.getString("internetConnection.off"));
            return;
        }
        try {
            // Uses the server's port and the same header-less streams. Both sides must skip the
            // header, because a stream that expects one reads the first object's bytes as a
            // header.
            socket = new Socket(serverAddress, SERVER_PORT);
            oos = new ObjectOutputStream(socket.getOutputStream()) {
                @Override
                protected void writeStreamHeader() throws IOException {
                }
            };
            final ObjectInputStream ois = new ObjectInputStream(socket.getInputStream()) {
                @Override
                protected void readStreamHeader() throws IOException {
                }
            };
            // A reader thread waits for objects so that the event thread never blocks on the
            // socket. Each object read is handed to received on the event thread.
            new Thread() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            final Object o = ois.readObject();
                            // Objects of other classes are dropped.
                            if (o instanceof SocketObject) {
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        received((SocketObject) o);
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                statusMessageLabel.setText(resourceMap.getString("disconnected.text"));
                            }
                        });
                    }
                }
            }.start();
            statusMessageLabel.setText(resourceMap.getString("connected.text", serverAddress));
        } catch (IOException ex) {
            showErrorDialog(ex);
        }
    }

    private void received(SocketObject so) {
        if (so.getMessageType().equals("Address")) {
            // An Address message carries one client's address in its destination field; an address
            // already listed is not added again.
            if (!addressModel.contains(so.getDestination())) {
                addressModel.addElement(so.getDestination());
            }
        } else if (so.getTrack() != null) {
            MusicOutputDesign m = so.getTrack();
            // A message with a track is only reported in the status bar, with its sender and the
            // track's title, artist and album.
            statusMessageLabel.setText(resourceMap.getString("trackReceived.text", so.getSource(), m.getTrackTitle(), m.getArtist(), m.getAlbum()));
        }
    }

    private void send(SocketObject so) {
        if (oos == null) {
            JOptionPane.showMessageDialog(mainPanel, resourceMap.getString("notConnected.text"));
            return;
        }
        // The write happens on a SocketWriteThread, away from the event thread.
        new SocketWriteThread(oos, so, this).start();
    }

    /**
     * Asks the server for the addresses of its clients and shows them as they come.
     */
    public void users() {
        if (oos == null) {
            JOptionPane.showMessageDialog(mainPanel, resourceMap.getString("notConnected.text"));
            return;
        }
        addressModel.clear();
        // This client's local address is the source. The answers arrive later and reach
        // addressModel through received, so the dialog fills while it is open.
        send(new SocketObject(null, "GetAllAddresses", socket.getLocalAddress().getHostAddress(), serverAddress, "n/a", null));
        JDialog dialog = new JDialog(getFrame(), resourceMap.getString("users.text"));
        JList users = new JList(addressModel);
        users.setName("users");
        dialog.add(new JScrollPane(users));
        dialog.setSize(250, 200);
        dialog.setLocationRelativeTo(mainPanel);
        dialog.setVisible(true);
    }

    public void sendTrack(String destination) {
        MusicOutputDesign m = currentTrack();
        if (m != null) {
            // Sends the current track of the queue, not a selected library row.
            send(new SocketObject(m, "Track", socket.getLocalAddress().getHostAddress(), destination, "n/a", null));
        }
    }

    /* Preferences in force */

    /**
     * Puts the project font on the tables, lists and text parts.
     */
    public void setFont() {
        // With no saved font the parts keep the look and feel's font.
        if (projectFont != null) {
            for (JComponent c : textParts()) {
                c.setFont(projectFont);
            }
        }
    }

    public void setFontColor() {
        for (JComponent c : textParts()) {
            // A null colour, when none was saved, lets each part take the colour of its parent.
            c.setForeground(fontColor);
        }
    }

    private JComponent[] textParts() {
        // The parts that setFont and setFontColor change.
        return new JComponent[] {currentlyShowingTable, currentlyPlayingTable, playlistTable, jList1, jList2, jList3, currentTrackInfoBox};
    }

    /**
     * Shows an error in a dialog when error messages are on, and prints it otherwise.
     */
    public void showErrorDialog(final Exception e) {
        if (errorMessage) {
            Runnable show = new Runnable() {
                @Override
                public void run() {
                    JOptionPane.showMessageDialog(mainPanel, e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
                }
            };
            // Shown directly on the event thread and queued to it from any other thread, since
            // Swing dialogs are made on the event thread.
            if (SwingUtilities.isEventDispatchThread()) {
                show.run();
            } else {
                SwingUtilities.invokeLater(show);
            }
        } else {
            // With error messages off, the error is only printed.
            e.printStackTrace();
        }
    }

    public JPanel mainPanel;
    public JTextArea currentTrackInfoBox;
    public JProgressBar jProgressBar1;
    public JLabel albumArtLabel;
    public JButton jButton7;
    public JButton jButton8;
    public JList jList1;
    public JList jList2;
    public JList jList3;
    /**
     * The library table; it has a row sorter, so its view rows and model rows can differ.
     */
    public CustomTable currentlyShowingTable;
    public JTable currentlyPlayingTable;
    public JTable playlistTable;
    public JPopupMenu ShowingPopupMenu;
    public JPopupMenu PlayingPopupMenu;
    public JPopupMenu PlaylistPopupMenu;
    public JPopupMenu jPopupMenu3;
    public JMenu jMenu2;
    public JMenu jMenu3;
    public JPanel artistPanel;
    public JPanel albumPanel;
    public JTabbedPane jTabbedPane1;
    public JLabel statusMessageLabel;
    public JLabel statusAnimationLabel;
}
