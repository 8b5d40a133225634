/*
 * Makes clicks on the song table's Artist and Album headers sort by three keys at once, so tracks
 * stay grouped and in track order. Each of the two columns keeps its own flag, which flips on
 * every click: the first click sorts that column descending and the next sorts it ascending, and
 * the other keys are always ascending. Clicks on other headers do nothing here.
 */
package musicbox.gui;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableRowSorter;

/**
 * Custom table header for the song jTable
 */
public class CustomTableHeader extends JTableHeader {

    /**
     * The table whose columns and row sorter the click handler reads; its sorter must be a
     * TableRowSorter.
     */
    JTable jT;
    /**
     * Each flag is true after a descending sort of its column, so the next click on that column
     * sorts it ascending; both start false.
     */
    boolean artistClicked, albumClicked;

    public CustomTableHeader(JTable jt){
        super(jt.getColumnModel());
        jT = jt;
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setResizingAllowed(true);
        artistClicked = false;
        albumClicked = false;
        addMouseListener(new MouseAdapter(){

            @Override
            public void mouseClicked(MouseEvent e) {
                ArrayList<RowSorter.SortKey> al;
                int columnAtPoint;

                // Column names are read at the clicked view position, so a moved column still
                // matches by name.
                columnAtPoint = columnAtPoint(e.getPoint());

                if(jT.getColumnName(columnAtPoint).equals("Artist")){
                    al = new ArrayList<RowSorter.SortKey>();
                    if(artistClicked == false){
                        // Sort keys take model indexes, so each column's view position is turned
                        // into its model index, giving Artist descending, then Album and Track
                        // Number ascending.
                        al.add(new RowSorter.SortKey(jT.getColumn("Artist").getModelIndex(), SortOrder.DESCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(),SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(),SortOrder.ASCENDING));
                        artistClicked = true;
                    } else {
                        al.add(new RowSorter.SortKey(jT.getColumn("Artist").getModelIndex(), SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(),SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(),SortOrder.ASCENDING));
                        artistClicked = false;
                    }
                    // The new keys replace any earlier ones, and sort() then reorders the rows by
                    // them.
                    jT.getRowSorter().setSortKeys(al);
                    ((TableRowSorter)(jT.getRowSorter())).sort();
                } else if (jT.getColumnName(columnAtPoint).equals("Album")){
                    al = new ArrayList<RowSorter.SortKey>();
                    if(albumClicked == false){
                        // Album comes first and Artist second, so albums that share a name but
                        // come from different artists split into runs by artist.
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(),SortOrder.DESCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Artist").getModelIndex(),SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(),SortOrder.ASCENDING));
                        albumClicked = true;
                    } else {
                        al.add(new RowSorter.SortKey(jT.getColumn("Album").getModelIndex(),SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Artist").getModelIndex(),SortOrder.ASCENDING));
                        al.add(new RowSorter.SortKey(jT.getColumn("Track Number").getModelIndex(),SortOrder.ASCENDING));
                        albumClicked = false;
                    }
                    jT.getRowSorter().setSortKeys(al);
                    ((TableRowSorter)(jT.getRowSorter())).sort();
                }
            }
        });
    }
}
