/*
 * Accepts a name that ends, in any case, with one of the listed audio or playlist endings, unless
 * it names a directory. For example, song.MP3 passes, but a folder named x.mp3 does not.
 */
package musicbox.backend.filefilters;

import java.io.File;
import java.io.FilenameFilter;

public class AudioFileFilter implements FilenameFilter {

    private static final String[] ENDINGS = {".mp3", ".ogg", ".flac", ".wav", ".aif", ".aifc", ".aiff", ".au", ".ape", ".m3u"};

    @Override
    public boolean accept(File dir, String name) {

        // Accepts, ignoring case, the endings that Database.insertMusicFile handles.
        for (String ending : ENDINGS) {
            if (name.toLowerCase().endsWith(ending) && !new File(dir, name).isDirectory()) {
                return true;
            }
        }
        return false;

    }

}
