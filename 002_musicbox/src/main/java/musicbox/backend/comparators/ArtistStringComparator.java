package musicbox.backend.comparators;

import java.util.Comparator;

/**
 * Comparator for String objects organized by artist
 */
public class ArtistStringComparator implements Comparator<String> {
	@Override
    public int compare(String artist1, String artist2) {
        // Case-sensitive natural String order, unlike the case-insensitive MusicOutputDesign
        // comparators.
        return artist1.compareTo(artist2);
    }
}
