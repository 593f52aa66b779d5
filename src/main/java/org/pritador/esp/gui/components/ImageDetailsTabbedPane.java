/*
 * Shows one Image in three tabs: the picture, a table of metadata read from its file, and a log
 * viewer. Both the image file and the log file are located through LocalDataStorage from the
 * Deployment that is the parent event of the image's creator. If that chain breaks, the panes stay
 * empty and no log viewer is built. Everything loads once in the constructor via renderImage, and
 * load failures are printed and skipped rather than propagated.
 */
package org.pritador.esp.gui.components;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.TreeMap;

import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.sanselan.ImageReadException;
import org.pritador.esp.Deployment;
import org.pritador.esp.Image;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.util.ImageMetadataUtil;

public class ImageDetailsTabbedPane extends JTabbedPane {

  private static final long serialVersionUID = 1L;
  
  private final ImagePanel imagePanel = new ImagePanel();
  private final JTable metadataTable = new JTable();
  private final FileViewer logFileViewer;
  
  private final Image selectedImage;
  
  /**
   * selectedImage is assigned first and renderImage runs last, because renderImage reads it and
   * fills imagePanel, metadataTable and logFileViewer.
   */
  public ImageDetailsTabbedPane(Image image) {
   
    selectedImage = image;
    
    addTab("Image", null, imagePanel, null);
    
    JScrollPane metadataScrollPane = new JScrollPane();
    metadataScrollPane.setViewportView(metadataTable);
    addTab("Metadata", null, metadataScrollPane, null);
 
    if (image != null &&
        image.getCreator() != null &&
        image.getCreator().getParentEvent() != null && 
        image.getCreator().getParentEvent() instanceof Deployment) {
      // The log file depends only on the deployment, not on the image; the image's own line number
      // is applied later in renderImage.
      File logFile = LocalDataStorage.getLogFile((Deployment)image.getCreator().getParentEvent());
      
      logFileViewer = new FileViewer(logFile);
    }
    else {
      logFileViewer = null;
    }
    addTab("Log Entry", null, logFileViewer, null);
    
    renderImage();
  }
  
  /** Renders the image associated with the given panel */
  private void renderImage() {

    if (selectedImage == null) {
      return;
    }
    
    File imageFile = null;
    if (selectedImage.getCreator() != null && 
        selectedImage.getCreator().getParentEvent() != null && 
        selectedImage.getCreator().getParentEvent() instanceof Deployment) {

      imageFile =  LocalDataStorage.getRelativeFileFromDeployment(
          (Deployment)selectedImage.getCreator().getParentEvent(), 
          selectedImage.getRelativePath());
    }

    // A missing or unresolved file skips image and metadata loading and clears the picture
    // instead. The log step after this block still runs.
    if (imageFile != null && imageFile.exists()) {

      URL url = null;
      try {
        if (imageFile != null)
          url = imageFile.toURI().toURL();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }

      // JAI loads the file through its URL. Errors from getAsBufferedImage are caught as
      // Throwable, so the tab opens with no picture instead of failing.
      PlanarImage pi = JAI.create("URL", url);
      BufferedImage bi = null;
      
      try {
        bi = pi.getAsBufferedImage();
      } catch (Throwable e) {
        e.printStackTrace();
      }
        
      imagePanel.setImage(bi);

      // Attempt to extract the metadata
      TreeMap<String, String> imageMetadata = null;
      try {
        imageMetadata = ImageMetadataUtil.extractImageMetadata(imageFile);
      } catch (ImageReadException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
      
      // TreeMap iterates in ascending key order, so table rows come out sorted by attribute name.
      // An empty map gives a table with headers and no rows.
      if (imageMetadata != null) {
        Object[] columnHeaders = new Object[2];
        columnHeaders[0] = "Attribute";
        columnHeaders[1] = "Value";
        
        Object data[][] = new Object[imageMetadata.keySet().size()][2];
        int rowCounter = 0;
        Iterator<String> iterator = imageMetadata.keySet().iterator();
        while (iterator.hasNext()) {
          String key = iterator.next();
          data[rowCounter][0] = key;
          data[rowCounter][1] = imageMetadata.get(key);
          
          rowCounter += 1;
        }
  
        DefaultTableModel metadataTableModel = new DefaultTableModel(data, columnHeaders);
        metadataTable.setModel(metadataTableModel);      
      }
    }
    else {
      imagePanel.setImage(null);
    }

    if (logFileViewer != null &&
        selectedImage != null &&
        selectedImage.getLineInLogFile() != null) {
      // Passes the line recorded for this image to the viewer. With no recorded line, or no
      // viewer, the viewer is not asked to render anything here.
      logFileViewer.renderLines(selectedImage.getLineInLogFile().intValue(), null, 10, true);
    }    
  }
  
  /**
   * Simple panel class for rendering the image data.
   */
  private class ImagePanel extends JPanel {
    
    private static final long serialVersionUID = 1L;

    /**
     * Null means nothing is painted.
     */
    private BufferedImage image;
    
    public ImagePanel() {    }
    
    public void setImage(BufferedImage incomingImage) {
      image = incomingImage;
    }
    
    
    /**
     * Scales down only, never up, and keeps the aspect ratio by dividing both sides by the larger
     * of the width and height ratios. For example, a 1000×500 image in a 400×400 panel has ratios
     * 2.5 and 1.25, uses factor 2.5, and is drawn at 400×200 from the top-left corner.
     */
    @Override
    public void paintComponent(Graphics g) {
  
      if (image != null) {
        
        int scaleWidth = image.getWidth();
        int scaleHeight = image.getHeight();

        /* Resize on the master image if necessary */
        if (getWidth() < image.getWidth() || 
            getHeight() < image.getHeight()) {

          // determine scale factor
          float scaleFactor = ((float)image.getWidth() / (float)this.getWidth());
          if ((image.getHeight() / (float)this.getHeight()) > scaleFactor) {
            scaleFactor = (image.getHeight() / (float)this.getHeight());
          }
          
          float scaleWidthFloat = ((float)scaleWidth / scaleFactor);
          float scaleHeightFloat = ((float)scaleHeight / scaleFactor);

          // The truncating casts can shorten a side by up to one pixel.
          scaleWidth = (int)scaleWidthFloat;
          scaleHeight = (int)scaleHeightFloat;
        }
  
        
        g.drawImage( 
            image.getScaledInstance(scaleWidth, scaleHeight, 
            BufferedImage.SCALE_FAST), 0, 0, null);
      }
    }  
  }
}
