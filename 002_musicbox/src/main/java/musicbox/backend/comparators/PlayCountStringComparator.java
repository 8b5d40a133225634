/*
 * Orders play counts given as text from highest to lowest, the reverse of PlayCountComparator.
 */
package musicbox.backend.comparators;

import java.util.Comparator;

/**
 * Comparator for String objects organized by the play count
 */
public class PlayCountStringComparator implements Comparator<String> {
	@Override
    public int compare(String playCount1, String playCount2) {
        int count1 = Integer.parseInt(playCount1);
        int count2 = Integer.parseInt(playCount2);
        
        // The results are reversed to put the larger count first: "12" against "5" returns -1.
        if (count1 < count2)
        	return 1;
        else if (count1 == count2)
        	return 0;
        else
        	return -1;
    }
}
