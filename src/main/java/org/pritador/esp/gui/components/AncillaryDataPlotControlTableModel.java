/*
 * Builds a four-column Swing table model listing the variables of a deployment's ancillary data so
 * a user can tick which ones to plot. setDeployment gathers rows from the deployment and from each
 * of its direct child deployments, and addAncillaryDataRowsToModel appends them to one shared row
 * array. Only the last column can be edited. getSelectedSourceAndColumns turns the ticked rows
 * into, per source name, the 1-based positions of those variables among that source's rows.
 */
package org.pritador.esp.gui.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.util.AncillaryDataUtilities;
import org.pritador.esp.util.ModelBuilder;
import org.pritador.persistence.DeploymentEAO;

public class AncillaryDataPlotControlTableModel extends AbstractTableModel {

    private static final Logger logger = Logger.getLogger(AncillaryDataPlotControlTableModel.class);
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Column order is fixed as device (source name), variable name, units and plot flag; index 3
     * in setValueAt, isCellEditable and getSelectedSourceAndColumns means the plot flag.
     */
    private final String[] ANCILLARY_DATA_TITLES = {"Device", "Name", "Units", "Plot"};
    /**
     * Boolean in the last column makes JTable render and edit that column as a check box.
     */
    private final Class<?>[] ANCILLARY_DATA_TYPES = {String.class, String.class, String.class, Boolean.class};
    
    /**
     * One Object[] per row in the column order above; stays null until the first ancillary data
     * set is added, which getRowCount and getSelectedSourceAndColumns treat as no rows.
     */
    private Object[][] data = null;

    public AncillaryDataPlotControlTableModel(Deployment deployment) {
        super();
        setDeployment(deployment);        
    }

    public int getColumnCount() {
        return ANCILLARY_DATA_TITLES.length;
    }

    public int getRowCount() {
        int numRows = 0;
        if (data != null) {
            numRows = data.length;
        }
        return numRows;
    }
    
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }
    
    @Override
    public void setValueAt(Object object, int row, int col) {
        // Only Boolean values for the plot column are stored; any other column or value type is
        // ignored, so the first three columns keep their loaded values.
        if (col == 3 && object instanceof Boolean) {
           data[row][col] = (Boolean)object;
        }
    }
    
    public String getColumnName(int col) {
        return ANCILLARY_DATA_TITLES[col];
    }
    
    @Override
    public Class getColumnClass(int c){
        return ANCILLARY_DATA_TYPES[c];
    }
     
    @Override
    public boolean isCellEditable(int row, int col){
        if (col == 3) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Appends rather than replaces, so each call adds to whatever data already holds. For the
     * deployment, and then for each direct child that is itself a Deployment, it prefers the
     * record from DeploymentEAO.findOneAncillaryDataPoint and falls back to the first element of
     * that deployment's own ancillary data. A deployment with neither adds no rows, and
     * grandchildren are not visited.
     */
    public void setDeployment(Deployment deployment) {
        if (deployment != null) {
            AncillaryData ancillaryData = 
                DeploymentEAO.findOneAncillaryDataPoint(deployment, true);
            if (ancillaryData == null && deployment != null && deployment.getAncillaryData() != null
                    && deployment.getAncillaryData().size() > 0) {
                ancillaryData = deployment.getAncillaryData().iterator().next();
            }
            if (ancillaryData != null) {
                addAncillaryDataRowsToModel(ancillaryData);
            }
            if (deployment != null) {
                if (deployment.getChildEvents() != null && deployment.getChildEvents().size() > 0) {
                    Iterator<Event> childEventIterator = deployment.getChildEvents().iterator();
                    while (childEventIterator.hasNext()) {
                        Event childEvent = childEventIterator.next();
                        if (childEvent instanceof Deployment) {
                            Deployment childDeployment = (Deployment)childEvent;
                            AncillaryData childAncillaryData = 
                                DeploymentEAO.findOneAncillaryDataPoint(childDeployment, true);
                            if (childAncillaryData == null && childDeployment != null && childDeployment.getAncillaryData() != null
                                    && childDeployment.getAncillaryData().size() > 0) {
                                childAncillaryData = childDeployment.getAncillaryData().iterator().next();
                            }
                            if (childAncillaryData != null) {
                                addAncillaryDataRowsToModel(childAncillaryData);
                            }
                        }
                        
                    }
                }
            }
        }
    }
    
    /**
     * Keeps a per-source counter so each row gets its 1-based position among rows of the same
     * source, whatever other sources lie between. For rows A, A, B, A with the second and fourth
     * ticked, the positions are 1, 2, 1, 3 and the result is {A=[2, 3]}. Sources with no ticked
     * row are absent, and a null array gives an empty map.
     */
    public HashMap<String, List<Integer>> getSelectedSourceAndColumns() {
        HashMap<String, List<Integer>> sourceAndColumns = new HashMap<String, List<Integer>>();
        HashMap<String, Integer> columnTraversedMap = new HashMap<String, Integer>();
        if (data == null) {
            return sourceAndColumns;
        }
        for (int i = 0; i < data.length; i++) {
            String sourceName = (String)data[i][0];
            logger.debug("Working with source " + sourceName);
            int columnForSource = 0;
            if (columnTraversedMap.containsKey(sourceName)) {
                columnForSource = columnTraversedMap.get(sourceName);
            }
            columnForSource++;
            columnTraversedMap.put(sourceName, columnForSource);
            logger.debug("Working with column " + columnTraversedMap.get(sourceName) + " which has variable name " + data[i][1] + " and units " + data[i][2]);
            // A null flag counts as unticked; the counter above has already advanced, so unticked
            // rows still shift the positions of later rows.
            if (data[i][3] != null && (Boolean)data[i][3] == true) {
                logger.debug("It is selected so it will be added");
                List<Integer> columnList = sourceAndColumns.get(sourceName);
                if (columnList == null) {
                    columnList = new ArrayList<Integer>();
                    sourceAndColumns.put(sourceName, columnList);
                }
                columnList.add(columnTraversedMap.get(sourceName));
                logger.debug("Adding source " + sourceName + " column " + columnForSource + " to selected list");
            }
        }
        return sourceAndColumns;
    }
    
    /**
     * Copies the existing rows into a list, adds one unticked row per units entry, and rebuilds
     * the array. The units array sets the row count and variableNames is read at the same index,
     * so it must be at least as long.
     */
    private void addAncillaryDataRowsToModel(AncillaryData ancillaryData) {
        ArrayList<Object[]> rows = null;
        if (data != null) {
            rows = new ArrayList<Object[]>(Arrays.asList(data));
        } else {
            rows = new ArrayList<Object[]>();
        }
        String[] units = AncillaryDataUtilities.getVariableUnits(ancillaryData);
        
        String[] variableNames = AncillaryDataUtilities.getVariableNames(ancillaryData);
        
        for (int i = 0; i < units.length; i++) {
            Object[] newRow = new Object[] {
                ancillaryData.getSourceName(),
                variableNames[i],
                units[i],
                new Boolean(false)
            };
            rows.add(newRow);
        }
        data = rows.toArray(new Object[rows.size()][]);
    }
    
    /**
     * Demo entry point: builds a sample deployment with ModelBuilder, appends the first ancillary
     * data of it and of each child deployment on top of the rows the constructor loaded, and shows
     * the model in a scrollable JTable that ends the program when closed.
     */
    public static void main(String[] args) {
        Deployment fullESPDeployment = ModelBuilder.createFullESPDeploymentWithAncillaryData(10, true);
        AncillaryDataPlotControlTableModel ancillaryDataTableModel = 
            new AncillaryDataPlotControlTableModel(fullESPDeployment);
        if (fullESPDeployment.getAncillaryData() != null && fullESPDeployment.getAncillaryData().size() > 0) {
            ancillaryDataTableModel.addAncillaryDataRowsToModel(fullESPDeployment.getAncillaryData().iterator().next());
        }
        Iterator<Event> childEventIterator = fullESPDeployment.getChildEvents().iterator();
        while (childEventIterator.hasNext()) {
            Event childEvent = childEventIterator.next();
            if (childEvent instanceof Deployment) {
                Deployment childDeployment = (Deployment)childEvent;
                if (childDeployment.getAncillaryData() != null && childDeployment.getAncillaryData().size() > 0) {
                    ancillaryDataTableModel.addAncillaryDataRowsToModel(childDeployment.getAncillaryData().iterator().next());
                }
            }

        }
        // Initialize the GUI components with the Nimbus LookAndFeel
        try {
            // If Nimbus fails to load, the error is only printed and the frame opens with the
            // current look and feel.
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
                
        JFrame chartFrame = new JFrame();
        chartFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JTable jtable = new JTable();
        jtable.setModel(ancillaryDataTableModel);
        JScrollPane scrollPane = new JScrollPane(jtable);
        chartFrame.setContentPane(scrollPane);
        chartFrame.pack();
        chartFrame.setVisible(true);
    }
    
}
