/*
 * Imports a chosen file or folder into the music library on a background thread. The database
 * collects the audio files, then each one is inserted and any track it returns is added to the
 * shared track list and the table on screen, while a progress dialog counts the files. The worker
 * and the Swing event thread hand off through the volatile wait flag: the worker posts a task and
 * spins until that task clears the flag. Afterwards the file vector is cleared, playlists are
 * stored, the table and the artist and album lists are refreshed, and a timer builds the library
 * panels and their images.
 */
package musicbox.gui;

import java.io.File;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import noTalent.MusicOutputDesign;

class importMusic extends Thread{
    /**
     * Set by the worker before it posts a task and cleared by that task on the event thread;
     * volatile so the spin loops see the change.
     */
    private volatile boolean wait;
    /**
     * Stays null until the event thread builds the dialog, so every use checks for null first.
     */
    private AddFiles addFiles;
    private MusicBoxView mbv;
    private File file;
    
    public importMusic(MusicBoxView m, File f){
        mbv = m;
        file = f;
    }
    
    
    @Override
    public void run(){
        // The statement is closed however the import ends.
        try(Statement stmt = mbv.db.getConnection().createStatement()){
        mbv.busyIconTimer.start();
        String s = file.toString();
        // Fills the database's audio vector, which both the dialog size and the insert loop below
        // read.
        if(s != null) mbv.db.findAudioFiles(file,s,stmt);
        wait = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {

                // The dialog gets the number of files found, and the loop below advances its
                // progress bar by one for each file.
                addFiles = new AddFiles(mbv.db.getAudioVector().size(),mbv);
                addFiles.setLocationRelativeTo(null);
                addFiles.setVisible(true);
                wait = false;
            }
        });

        //Wait until the dialog has been shown on the event thread
        while(wait){
            // The empty print is the loop body; wait is volatile, so the thread sees the event
            // thread clear it.
            System.out.print("");
        }

        for(int i = 0; i < mbv.db.getAudioVector().size(); i++){
            MusicOutputDesign mod;
            mod = mbv.db.insertMusicFile(mbv.db.getAudioVector().elementAt(i),stmt);

            /*
            Table, changed on the event thread
            */
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    //Add Item to vector; a playlist file gives no track
                    if(mod != null){
                    mbv.allMusic.add(mod);

                    //Add Columns
                    if(mbv.currentlyShowingTable.getModel().getColumnCount() == 0){        
                        for(String s1 : mbv.columnNames) {
                            ((CustomTableModel)mbv.currentlyShowingTable.getModel()).addColumn(s1);
                        }
                    }

                    //Add Music Item to Table
                    ((CustomTableModel)mbv.currentlyShowingTable.getModel()).addRow(mod,mbv);
                    }
                }
            });

            if(addFiles != null && addFiles.isVisible()){
                addFiles.getJTextArea().setText("Adding file: "+mbv.db.getAudioVector().elementAt(i).getAbsolutePath());
                wait = true;
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        addFiles.getProgressBar().setValue(addFiles.getProgressBar().getValue()+1);
                        wait = false;
                    }
                });
                while(wait){
                    System.out.print("");
                }
            }
        }

        if(addFiles != null && addFiles.isVisible()){
            addFiles.getJButton().setText("Close");
        }
        // Clearing the vector means a later import starts from an empty vector.
        mbv.db.getAudioVector().clear();
        mbv.db.addPlaylistsToDatabase(stmt);
        stmt.close();
        // The branch that refreshes directly is taken only when run() is called on the event
        // thread; started as a thread, the refresh is posted there instead.
        if(SwingUtilities.isEventDispatchThread()){
            ((CustomTableModel)mbv.currentlyShowingTable.getModel()).fireTableDataChanged();
            updateLists();
        }else{
            SwingUtilities.invokeLater(new Runnable(){
                @Override
                public void run(){
                    ((CustomTableModel)mbv.currentlyShowingTable.getModel()).fireTableDataChanged();
                    updateLists();
                }
            });
        }
        }catch(Exception e){
            // Any failure shows an error dialog, and the finally block stops the busy icon either
            // way.
            mbv.showErrorDialog(e);
        }finally{
            mbv.busyIconTimer.stop();
        }
        // Spins until any progress update still posted has run.
        while(wait){
            System.out.print("");
        }
        // The timer is a daemon, so it does not keep the program alive; the image work starts 100
        // ms later on the timer's thread.
        new Timer(true).schedule(new SetLibraryImages(), 100L);
    }

    /**
     * Each list starts with its "All" entry, adds the distinct column values from the database, is
     * sorted, then replaces the model of jList1 or jList2. If a query fails, the error is shown
     * and that list is still set without the database values.
     */
    public void updateLists(){
        DefaultListModel dlm = new DefaultListModel();
            dlm.addElement("(All Artists)");
            try (Statement stmt = mbv.db.getConnection().createStatement()) {
                Object[] array = mbv.db.selectDistinct(stmt, "artist");
                for(Object o : array){
                    dlm.addElement(o);
                }
            } catch (SQLException ex) {
                mbv.showErrorDialog(ex); }
            dlm = mbv.sortListModel(dlm);
            mbv.jList1.setModel(dlm);
            DefaultListModel dlm1 = new DefaultListModel();
            dlm1.addElement("(All Albums)");
            try (Statement stmt = mbv.db.getConnection().createStatement()) {
                Object[] array = mbv.db.selectDistinct(stmt, "album");
                for(Object o : array){
                    dlm1.addElement(o);
                }
            } catch (SQLException ex) {
                mbv.showErrorDialog(ex); }
            dlm1 = mbv.sortListModel(dlm1);
            mbv.jList2.setModel(dlm1);
    }

    /**
     * Panels are created first so the image calls have panels to fill; both image calls share one
     * statement.
     */
    class SetLibraryImages extends TimerTask{
       @Override
       public void run(){
          mbv.createAllLibraryArtistPanels();
          mbv.createAllLibraryAlbumPanels();
                try {
                    Statement stmt = mbv.db.getConnection().createStatement();
                    mbv.setAllLibraryArtistImages(stmt);
                    mbv.setAllLibraryAlbumImages(stmt);
                    stmt.close();
                } catch (SQLException ex) {
                    mbv.showErrorDialog(ex); }
       }
    }
}
