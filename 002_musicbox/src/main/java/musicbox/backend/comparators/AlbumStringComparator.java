package musicbox.backend.comparators;

import java.util.Comparator;

/**
 * Comparator for String objects organized by album
 */
public class AlbumStringComparator implements Comparator<String> {
	@Override
    public int compare(String album1, String album2) {
        // Plain case-sensitive order, so "abba" sorts after "Zed".
        return album1.compareTo(album2);
    }
}
