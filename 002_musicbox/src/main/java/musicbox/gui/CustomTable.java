package musicbox.gui;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A custom table that is used for the song jTable
 */
public class CustomTable extends JTable {

    public CustomTable(TableModel tm){
        super(tm);
        // The custom header supplies the multi-key sorting on Artist and Album clicks.
        setTableHeader(new CustomTableHeader(this));
        setAutoCreateColumnsFromModel(true);
    }

    /**
     * Method that is responsible for the tooltip associated with the song JTable
     * @param e The mouse event that triggers the tool tip. Namely, when the mouse entered the cell
     * @return The tooltip string that is displayed when the mouse enters the cell.
     */
    @Override
    public String getToolTipText(MouseEvent e) {
        int row;
        String retVal;

        // rowAtPoint returns -1 outside any row, which gives no tooltip.
        row = rowAtPoint(e.getPoint());
        if (row != -1) {
            retVal = "<HTML>";
            // Columns are found by header text, so renaming "Track Title", "Artist" or "Album"
            // makes getColumnIndex throw IllegalArgumentException.
            retVal = retVal + "Track Title: " + this.getValueAt(row, this.getColumnModel().getColumnIndex("Track Title")) + "<BR />";
            retVal = retVal + "Artist: " + this.getValueAt(row, this.getColumnModel().getColumnIndex("Artist")) + "<BR />";
            retVal = retVal + "Album: " + this.getValueAt(row, this.getColumnModel().getColumnIndex("Album"));
            retVal = retVal + "</HTML>";
            return retVal;
        }
        return null;
    }

    /**
     * Method override to implement the moving/reodering of JTable columns
     * @param row index of table row
     * @param column index of column
     * @return value associated with given location in table
     */
    @Override
    public Object getValueAt(int row, int column) {
        // JTable turns the view index into the model's, so callers passing view indexes read the
        // column the user moved.
        return super.getValueAt(row, column);
    }

}
