/*
 * Orders track numbers given as plain text by their numeric value, lowest first.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

/**
 * Comparator for String objects organized by their track number
 */
public class TrackNumberStringComparator implements Comparator<String> {
	@Override
    public int compare(String trackNumber1, String trackNumber2) {
        // Only whole numbers parse, so a "3/12" tag or blank text throws NumberFormatException;
        // the record comparators instead cut such tags at the slash.
        int track1 = Integer.parseInt(trackNumber1);
        int track2 = Integer.parseInt(trackNumber2);
        
        if (track1 < track2)
        	return -1;
        else if (track1 == track2)
        	return 0;
        else
        	return 1;
    }
}
