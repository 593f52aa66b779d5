/*
 * Supplies the text JGraphX draws inside each vertex by mapping the cell's domain value to a
 * short, often two-line label. Cells that are not mxCell, or that have no value, get an empty
 * label.
 */
package org.pritador.esp.gui.components;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;

import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.Sample;

public class GraphWithOverrides extends mxGraph {
  /* Override the display name */
  @Override
  public String convertValueToString(Object cell)
  {
      if (cell != null
              && cell instanceof mxCell)
      {
          mxCell c = (mxCell) cell;
          if (c.getValue() != null) {            
            // This check runs before the Event case, so a ProcessRun returns here and never
            // reaches the fixed sampling label. Its second line holds the process type name when
            // both the type and its name exist.
            if (c.getValue() instanceof ProcessRun) {
              ProcessRun pr = (ProcessRun)c.getValue();
              
              if (pr.getProcessType() != null && pr.getProcessType().getName() != null) {
                return pr.getName() + "\n" + "(" + pr.getProcessType().getName() + ")";                
              }
              else {
                return pr.getName();                
              }
            }
            // The type name is matched case-insensitively, so "dwsm_sampling" also gets the fixed
            // label.
            if (c.getValue() instanceof Event && 
                ((Event)c.getValue()).getEventType() != null &&
                ((Event)c.getValue()).getEventType().getName() != null &&
                ((Event)c.getValue()).getEventType().getName().equalsIgnoreCase("DWSM_SAMPLING")) {
              return "DWSM Inhale";                
            }
            if (c.getValue() instanceof Sample) {
              Sample sample = (Sample)c.getValue();
              
              // Volumes are joined in their string form; for example, actual 50 and target 100
              // give "Sample" over "(50/100 ml)".
              return "Sample\n(" + sample.getActualVolume() + "/" + sample.getTargetVolume() + " ml)";
            }
            if (c.getValue() instanceof Image) {
              Image image = (Image)c.getValue();
              return "Image\n" + "(" + image.getExposure() + " s)";
            }
            
            // Any other value, including events of other types, falls back to its toString.
            return c.getValue().toString();
          }
      }
      
      return "";
  }
}
