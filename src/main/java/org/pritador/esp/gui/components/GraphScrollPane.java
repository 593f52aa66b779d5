/*
 * Draws, in a JGraphX graph inside a scroll pane, the chain of entities around one ProcessRun. The
 * top row holds the parent sampling event and parent sample, the next row holds the run and its
 * sample with the sample's images stacked to the right, and an archive run with its sample sits
 * below. The constructor wires a mouse listener that publishes a "selected" EntityEvent on the
 * EventBus for clicked ProcessRun, Sample or Image cells. It also subscribes to EntityEvent, so a
 * selected ProcessRun published anywhere, including by this pane's own clicks, rebuilds the graph
 * through setObjectToRender. Each rebuild clears every cell first, so one run is shown at a time.
 */
package org.pritador.esp.gui.components;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.view.mxGraph;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.Sample;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.util.ModelBuilder;

/**
 * A JScrollPane extension that renders the Sampling Event, Sample, Process Run, Image, etc. graph
 * for a particular process run.
 */
public class GraphScrollPane extends JScrollPane implements EventSubscriber<Object> {

  /**
   * Uses the subclass so vertex labels come from its convertValueToString. graphComponent and
   * parent are derived from this instance, so the three fields must be initialised in this textual
   * order.
   */
  private final mxGraph graph = new GraphWithOverrides();
  private final mxGraphComponent graphComponent = new mxGraphComponent(graph);
  private final Object parent = graph.getDefaultParent();

  /**
   * Layout constants in pixels: the origin of the first row and column, box sizes per entity kind,
   * and the gaps between boxes. setObjectToRender derives every vertex position from them.
   */
  private int xStart = 5;
  private int yStart = 5;
  private int eventWidth = 120;
  private int eventHeight = 40;
  private int sampleWidth = 120;
  private int sampleHeight = 40;
  private int imageWidth = 80;
  private int imageHeight = 40;

  private int verticalSpace = 20;
  private int horizontalSpace = 20;
  
  
  /**
   * Constructs a panel containing a scroll bar and a graphical representation of the hierarchy
   * of events, samples, and images which leds to a particular ProcessRun.
   */
  public GraphScrollPane(Object objectToRender) {
    
    // Fixes the initial viewport at 300 by 200; a larger graph scrolls.
    setPreferredSize(new Dimension(300, 200));

    // Capture events - cell clicked?
    graphComponent.getGraphControl().addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {   
        
        // Maps the press position to the cell there, or null on empty canvas, so clicks on the
        // background publish nothing.
        Object cell = graphComponent.getCellAt(e.getX(), e.getY());

        // Only vertex values of the three selectable types publish; other values, such as the
        // empty-string values of edges, are ignored.
        if (cell != null && cell instanceof mxCell) {
          mxCell cellObject = (mxCell)cell;
          if (cellObject.getValue() != null) {
            if (cellObject.getValue() instanceof ProcessRun) {
              // This selection also reaches this pane's own onEvent, which redraws the graph
              // around the clicked run.
              EventBus.publish(new EntityEvent((ProcessRun)cellObject.getValue(), "selected"));
            }
            if (cellObject.getValue() instanceof Sample) {
              EventBus.publish(new EntityEvent((Sample)cellObject.getValue(), "selected"));
            }
            if (cellObject.getValue() instanceof Image) {
              EventBus.publish(new EntityEvent((Image)cellObject.getValue(), "selected"));
            }
          }
        }
      }
    });
    
    
    add(graphComponent); 

    // A null argument leaves the graph empty until a selection event arrives.
    if (objectToRender != null) {
      setObjectToRender(objectToRender);      
    }
    
    setViewportView(graphComponent);  
        
    // Subscribe to selection events
    EventBus.subscribe(EntityEvent.class, this);
    
  }
  
  /**
   * Renders a graph for the selected object.  Currently only renders an entire graph for ProcessRuns.
   */
  public void setObjectToRender(Object objectToRender) {

    /* Prevent multiple repaints */
    graph.getModel().beginUpdate();
    
    /* Clear the graph */
    graph.removeCells(graph.getChildCells(graph.getDefaultParent(), true, true));
    
    // Inserts happen between beginUpdate and endUpdate, so the model reports one change after the
    // rebuild. The finally block closes the update even if a getter or insert throws.
    try {

      /* Currently only build models for process runs */
      if (objectToRender != null && objectToRender instanceof ProcessRun) {
        // Layout cursor: x moves right across a row and is reset to xStart for each new row, while
        // y drops by box height plus verticalSpace per row.
        int xLocation = xStart;
        int yLocation = yStart;
        
        // Extract the related parts.
        Event parentSamplingEvent = null;
        Sample parentSample = null;
        
        ProcessRun processRun = (ProcessRun)objectToRender;
        // The parent row is filled only when the run's sample has a parent sample. The event shown
        // is then that parent sample's creator, which may itself be null.
        if (processRun.getAssociatedSample() != null && 
            processRun.getAssociatedSample().getParentSample() != null) {
          parentSamplingEvent = processRun.getAssociatedSample().getParentSample().getCreator();
          parentSample = processRun.getAssociatedSample().getParentSample();
        }

        /* Add the parent related part */
        Object parentSamplingEventNode = null;
        if (parentSamplingEvent != null) {
          parentSamplingEventNode = graph.insertVertex(parent, null, parentSamplingEvent, xLocation, yLocation, eventWidth, eventHeight, "ROUNDED");

        }
        // x advances even when no event vertex was drawn, so the parent sample stays in the sample
        // column at 5 + 120 + 20 = 145.
        xLocation += eventWidth + horizontalSpace;

        Object parentSampleNode = null;
        if (parentSample != null) {
          parentSampleNode = graph.insertVertex(parent, null, parentSample, xLocation, yLocation, sampleWidth, sampleHeight, "ROUNDED");
        }

        xLocation = xStart;
        
        if (parentSamplingEventNode != null && parentSampleNode != null) {
          graph.insertEdge(parent, null, "", parentSamplingEventNode, parentSampleNode);
        }

        // The top row takes vertical space only if something was drawn on it. With a parent, the
        // run row starts at y = 5 + 40 + 20 = 65; otherwise it starts at y = 5.
        if (parentSampleNode != null || parentSamplingEventNode != null) {
          yLocation += eventHeight + verticalSpace;          
        }
        
        /* Render the process run that was passed in */
        Object processRunNode = graph.insertVertex(parent, null, processRun, xLocation, yLocation, eventWidth, eventHeight, "ROUNDED");          

        xLocation += eventWidth + horizontalSpace;

        
        /* Render the sample associated with the process run that was passed in */
        Object sampleNode = null;
        if (processRun.getAssociatedSample() != null) {
          sampleNode = graph.insertVertex(parent, null, processRun.getAssociatedSample(), xLocation, yLocation, sampleWidth, sampleHeight, "ROUNDED");          
        }
        
        // Connect them
        if (processRunNode != null && sampleNode != null) {
          graph.insertEdge(parent, null, "", processRunNode, sampleNode);            
        }
 // Links the run's sample to its parent sample on the row above.
 if (parentSampleNode != null && sampleNode != null) {
   graph.insertEdge(parent, null, "", parentSampleNode, sampleNode);            
 }
        
        // Images go in a third column at x = 145 + 120 + 20 = 285.
        xLocation += sampleWidth + horizontalSpace;


        /* Add images - if they exist */
        boolean imagesExist = false;
        // Entering this branch implies an associated sample exists, so sampleNode is non-null for
        // every image edge drawn below.
        if (processRun.getAssociatedSample() != null && 
            processRun.getAssociatedSample().getImageCollection() != null && 
            processRun.getAssociatedSample().getImageCollection().size() > 0) {

          imagesExist = true;
          
          Iterator<Image> imageIterator = processRun.getAssociatedSample().getImageCollection().iterator();
          while (imageIterator.hasNext()) {
            Image image = imageIterator.next();
            Object imageNode = graph.insertVertex(parent, null, image, xLocation, yLocation, imageWidth, imageHeight, "ROUNDED");          
            graph.insertEdge(parent, null, "", sampleNode, imageNode);            

            // Each image moves y down one slot. Two images starting from y = 65 sit at 65 and 125
            // and leave y at 185, where the archive row starts.
            yLocation += imageHeight + verticalSpace;
          }
        }
        
    
        // Without images y still drops one row, which keeps the archive row below the run row.
        if (!imagesExist) {
          yLocation += eventHeight + verticalSpace;
        }

        xLocation = xStart; 

        /* If there is an archive process run, we'll render that as well */
        if (processRun.getArchiveProcessRun() != null) {
          Object archiveNode = graph.insertVertex(parent, null, processRun.getArchiveProcessRun(), xLocation, yLocation, eventWidth, eventHeight, "ROUNDED");          
          graph.insertEdge(parent, null, "archive", processRunNode, archiveNode);            
              
          xLocation += eventWidth + horizontalSpace;

          
          if (processRun.getArchiveProcessRun().getAssociatedSample() != null) {
            Object archiveSampleNode = graph.insertVertex(parent, null, processRun.getArchiveProcessRun().getAssociatedSample(), xLocation, yLocation, sampleWidth, sampleHeight, "ROUNDED");          
            graph.insertEdge(parent, null, "", archiveNode, archiveSampleNode);            

            // And connect it to any parent sample associated with the process run if they are the same
            if (parentSampleNode != null && 
                processRun.getArchiveProcessRun().getAssociatedSample().getParentSample() == parentSample) {
              // Draws the edge only when the archive run's sample has the very same parent object
              // as the top-row parent sample; the comparison is by reference, not equals.
              graph.insertEdge(parent, null, "", parentSampleNode, archiveSampleNode);                          
            }
          }          
       }        
              
      }        
      
    } finally {
      graph.getModel().endUpdate();
    }    
  }
  
  /**
   * Re-renders the graph when a ProcessRun is selected; any non-entity event clears it.
   */
  @Override
  public void onEvent(Object event) {
    
    if (event instanceof EntityEvent) {
      EntityEvent entityEvent = (EntityEvent)event;
      // Only "selected" events (case ignored) carrying a ProcessRun redraw. Other entities, and
      // types such as "deleted", leave the current graph as it is.
      if (entityEvent.getType().equalsIgnoreCase("selected") && entityEvent.getEntity() instanceof ProcessRun) {
        setObjectToRender((ProcessRun)entityEvent.getEntity());
        // revalidate lets the scroll pane recompute its layout for the rebuilt graph before the
        // repaint.
        revalidate();
        repaint();
      }
    }
    else {
      // Any payload that is not an EntityEvent empties the graph by rendering null.
      setObjectToRender(null);
    }
  }
  
  /**
   * Standalone demo: builds a generated deployment through ModelBuilder, takes the first child
   * event that is an actual ProcessRun, and shows it in a frame. If none qualifies, the pane opens
   * empty.
   */
  public static void main(String[] args) {

    Deployment deployment = ModelBuilder.createFullESPDeploymentWithAncillaryData(1000, true);

    // Retrieve the first actual process run
    ProcessRun prToRender = null;
    Iterator<Event> i = deployment.getChildEvents().iterator();
    while (i.hasNext()) {
      Event childEvent = i.next();
      if (childEvent instanceof ProcessRun && ((ProcessRun)childEvent).isActual()) {
        prToRender = (ProcessRun)childEvent;
        break;
      }
    }
    
    JFrame frame = new JFrame();
    frame.getContentPane().add(new GraphScrollPane(prToRender));
    frame.setLocationRelativeTo(null);
    frame.pack();
    frame.setVisible(true);
  }
}
