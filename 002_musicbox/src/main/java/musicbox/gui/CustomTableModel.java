package musicbox.gui;

import javax.swing.table.DefaultTableModel;

import noTalent.MusicOutputDesign;

/**
 * The model of the song tables: one row a track, its fields in the order of the view's columnNames.
 */
public class CustomTableModel extends DefaultTableModel {

    public void addRow(MusicOutputDesign m, MusicBoxView mbv) {
        Object[] row = new Object[mbv.columnNames.length];
        for (int i = 0; i < row.length; i++) {
            row[i] = valueOf(m, mbv.columnNames[i]);
        }
        addRow(row);
    }

    /**
     * Puts the track's fields back into the row that shows it.
     */
    public void setRow(int row, MusicOutputDesign m, MusicBoxView mbv) {
        for (int i = 0; i < mbv.columnNames.length; i++) {
            setValueAt(valueOf(m, mbv.columnNames[i]), row, i);
        }
    }

    private Object valueOf(MusicOutputDesign m, String column) {
        if (column.equals("Track Number")) {
            return m.getTrackNumber();
        } else if (column.equals("Track Title")) {
            return m.getTrackTitle();
        } else if (column.equals("Artist")) {
            return m.getArtist();
        } else if (column.equals("Album")) {
            return m.getAlbum();
        } else if (column.equals("Track Length")) {
            return m.getTrackLength();
        } else if (column.equals("Play Count")) {
            return m.getPlayCount();
        } else if (column.equals("Rating")) {
            return m.getRating();
        }
        return m.getFilePath() + "/" + m.getFile();
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
