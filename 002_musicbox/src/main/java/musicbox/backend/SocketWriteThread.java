/*
 * Writes one SocketObject to the given stream and flushes it on a separate thread.
 */
package musicbox.backend;

import java.io.IOException;
import java.io.ObjectOutputStream;

import musicbox.gui.MusicBoxView;

import noTalent.SocketObject;

public class SocketWriteThread extends Thread {
    private ObjectOutputStream oos;
    private SocketObject so;
    private MusicBoxView mbv;
    
    public SocketWriteThread(ObjectOutputStream oos, SocketObject so, MusicBoxView mbv) {
        this.oos = oos;
        this.so = so;
        this.mbv = mbv;
    }
    
    public void run() {
        try {
            oos.writeObject(so);
            // Flushing pushes the buffered object out at once; any IOException goes to the view's
            // error dialog.
            oos.flush();
        } catch (IOException ex) {
            mbv.showErrorDialog(ex);
        }
    }
}
