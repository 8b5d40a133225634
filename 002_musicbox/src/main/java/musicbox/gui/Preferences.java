/*
 * Builds a tabbed preferences window and writes the chosen settings back to the main view (mbv)
 * and to local storage. The constructor builds the widgets through initComponents, then copies the
 * view's current font, colours, flags, server address and look and feel into fields so that edits
 * stay local. The font lists, colour chooser and look-and-feel combos change only those fields
 * until OK calls save(). save() pushes every value to mbv, schedules any look-and-feel switch on
 * the event queue, and then writes each value to its own file. Cancel disposes the window and
 * changes nothing.
 */
package musicbox.gui;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import musicbox.backend.MusicBoxApp;

import org.jdesktop.application.Application;
import org.jdesktop.application.ApplicationContext;
import org.jdesktop.application.LocalStorage;
import org.jdesktop.application.ResourceMap;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;
import org.pushingpixels.substance.api.skin.SubstanceAutumnLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceBusinessBlackSteelLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceBusinessBlueSteelLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceBusinessLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceChallengerDeepLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceCremeCoffeeLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceCremeLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceDustCoffeeLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceDustLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceEmeraldDuskLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGeminiLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteAquaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteGlassLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceGraphiteLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceMagellanLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceMistAquaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceMistSilverLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceModerateLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceNebulaBrickWallLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceNebulaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceOfficeBlue2007LookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceOfficeSilver2007LookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceRavenLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceSaharaLookAndFeel;
import org.pushingpixels.substance.api.skin.SubstanceTwilightLookAndFeel;

/**
 * One window per MusicBoxView; all widget fields are created in initComponents, so they are null
 * until the constructor has called it.
 */
public class Preferences extends javax.swing.JFrame {

    /**
     * f is the font that save() hands to the view, and it may be null. fonts holds every font on
     * the machine, in the same order as the entries in jList1, so a list index is also an index
     * into this array.
     */
    Font f, fonts[];
    String[] fontNames;
    /**
     * Both arrays line up with their list models: styles[0..2] matches Plain, Italic and Bold in
     * jList2, and sizes[i] is i + 1, so index 11 holds size 12. Combined styles such as bold
     * italic are never offered.
     */
    int styles[] = {Font.PLAIN, Font.ITALIC, Font.BOLD}, sizes[] = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48};
    LocalStorage ls;
    /**
     * These are working copies of the view's colours. A radio button loads one into the chooser,
     * save() replaces it from the chooser, and save() copies it back to mbv.
     */
    Color progressBarColor, fontColor;
    /**
     * lafChange is set to true by either combo's action handler and read by save(); it must be
     * false once construction ends, or an untouched dialog would redo the look-and-feel switch.
     */
    boolean internetConnection, errorMessages, lafChange;
    MusicBoxView mbv;
    /**
     * These strings double as combo entries and as keys matched in save() to choose a Metal theme,
     * so renaming one here means changing the comparison there as well.
     */
    private String[] metalThemes = {"Default", "Ocean"};
    /**
     * This is the look and feel that save() stores and hands to mbv. It starts as the view's
     * current one and is replaced in save() when a switch is made.
     */
    private LookAndFeel laf;
    /**
     * Only the three font-list listeners write this flag, always to true; nothing in this class
     * reads it or clears it.
     */
    public boolean fontChange;
    /**
     * Holds the display names of all Substance skins. It is built once and put back into
     * jComboBox2 whenever Substance is chosen again.
     */
    private DefaultComboBoxModel skinModel;

    /**
     * Widgets must exist before any field copy below that touches them, and the look-and-feel
     * selection must come before lafChange is reset, so the order of these steps matters.
     */
    public Preferences(MusicBoxView mbv) {
        super();
        this.mbv = mbv;
        initComponents();
        this.setIconImage(mbv.musicBoxIcon16.getImage());

        // Retrieving the application's context.
        ApplicationContext ac = Application.getInstance(MusicBoxApp.class).getContext();
        // All files written by save() go into resources/session, a path relative to the process's
        // working directory rather than to the framework's default storage folder.
        ls = ac.getLocalStorage();
        ls.setDirectory(new File("resources/session"));
        laf = mbv.laf;
        // Selecting combo entries here fires their action handlers, which set lafChange to true;
        // the next line clears it so the starting selection does not count as a user change.
        selectCurrentLAF();
        lafChange = false;
        // If the view has no project font, f stays null until the user picks something in one of
        // the font lists.
        f = mbv.projectFont;
        progressBarColor = mbv.progressBarColor;
        fontColor = mbv.fontColor;
        internetConnection = mbv.internetConnection;
        errorMessages = mbv.errorMessage;
        // The check boxes and text field show the view's current values; their resource texts are
        // overwritten here.
        jCheckBox1.setSelected(internetConnection);
        jCheckBox2.setSelected(errorMessages);
        jTextField1.setText(mbv.serverAddress);
    }

    /**
     * Creates and lays out the four tabs (general, font, colours, look and feel) and the OK and
     * Cancel buttons. It also fills the font, style, size and skin models and wires every
     * listener. It reads mbv.projectFont but not the fields the constructor copies afterwards.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        jTabbedPane1 = new JTabbedPane();
        jPanel3 = new JPanel();
        jCheckBox1 = new JCheckBox();
        jCheckBox2 = new JCheckBox();
        jLabel3 = new JLabel();
        jTextField1 = new JTextField();
        jPanel1 = new JPanel();
        jScrollPane2 = new JScrollPane();
        jList2 = new JList();
        jScrollPane3 = new JScrollPane();
        jList3 = new JList();
        jScrollPane1 = new JScrollPane();
        int style = mbv.projectFont == null ? Font.PLAIN : mbv.projectFont.getStyle(), loc = 0;
        // This enumerates every font face installed on the machine. On a system with many faces
        // the first list can be long, and its order decides the index mapping used by all three
        // font listeners.
        fonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        DefaultListModel dlm = new DefaultListModel();
        fontNames = new String[fonts.length];
        // loc ends up as the index of the last font whose name equals the project font's name.
        // With no match, or no project font, it stays 0 and the first font in the list is
        // selected.
        for (int i = 0; i < fontNames.length; i++) {
            dlm.addElement(fonts[i].getName());
            if (mbv.projectFont != null && mbv.projectFont.getName().compareTo(fonts[i].getName()) == 0) {
                loc = i;
            }
        }
        jList1 = new JList();
        jScrollPane4 = new JScrollPane();
        jLabel1 = new JLabel();
        jPanel2 = new JPanel();
        jColorChooser1 = new JColorChooser();
        jRadioButton1 = new JRadioButton();
        jRadioButton3 = new JRadioButton();
        jPanel4 = new JPanel();
        jComboBox1 = new JComboBox();
        // The skin combo shows getDisplayName() of each Substance skin in the map's iteration
        // order. save() compares these same display names to pick the Substance class, so both
        // lists must agree.
        Map<String, SkinInfo> skins = SubstanceLookAndFeel.getAllSkins();
        skinModel = new DefaultComboBoxModel();
        for (SkinInfo skinInfo : skins.values()) {
            skinModel.addElement(skinInfo.getDisplayName());
        }

        jComboBox2 = new JComboBox();
        jLabel2 = new JLabel();
        jButton1 = new JButton();
        jButton2 = new JButton();

        // Closing the window disposes it, as Cancel does, with no prompt and no save.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All visible texts come from the framework's resource map for this class under the keys
        // given; a missing key yields null text rather than an error.
        ResourceMap resourceMap = Application.getInstance(MusicBoxApp.class).getContext().getResourceMap(Preferences.class);
        setTitle(resourceMap.getString("formy.title")); // NOI18N
        setName("formy"); // NOI18N
        setResizable(false);

        jTabbedPane1.setDoubleBuffered(true);
        jTabbedPane1.setName("jTabbedPane1"); // NOI18N

        jPanel3.setName("jPanel3"); // NOI18N

        jCheckBox1.setText(resourceMap.getString("jCheckBox1.text")); // NOI18N
        jCheckBox1.setName("jCheckBox1"); // NOI18N

        jCheckBox2.setText(resourceMap.getString("jCheckBox2.text")); // NOI18N
        jCheckBox2.setName("jCheckBox2"); // NOI18N

        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N

        jTextField1.setText(resourceMap.getString("jTextField1.text")); // NOI18N
        jTextField1.setName("jTextField1"); // NOI18N

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The general tab stacks the two check boxes, a label and the server field in one
        // left-aligned column; the trailing gap stretches so the column keeps its preferred width.
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                .addComponent(jCheckBox1)
                .addComponent(jCheckBox2)
                .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTextField1))
                .addContainerGap(209, Short.MAX_VALUE))
                );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(34, 34, 34)
                .addComponent(jCheckBox1)
                .addGap(18, 18, 18)
                .addComponent(jCheckBox2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(299, Short.MAX_VALUE))
                );

        // Tabs are added in this order: general, font, colours, look and feel.
        jTabbedPane1.addTab(resourceMap.getString("jPanel3.TabConstraints.tabTitle"), jPanel3); // NOI18N

        jPanel1.setName("jPanel1"); // NOI18N

        jScrollPane2.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jScrollPane2.border.title"))); // NOI18N
        jScrollPane2.setName("jScrollPane2"); // NOI18N

        // The entry order here has to match the styles array, because the listeners use the
        // selected index of jList2 directly as an index into styles.
        DefaultListModel dlm2 = new DefaultListModel();

        dlm2.addElement("Plain");
        dlm2.addElement("Italic");
        dlm2.addElement("Bold");

        jList2.setModel(dlm2);
        jList2.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList2.setToolTipText(resourceMap.getString("style.toolTipText")); // NOI18N
        jList2.setName("style"); // NOI18N
        jScrollPane2.setViewportView(jList2);

        // style is the project font's, or Font.PLAIN without one, so its entry is the one selected
        // on open.
        if (style == Font.PLAIN) {
            jList2.setSelectedIndex(0);
        }
        if (style == Font.ITALIC) {
            jList2.setSelectedIndex(1);
        }
        if (style == Font.BOLD) {
            jList2.setSelectedIndex(2);
        }

        // The starting selection was made before this listener was attached, so building the
        // dialog neither rebuilds f nor sets fontChange.
        jList2.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                fontChange = true;
                // Every listener rebuilds the whole font from all three lists. For example, font
                // index 5, Italic (index 1) and size index 13 give a font named after fonts[5],
                // with style Font.ITALIC and size 14.
                f = new Font(fonts[jList1.getSelectedIndex()].getName(), styles[jList2.getSelectedIndex()], sizes[jList3.getSelectedIndex()]);
                jLabel1.setFont(f);
            }
        });

        jScrollPane3.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jScrollPane3.border.title"))); // NOI18N
        jScrollPane3.setName("jScrollPane3"); // NOI18N

        DefaultListModel dlm3 = new DefaultListModel();
        // Each size is added as an Integer, so the list shows 1 to 48 and index i holds i + 1.
        for (int i = 0; i < sizes.length; i++) {
            dlm3.addElement(sizes[i]);
        }
        jList3.setModel(dlm3);
        jList3.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList3.setToolTipText(resourceMap.getString("size.toolTipText")); // NOI18N
        jList3.setName("size"); // NOI18N
        jScrollPane3.setViewportView(jList3);
        // The size list starts at 1, so a size sits one index below its value.
        if (mbv.projectFont != null) {
            jList3.setSelectedIndex(mbv.projectFont.getSize() - 1);
            jList3.ensureIndexIsVisible(mbv.projectFont.getSize() - 1);
        } else {
            // Index 11 holds size 12, which is the size shown when the view has no project font.
            jList3.setSelectedIndex(11);
            jList3.ensureIndexIsVisible(11);
        }
        // This listener repeats the jList2 handler, so a change of size rebuilds f with the
        // current name and style selections.
        jList3.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                fontChange = true;
                f = new Font(fonts[jList1.getSelectedIndex()].getName(), styles[jList2.getSelectedIndex()], sizes[jList3.getSelectedIndex()]);
                jLabel1.setFont(f);
            }
        });

        jScrollPane1.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jScrollPane1.border.title"))); // NOI18N
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        jList1.setModel(dlm);
        jList1.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        jList1.setToolTipText(resourceMap.getString("name.toolTipText")); // NOI18N
        jList1.setName("name"); // NOI18N

        // The font matched above is selected and scrolled into view before the listener is
        // attached, so opening the dialog does not count as a font change.
        jList1.setSelectedIndex(loc);
        jList1.ensureIndexIsVisible(loc);
        jScrollPane1.setViewportView(jList1);

        // Choosing a different face rebuilds f in the same way the style and size listeners do.
        jList1.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                fontChange = true;
                f = new Font(fonts[jList1.getSelectedIndex()].getName(), styles[jList2.getSelectedIndex()], sizes[jList3.getSelectedIndex()]);
                jLabel1.setFont(f);
            }
        });
        // This scroll pane holds only the preview label and has no border; the label keeps its own
        // titled border.
        jScrollPane4.setBorder(null);
        jScrollPane4.setName("jScrollPane4");

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setBorder(BorderFactory.createTitledBorder(resourceMap.getString("jLabel1.border.title"))); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N
        // The preview starts in the project font. Afterwards each listener sets it to the newly
        // built f, so the label always shows what OK would apply.
        jLabel1.setFont(mbv.projectFont);
        jScrollPane4.setViewportView(jLabel1);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The three font lists sit side by side at fixed widths of 219, 144 and 93 pixels, and the
        // preview pane stretches across the full width below them.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 219, GroupLayout.PREFERRED_SIZE)
                .addGap(30, 30, 30)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))
                .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE))
                .addGap(30, 30, 30))
                );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(50, 50, 50)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(48, 48, 48)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                .addGap(160, 160, 160))

                );

        // The colour tab follows. It shares one chooser between the two colours, and the radio
        // buttons choose which colour the chooser edits.
        jTabbedPane1.addTab(resourceMap.getString("jPanel1.TabConstraints.tabTitle"), jPanel1); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N

        jColorChooser1.setName("jColorChooser1"); // NOI18N

        jRadioButton1.setText(resourceMap.getString("jRadioButton1.text")); // NOI18N
        jRadioButton1.setName("jRadioButton1"); // NOI18N

        jRadioButton3.setText(resourceMap.getString("jRadioButton3.text")); // NOI18N
        jRadioButton3.setName("jRadioButton3"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addComponent(jColorChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(115, 115, 115)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jRadioButton3)
                .addComponent(jRadioButton1))))
                .addContainerGap(76, Short.MAX_VALUE))
                );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioButton1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jRadioButton3)
                .addGap(28, 28, 28)
                .addComponent(jColorChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(23, Short.MAX_VALUE))
                );

        // Both radio buttons sit in one group, so at most one can be selected. Neither is selected
        // when the dialog opens, so save() changes no colour until the user picks one.
        buttonGroup1.add(jRadioButton1);
        jRadioButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Selecting a button loads that colour into the chooser. Edits are read back only
                // in save(), according to whichever button is selected at that moment.
                jColorChooser1.setColor(fontColor);
            }
        });

        buttonGroup1.add(jRadioButton3);
        jRadioButton3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jColorChooser1.setColor(progressBarColor);
            }
        });

        jTabbedPane1.addTab(resourceMap.getString("jPanel2.TabConstraints.tabTitle"), jPanel2); // NOI18N

        jPanel4.setName("jPanel4"); // NOI18N

        // These strings are matched case-insensitively in jComboBox1ActionPerformed and save(),
        // and selectCurrentLAF sets them by exact value, so all three places must use the same
        // spelling.
        jComboBox1.setModel(new DefaultComboBoxModel(new String[] { "Java Default", "System Default", "Motif", "Nimbus", "Substance" }));
        jComboBox1.setName("jComboBox1"); // NOI18N
        jComboBox1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        // The skin model is shown first. Choosing Java Default swaps in the Metal themes, and
        // choosing Substance swaps this model back in.
        jComboBox2.setModel(skinModel);
        jComboBox2.setName("jComboBox2"); // NOI18N
        jComboBox2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jComboBox2ActionPerformed(evt);
            }
        });

        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, 201, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(61, 61, 61)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, 199, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)))
                .addContainerGap(285, Short.MAX_VALUE))
                );
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jComboBox1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jComboBox2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addContainerGap(343, Short.MAX_VALUE))
                );

        // The second combo is hidden until a look and feel that has sub-choices is picked, or
        // until selectCurrentLAF triggers the handler that shows it.
        lafChange = false;
        jComboBox2.setVisible(false);
        // jLabel2 shows only when the view has no project font; save() can also show it later when
        // a switch leaves f null.
        if (mbv.projectFont == null) {
            jLabel2.setVisible(true);
        } else {
            jLabel2.setVisible(false);
        }

        jTabbedPane1.addTab(resourceMap.getString("jPanel4.TabConstraints.tabTitle"), jPanel4); // NOI18N

        // OK runs save() and leaves the window open; only Cancel or the close box dispose it.
        jButton1.setText(resourceMap.getString("ok.text")); // NOI18N
        jButton1.setName("ok"); // NOI18N

        jButton2.setText(resourceMap.getString("cancel.text")); // NOI18N
        jButton2.setName("cancel"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The buttons are pushed to the right edge, and the tabbed pane has a fixed size of 550 by
        // 472 pixels.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(438, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addGap(10, 10, 10)
                .addComponent(jButton2)
                .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 550, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(14, Short.MAX_VALUE))
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jTabbedPane1, GroupLayout.PREFERRED_SIZE, 472, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jButton1)
                .addComponent(jButton2)))
                );

        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                save();
            }
        });

        jButton2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // pack() sizes the window from these layouts. The constructor then sets the icon and the
        // copied values without packing again.
        pack();
    }

    /**
     * Any pick in the first combo marks a pending look-and-feel change. The handler then decides
     * whether a second combo is needed and which model it should show.
     */
    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {
        lafChange = true;
        // For Substance, the second combo lists the skins, and save() maps the chosen display name
        // to a Substance class.
        if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("Substance") == 0) {
            jComboBox2.setModel(skinModel);
            jComboBox2.setVisible(true);
        } else if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("Java Default") == 0) {
            // A new model of the two Metal theme names is built each time, so the theme shown
            // resets to Default whenever Java Default is chosen again.
            jComboBox2.setModel(new DefaultComboBoxModel(metalThemes));
            jComboBox2.setVisible(true);
        } else {
            // System Default, Motif and Nimbus have no sub-choice, so the second combo is hidden
            // and save() ignores it.
            jComboBox2.setVisible(false);
        }
    }

    /**
     * Picking a skin or theme on its own also marks a pending switch, even when the main combo is
     * untouched.
     */
    private void jComboBox2ActionPerformed(java.awt.event.ActionEvent evt) {
        lafChange = true;
    }

    /**
     * The order is font, general flags, then the colour from the chooser, then an optional
     * look-and-feel switch, then persistence. The switch can replace f and both colours, so the
     * values written to files are the ones left after it.
     */
    private void save() {
        // If nothing was picked and the view had no font, null is handed to the view here.
        mbv.projectFont = f;
        mbv.setFont();
        // The fields are refreshed from the widgets so that the same values reach both mbv and the
        // saved files.
        internetConnection = jCheckBox1.isSelected();
        errorMessages = jCheckBox2.isSelected();
        mbv.internetConnection = internetConnection;
        mbv.errorMessage = errorMessages;
        mbv.serverAddress = jTextField1.getText();

        // Only the colour of the selected radio button takes the chooser's value. If neither is
        // selected, both colours are kept as they were.
        if (jRadioButton1.isSelected()) {
            fontColor = jColorChooser1.getColor();
            mbv.fontColor = fontColor;
            mbv.setFontColor();
        } else if (jRadioButton3.isSelected()) {
            progressBarColor = jColorChooser1.getColor();
            mbv.progressBarColor = progressBarColor;
            // The colour is also stored under the UIManager key nimbusOrange, so components
            // painted by Nimbus pick it up as well as the progress bar itself.
            UIManager.put("nimbusOrange", progressBarColor);
            mbv.jProgressBar1.setBackground(progressBarColor);
        }
        // Each branch below schedules its switch with invokeLater, so it runs after save()
        // returns. The shared code after the branches runs at once.
        if (lafChange) {
            if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("Java Default") == 0) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            // The Metal theme has to be installed before the look and feel is set,
                            // because Metal reads the current theme when it is installed.
                            if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Default") == 0) {
                                MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                            } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Ocean") == 0) {
                                MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                            }
                            // The cross-platform look and feel is Metal, so the theme chosen above
                            // takes effect here.
                            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
                            laf = UIManager.getLookAndFeel();
                            // updateComponentTreeUI reloads the UI delegates of every component in
                            // a tree. Popup menus are not inside a frame's tree while they are
                            // hidden, so each menu is refreshed on its own.
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(mbv.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(mbv.PlaylistPopupMenu);
                            // The song info window is refreshed only while it is visible;
                            // otherwise it keeps the old look until it is rebuilt elsewhere.
                            if (mbv.songInfo != null && mbv.songInfo.isVisible()) {
                                SwingUtilities.updateComponentTreeUI(mbv.songInfo.getRootPane());
                            }
                        } catch (ClassNotFoundException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (InstantiationException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (IllegalAccessException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (UnsupportedLookAndFeelException ex) {
                            mbv.showErrorDialog(ex);
                        }
                    }
                });
            } else if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("System Default") == 0) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            // The system look and feel is loaded by class name, so the checked
                            // reflection exceptions caught below can occur.
                            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                            laf = UIManager.getLookAndFeel();
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(mbv.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(mbv.PlaylistPopupMenu);
                            // A frame's decorations can be changed only while it is not
                            // displayable, so each frame is disposed, set to native decorations,
                            // packed and shown again. This also re-shows this dialog.
                            JFrame ja = MusicBoxApp.getApplication().getMainFrame();
                            ja.dispose();
                            ja.setUndecorated(false);
                            ja.pack();
                            ja.setVisible(true);
                            dispose();
                            setUndecorated(false);
                            pack();
                            setVisible(true);
                            // All three tables are reset to 16-pixel rows after the switch,
                            // whatever heights they had before.
                            mbv.playlistTable.setRowHeight(16);
                            mbv.currentlyPlayingTable.setRowHeight(16);
                            mbv.currentlyShowingTable.setRowHeight(16);
                            if (mbv.songInfo != null && mbv.songInfo.isVisible()) {
                                SwingUtilities.updateComponentTreeUI(mbv.songInfo.getRootPane());
                            }
                        } catch (ClassNotFoundException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (InstantiationException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (IllegalAccessException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (UnsupportedLookAndFeelException ex) {
                            mbv.showErrorDialog(ex);
                        }
                    }
                });
            } else if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("Motif") == 0) {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            // The Motif look and feel is created directly instead of loaded by
                            // name, so only UnsupportedLookAndFeelException can arise, for example
                            // on a platform that reports it as unsupported.
                            UIManager.setLookAndFeel(new MotifLookAndFeel());
                            laf = UIManager.getLookAndFeel();
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(mbv.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(mbv.PlaylistPopupMenu);
                            JFrame ja = MusicBoxApp.getApplication().getMainFrame();
                            ja.dispose();
                            ja.setUndecorated(false);
                            ja.pack();
                            ja.setVisible(true);
                            dispose();
                            setUndecorated(false);
                            pack();
                            setVisible(true);
                            mbv.playlistTable.setRowHeight(16);
                            mbv.currentlyPlayingTable.setRowHeight(16);
                            mbv.currentlyShowingTable.setRowHeight(16);
                            if (mbv.songInfo != null && mbv.songInfo.isVisible()) {
                                SwingUtilities.updateComponentTreeUI(mbv.songInfo.getRootPane());
                            }
                        } catch (UnsupportedLookAndFeelException ex) {
                            mbv.showErrorDialog(ex);
                        }
                    }
                });

            } else if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("Nimbus") == 0) {

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            // Nimbus is loaded by this class name; if the class cannot be found,
                            // the ClassNotFoundException is shown through the view's error dialog.
                            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
                            laf = UIManager.getLookAndFeel();
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(mbv.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(mbv.PlaylistPopupMenu);
                            if (mbv.songInfo != null && mbv.songInfo.isVisible()) {
                                SwingUtilities.updateComponentTreeUI(mbv.songInfo.getRootPane());
                            }
                            JFrame ja = MusicBoxApp.getApplication().getMainFrame();
                            ja.dispose();
                            ja.setUndecorated(false);
                            ja.pack();
                            ja.setVisible(true);
                            dispose();
                            setUndecorated(false);
                            pack();
                            setVisible(true);
                            mbv.playlistTable.setRowHeight(16);
                            mbv.currentlyPlayingTable.setRowHeight(16);
                            mbv.currentlyShowingTable.setRowHeight(16);
                        } catch (ClassNotFoundException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (InstantiationException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (IllegalAccessException ex) {
                            mbv.showErrorDialog(ex);
                        } catch (UnsupportedLookAndFeelException ex) {
                            mbv.showErrorDialog(ex);
                        }
                    }
                });
            } else if (((String) jComboBox1.getSelectedItem()).compareToIgnoreCase("Substance") == 0) {

                // Each chosen display name maps to its Substance class by a case-insensitive exact
                // match, so Business and Business Black Steel do not collide. A name with no
                // branch leaves laf as it was.
                if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Autumn") == 0) {
                    laf = new SubstanceAutumnLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Business Black Steel") == 0) {
                    laf = new SubstanceBusinessBlackSteelLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Business Blue Steel") == 0) {
                    laf = new SubstanceBusinessBlueSteelLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Business") == 0) {
                    laf = new SubstanceBusinessLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Challenger Deep") == 0) {
                    laf = new SubstanceChallengerDeepLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Creme Coffee") == 0) {
                    laf = new SubstanceCremeCoffeeLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Creme") == 0) {
                    laf = new SubstanceCremeLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Dust Coffee") == 0) {
                    laf = new SubstanceDustCoffeeLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Dust") == 0) {
                    laf = new SubstanceDustLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Emerald Dusk") == 0) {
                    laf = new SubstanceEmeraldDuskLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Gemini") == 0) {
                    laf = new SubstanceGeminiLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Graphite") == 0) {
                    laf = new SubstanceGraphiteLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Graphite Aqua") == 0) {
                    laf = new SubstanceGraphiteAquaLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Graphite Glass") == 0) {
                    laf = new SubstanceGraphiteGlassLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Magellan") == 0) {
                    laf = new SubstanceMagellanLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Mist Aqua") == 0) {
                    laf = new SubstanceMistAquaLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Mist Silver") == 0) {
                    laf = new SubstanceMistSilverLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Moderate") == 0) {
                    laf = new SubstanceModerateLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Nebula Brick Wall") == 0) {
                    laf = new SubstanceNebulaBrickWallLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Nebula") == 0) {
                    laf = new SubstanceNebulaLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Office Blue 2007") == 0) {
                    laf = new SubstanceOfficeBlue2007LookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Office Silver 2007") == 0) {
                    laf = new SubstanceOfficeSilver2007LookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Raven") == 0) {
                    laf = new SubstanceRavenLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Sahara") == 0) {
                    laf = new SubstanceSaharaLookAndFeel();
                } else if (((String) jComboBox2.getSelectedItem()).compareToIgnoreCase("Twilight") == 0) {
                    laf = new SubstanceTwilightLookAndFeel();
                }
                // Unlike the branches above, laf is set on the calling thread, so the shared code
                // after the branches already sees the new Substance instance.
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        try {
                            UIManager.setLookAndFeel(laf);
                            SwingUtilities.updateComponentTreeUI(MusicBoxApp.getApplication().getMainFrame().getRootPane());
                            SwingUtilities.updateComponentTreeUI(getRootPane());
                            SwingUtilities.updateComponentTreeUI(mbv.PlayingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.ShowingPopupMenu);
                            SwingUtilities.updateComponentTreeUI(mbv.jPopupMenu3);
                            SwingUtilities.updateComponentTreeUI(mbv.PlaylistPopupMenu);
                            // Substance frames are rebuilt undecorated, with the FRAME decoration
                            // style, so the root pane paints its own title bar and borders; the
                            // other branches return to native borders.
                            JFrame ja = MusicBoxApp.getApplication().getMainFrame();
                            ja.dispose();
                            ja.setUndecorated(true);
                            ja.getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
                            ja.pack();
                            ja.setVisible(true);
                            dispose();
                            setUndecorated(true);
                            getRootPane().setWindowDecorationStyle(JRootPane.FRAME);
                            pack();
                            setVisible(true);
                            mbv.playlistTable.setRowHeight(16);
                            mbv.currentlyPlayingTable.setRowHeight(16);
                            mbv.currentlyShowingTable.setRowHeight(16);
                            if (mbv.songInfo != null && mbv.songInfo.isVisible()) {
                                // Here the whole window is refreshed rather than its root pane,
                                // and the song splash and mini windows are refreshed too, each
                                // only while visible.
                                SwingUtilities.updateComponentTreeUI(mbv.songInfo);
                            }
                            if (mbv.songSplash != null && mbv.songSplash.isVisible()) {
                                SwingUtilities.updateComponentTreeUI(mbv.songSplash);
                            }
                            if (mbv.mini != null && mbv.mini.isVisible()) {
                                SwingUtilities.updateComponentTreeUI(mbv.mini);
                            }
                        } catch (UnsupportedLookAndFeelException ex) {
                            mbv.showErrorDialog(ex);
                        }
                    }
                });
            }
            // For every branch except Substance, laf still holds the previous look and feel at
            // this point, because the scheduled runnables that replace it have not run yet.
            mbv.laf = laf;
            // UIDefaults.getColor and getFont return null when the key has no value of that type.
            // Each colour and the font are replaced only when the defaults actually provide one;
            // otherwise the colour chosen before and the font chosen in the lists are kept.
            if (laf.getDefaults().getColor(JProgressBar.class) != null) {
                progressBarColor = laf.getDefaults().getColor(JProgressBar.class);
            }
            if (laf.getDefaults().getColor(Font.class) != null) {
                fontColor = laf.getDefaults().getColor(Font.class);
            }
            if (laf.getDefaults().getFont(Font.class) != null) {
                f = laf.getDefaults().getFont(Font.class);
                mbv.projectFont = f;
            }
            // jLabel2 is shown when no font is left at all after the switch, the same case that
            // shows it on open.
            if (f == null) {
                jLabel2.setVisible(true);
            }

            mbv.fontColor = fontColor;
            mbv.progressBarColor = progressBarColor;
            mbv.jProgressBar1.setBackground(progressBarColor);
            // The colour is written to UIManager again, because the look-and-feel defaults above
            // may have replaced it.
            UIManager.put("nimbusOrange", progressBarColor);
            mbv.setFontColor();
            mbv.setFont();
            // The flag is cleared so that a second OK without a new pick does not switch again.
            lafChange = false;
        }

        // Each value goes to its own file in the storage directory. The first IOException skips
        // the remaining writes and is reported through the view's error dialog.
        try {
            ls.save(f, "preferences.xml");
            // The switches above run later on the event queue, so the look and feel is handed to
            // the view and saved after them, as the one then in force.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mbv.laf = laf;
                    try {
                        ls.save(laf, "lookandfeel.xml");
                    } catch (IOException ex) {
                        mbv.showErrorDialog(ex);
                    }
                }
            });
            ls.save(progressBarColor, "progressbarcolor.xml");
            ls.save(fontColor, "fontcolor.xml");
            ls.save(internetConnection, "internetconnection.xml");
            ls.save(errorMessages, "errormessages.xml");
            ls.save(jTextField1.getText(), "serveraddress.xml");
        } catch (IOException ex) {
            mbv.showErrorDialog(ex);
        }
    }

    /**
     * Maps the current look and feel back to the combo entries; each selection fires that combo's
     * handler, which sets lafChange. A look and feel that matches no test selects nothing, so the
     * first combo keeps its first entry.
     */
    private void selectCurrentLAF() {
        // The native check comes first, so the platform's own look and feel counts as System
        // Default even when its name would match a later test.
        if (laf.isNativeLookAndFeel()) {
            jComboBox1.setSelectedItem("System Default");
        } else if (laf.getName().equals("Metal")) {
            jComboBox1.setSelectedItem("Java Default");
        } else if (laf.getName().equals("CDE/Motif")) {
            jComboBox1.setSelectedItem("Motif");
        } else if (laf.getName().equals("Nimbus")) {
            jComboBox1.setSelectedItem("Nimbus");
        } else if (laf.getName().contains("Substance")) {
            jComboBox1.setSelectedItem("Substance");
            for (int i = 0; i < jComboBox2.getModel().getSize(); i++) {
                // The skin name is the text after the first space in the look-and-feel name; for
                // example, Substance Raven gives Raven. With no space, indexOf returns -1, so the
                // whole name is used. The first exact match is selected and the method returns.
                if (laf.getName().substring(laf.getName().indexOf(" ") + 1, laf.getName().length()).compareTo(jComboBox2.getModel().getElementAt(i).toString()) == 0) {
                    jComboBox2.setSelectedItem(jComboBox2.getModel().getElementAt(i).toString());
                    return;
                }
            }
        }
    }

    /**
     * Widgets built by initComponents. Other methods read them directly, and they rely on the
     * construction order described there.
     */
    private ButtonGroup buttonGroup1;
    private JButton jButton1;
    private JButton jButton2;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    private JColorChooser jColorChooser1;
    private JComboBox jComboBox1;
    private JComboBox jComboBox2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JList jList1;
    private JList jList2;
    private JList jList3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JRadioButton jRadioButton1;
    private JRadioButton jRadioButton3;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JScrollPane jScrollPane4;
    private JTabbedPane jTabbedPane1;
    private JTextField jTextField1;
}
