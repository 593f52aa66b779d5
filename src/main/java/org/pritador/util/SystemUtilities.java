package org.pritador.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Access to resources on the class path.
 */
public class SystemUtilities {

    /**
     * Returns a file holding a class path resource. A resource inside a jar is copied to a
     * temporary file that is deleted when the JVM exits.
     *
     * @param resourcePath Absolute resource path, e.g. /org/pritador/model/solar/ozone.txt
     * @throws FileNotFoundException if no such resource is on the class path
     */
    public static File getFile(String resourcePath) throws IOException {
        URL url = SystemUtilities.class.getResource(resourcePath);
        if (url == null) {
            throw new FileNotFoundException("Resource not found: " + resourcePath);
        }
        // A resource in a directory is returned in place, with no copy.
        if ("file".equals(url.getProtocol())) {
            try {
                return new File(url.toURI());
            }
            catch (URISyntaxException e) {
                throw new IOException("Bad resource URL " + url, e);
            }
        }
        // The resource's own name is kept as the suffix, so its extension survives, e.g.
        // resource<digits>-ozone.txt.
        String name = new File(resourcePath).getName();
        File file = File.createTempFile("resource", "-" + name);
        // This is set before the copy, so a file left by a failed copy is also removed at exit.
        // Every call makes a new temporary file.
        file.deleteOnExit();
        try (InputStream in = url.openStream()) {
            // createTempFile has already made an empty file, so copying without REPLACE_EXISTING
            // would throw.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
