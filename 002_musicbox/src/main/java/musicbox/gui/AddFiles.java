/*
 * A dialog owned by the main frame that shows the file being added in a text area and counts
 * progress in a bar running from 0 to the given number of steps. Its Hide button disposes it.
 * Callers reach the three parts through the getters and update them as their work goes on.
 */
package musicbox.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the progress of an import: the file being added and one progress step per file. It is
 * not modal, so the import goes on while it shows; its button closes it.
 */
public class AddFiles extends JDialog {

    private JTextArea jTextArea1;
    private JProgressBar jProgressBar1;
    private JButton jButton1;

    public AddFiles(int steps, MusicBoxView mbv) {
        // false makes the dialog non-modal, so showing it does not hold up the thread that goes on
        // adding files.
        super(mbv.getFrame(), "Adding Music", false);
        initComponents(steps);
    }

    private void initComponents(int steps) {
        jTextArea1 = new JTextArea(3, 50);
        jTextArea1.setEditable(false);
        jTextArea1.setLineWrap(true);
        jTextArea1.setName("jTextArea1");
        // The maximum is the step count, so the value 10 with 40 steps paints 25%.
        jProgressBar1 = new JProgressBar(0, steps);
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setName("jProgressBar1");
        jButton1 = new JButton("Hide");
        jButton1.setName("jButton1");
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the window closes; nothing here stops the work it reports.
                dispose();
            }
        });
        getContentPane().add(new JScrollPane(jTextArea1), BorderLayout.NORTH);
        getContentPane().add(jProgressBar1, BorderLayout.CENTER);
        getContentPane().add(jButton1, BorderLayout.SOUTH);
        pack();
    }

    public JTextArea getJTextArea() {
        return jTextArea1;
    }

    public JProgressBar getProgressBar() {
        return jProgressBar1;
    }

    public JButton getJButton() {
        return jButton1;
    }
}
