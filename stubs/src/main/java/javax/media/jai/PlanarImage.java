/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.PlanarImage, which no registry serves.
 * It holds the URL of an image and decodes it with javax.imageio (which reads TIFF on Java 9 and later).
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import javax.imageio.ImageIO;

public class PlanarImage {

    private final URL url;

    PlanarImage(URL url) {
        this.url = url;
    }

    /**
     * Decodes the image.
     *
     * @throws IllegalArgumentException if the image can't be read or has no known format
     */
    public BufferedImage getAsBufferedImage() {
        try {
            BufferedImage image = ImageIO.read(url);
            if (image == null)
                throw new IllegalArgumentException("No reader for the image: " + url);
            return image;
        } catch (IOException e) {
            throw new IllegalArgumentException("Can not read the image: " + url, e);
        }
    }
}
