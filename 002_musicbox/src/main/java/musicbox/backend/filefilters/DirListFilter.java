/*
 * Narrows a folder listing to its subdirectories; plain files and missing entries are rejected.
 */
package musicbox.backend.filefilters;

import java.io.File;
import java.io.FilenameFilter;

public class DirListFilter implements FilenameFilter  {

    @Override
    public boolean accept(File dir, String name) {

        if (new File(dir, name).isDirectory())
            return true;

        return false;

    }

}
