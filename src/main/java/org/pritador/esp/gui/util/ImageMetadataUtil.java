/*
 * Reads an image file's metadata through Sanselan and flattens it into a sorted map of name to
 * display text. For JPEG input it copies a fixed set of EXIF tags, then adds decimal latitude and
 * longitude and the text of each GPS tag present. For any other format Sanselan returns metadata
 * for, it copies every item's keyword and text. A null file or absent metadata gives an empty map
 * and an error log entry, while read failures propagate as ImageReadException or IOException. The
 * main method runs the extraction on two classpath test images and logs both maps.
 */
package org.pritador.esp.gui.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.apache.sanselan.ImageReadException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.common.ImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.GPSTagConstants;
import org.apache.sanselan.formats.tiff.constants.TagInfo;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;

public class ImageMetadataUtil {

    /**
     * Static logger: debug entries record which branch ran, and error entries report a null file
     * or missing metadata.
     */
    private static Logger logger = Logger.getLogger(ImageMetadataUtil.class);


    /**
     * Extracts image metadata from an image file using the Sanselan metadata
     * extraction library
     *
     * @param file the image file to read
     */
    public static TreeMap<String, String> extractImageMetadata(File file)
            throws ImageReadException, IOException {

        // The method returns this map on every path that does not throw, so callers get an empty
        // map rather than null. TreeMap keeps the keys in alphabetical order.
        TreeMap<String, String> metadataToReturn = new TreeMap<String, String>();

        if (file != null) {

            // Read errors throw out of the method. A null result is handled in the else branch
            // below.
            IImageMetadata metadata = Sanselan.getMetadata(file);

            if (metadata != null) {

                // JPEG files take a hand-picked set of tags instead of the generic item list.
                // Because TreeMap.put replaces an existing value, a later key that equals an
                // earlier one overwrites it.
                if (metadata instanceof JpegImageMetadata) {
                    JpegImageMetadata jpegMetadata =
                            (JpegImageMetadata) metadata;

                    // Standard EXIF tags
                    logger.debug("Standard EXIF Tags");

                    // Each lookup follows the same pattern. findEXIFValue returns null when the
                    // tag is absent, and then no key is added. Otherwise the key is the TagInfo's
                    // name and the value is the field's value description.
                    TiffField field =
                            jpegMetadata.findEXIFValue(
                                    TiffConstants.TIFF_TAG_XRESOLUTION);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.TIFF_TAG_XRESOLUTION.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.TIFF_TAG_DATE_TIME);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.TIFF_TAG_DATE_TIME.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.EXIF_TAG_DATE_TIME_ORIGINAL);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.EXIF_TAG_DATE_TIME_ORIGINAL.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.EXIF_TAG_CREATE_DATE);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.EXIF_TAG_CREATE_DATE.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.EXIF_TAG_ISO);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.EXIF_TAG_ISO.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.EXIF_TAG_SHUTTER_SPEED_VALUE);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.EXIF_TAG_SHUTTER_SPEED_VALUE.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.EXIF_TAG_APERTURE_VALUE);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.EXIF_TAG_APERTURE_VALUE.name,
                                field.getValueDescription());
                    }

                    field = jpegMetadata.findEXIFValue(
                            TiffConstants.EXIF_TAG_BRIGHTNESS_VALUE);
                    if (field != null) {
                        metadataToReturn.put(
                                TiffConstants.EXIF_TAG_BRIGHTNESS_VALUE.name,
                                field.getValueDescription());
                    }


                    // simple interface to GPS data
                    TiffImageMetadata exifMetadata = jpegMetadata.getExif();
                    // A JPEG without an EXIF directory skips all GPS handling, so neither
                    // Latitude, Longitude nor any GPS tag keys appear.
                    if (null != exifMetadata) {
                        logger.debug("GPS Info (using " +
                                exifMetadata.getClass().getName() + ")");
                        TiffImageMetadata.GPSInfo gpsInfo =
                                exifMetadata.getGPS();
                        // getGPS gives null when there is no GPS data. The getters return signed
                        // degrees east and north, so a western longitude or southern latitude
                        // comes out negative.
                        if (null != gpsInfo) {
                            double longitude = gpsInfo.getLongitudeAsDegreesEast();
                            double latitude = gpsInfo.getLatitudeAsDegreesNorth();

                            // Appending "" formats the double with Double.toString; for example,
                            // 36.5 is stored as "36.5" under the fixed key "Latitude".
                            metadataToReturn.put("Latitude", latitude + "");
                            metadataToReturn.put("Longitude", longitude + "");
                        }

                        // read each known GPS tag individually
                        TagInfo[] gpsTags = GPSTagConstants.ALL_GPS_TAGS;
                        // Walks every tag in GPSTagConstants.ALL_GPS_TAGS and looks each one up
                        // separately. Tags absent from the file are skipped, so the map holds just
                        // the GPS fields actually present.
                        for (int i = 0; i < gpsTags.length; i++) {
                            TagInfo gpsTag = gpsTags[i];
                            TiffField gpsField = exifMetadata.findField(gpsTag);

                            if (gpsField == null) {
                                continue;
                            }

                            // The Item wrapper renders the field as text. The entry is keyed by
                            // the tag's description, so these raw GPS values sit alongside the
                            // derived decimal Latitude/Longitude pair.
                            TiffImageMetadata.Item item =
                                    new TiffImageMetadata.Item(gpsField);

                            metadataToReturn.put(
                                    gpsTags[i].getDescription(),
                                    item.getText());
                        }
                    }
                } else {
                    // Generic path for non-JPEG formats such as TIFF. Every item is copied, and if
                    // two items share a keyword, the last one read wins.
                    logger.debug("Extracting image metadata info (using " +
                            metadata.getClass().getName() + ")");

                    ArrayList<ImageMetadata.Item> items = metadata.getItems();
                    for (ImageMetadata.Item item : items) {
                        metadataToReturn.put(item.getKeyword(), item.getText());
                    }
                }
            } else {
                // Sanselan returned no metadata; the empty map is still returned.
                logger.error("No image metadata was found for file " + file);
            }
        } else {
            logger.error("Incoming file was null");
        }

        return metadataToReturn;
    }

    /**
     * Main method for testing
     */
    public static void main(String[] args) {
        try {
            // Test images are found as classpath resources. A missing resource gives a null URL,
            // and that test is skipped without a message.
            ClassLoader loader = ClassLoader.getSystemClassLoader();
            if (loader != null) {
                // NOTE: These tests only run if the test resources are on
                // the classpath

                // Test TIFF extraction capability
                URL url = loader.getResource("test/pcr10dec0113h2000ml40s.tif");
                if (null != url) {
                    // File(URI) accepts only file: URIs, so this works when the resource is a
                    // plain file on disk.
                    File fileToExtractMetadataFrom = new File(url.toURI());
                    // Try and extract metadata from the TIFF file
                    TreeMap<String, String> metadataMap =
                            extractImageMetadata(fileToExtractMetadataFrom);
                    logger.debug(metadataMap);
                }

                // Test JPEG extraction capability
                url = loader.getResource("test/DSC01387.jpg");
                if (null != url) {
                    File fileToExtractMetadataFrom = new File(url.toURI());
                    // Try and extract metadata from the JPEG file
                    TreeMap<String, String> metadataMap =
                            extractImageMetadata(fileToExtractMetadataFrom);
                    logger.debug(metadataMap);
                }
            }
        } catch (URISyntaxException e) {
            // Every failure is printed and swallowed, so main ends normally.
            e.printStackTrace();
        } catch (ImageReadException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
