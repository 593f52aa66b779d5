/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.JAI, which no registry serves.
 * Only the one operation the program uses, create("URL", url), is here; the image is read with
 * javax.imageio when it is asked for, as JAI reads lazily.
 */
package javax.media.jai;

import java.net.URL;

public final class JAI {

    private JAI() {
    }

    /**
     * Creates an image from an operation. Only the "URL" operation, whose parameter is the URL of the
     * image, is supported.
     */
    public static PlanarImage create(String opName, Object param) {
        if (!"URL".equalsIgnoreCase(opName))
            throw new IllegalArgumentException("Operation not supported: " + opName);
        return new PlanarImage((URL) param);
    }
}
