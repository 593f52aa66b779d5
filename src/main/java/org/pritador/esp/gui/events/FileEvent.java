/*
 * An immutable notice carrying a file and a type string; SELECTED is the only type defined here.
 */
package org.pritador.esp.gui.events;

import java.io.File;

public class FileEvent {
    
    public final static String SELECTED = "selected";
    
    private final File file;
    private final String type;
    
    public FileEvent(File sample, String type) {
        this.file = sample;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public String getType() {
        return type;
    }
}
