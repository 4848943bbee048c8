/*
 * Serializable holder that pairs a listed file with its parent folder; the explorer fills one for
 * each child it lists.
 */
package com.syrotix.custom.appdataexplorer;

import java.io.File;
import java.io.Serializable;

public class DataFileItem implements Serializable {

    private static final long serialVersionUID = 8439493349854136314L;

    private File parent;
    private File thisFile;

    public File getParent() {
        return parent;
    }

    public void setParent(File parent) {
        this.parent = parent;
    }

    public File getThisFile() {
        return thisFile;
    }

    public void setThisFile(File thisFile) {
        this.thisFile = thisFile;
    }

}
