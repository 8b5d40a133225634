package musicbox.gui;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * The mini window: one line in which the current track scrolls, always on top.
 */
public class mini extends JFrame {

    public JTextField jTextField1;

    public mini(MusicBoxView mbv) {
        super("MusicBox");
        jTextField1 = new JTextField();
        jTextField1.setEditable(false);
        jTextField1.setName("jTextField1");
        jTextField1.setPreferredSize(new Dimension(300, 24));
        setIconImage(mbv.musicBoxIcon16.getImage());
        setAlwaysOnTop(true);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        getContentPane().add(jTextField1);
        pack();
    }
}
