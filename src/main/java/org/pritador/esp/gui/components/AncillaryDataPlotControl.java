/*
 * Provides a Swing control for choosing a start and end date-time and a set of ancillary data
 * source columns, then loading, plotting and exporting those columns as time series. A click on
 * Refresh runs three steps in order over the shared ancillaryDataModel cache. It first drops
 * unselected series and trims the rest to the window. It then queries the database for the
 * selected deployment and its child deployments. Last, it rebuilds a combined chart in the
 * supplied target panel, with one subplot per selected column above a strip of event bars.
 * EntityEvents from the EventBus reset the column table and move the window when a deployment
 * changes or a process run is selected, and Save Selected writes the cached selected series to a
 * CSV file merged on shared timestamps.
 */
package org.pritador.esp.gui.components;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.michaelbaranov.microba.calendar.DatePicker;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.gantt.Task;
import org.jfree.data.gantt.TaskSeries;
import org.jfree.data.gantt.TaskSeriesCollection;
import org.jfree.data.gantt.XYTaskDataset;
import org.jfree.data.time.Second;
import org.jfree.data.time.SimpleTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.TimeSeriesDataItem;
import org.pritador.esp.AncillaryData;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.events.StatusEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.esp.util.AncillaryDataUtilities;
import org.pritador.esp.util.ModelBuilder;
import org.pritador.persistence.EAO;
import org.pritador.persistence.IEntity;

/**
 * Registers itself as an EntityEvent subscriber only at the end of its constructor, so onEvent is
 * reached only by events published after construction.
 */
public class AncillaryDataPlotControl extends JPanel implements EventSubscriber<Object> {

	private static Logger logger = Logger.getLogger(AncillaryDataPlotControl.class);
    
	private static final long serialVersionUID = 1L;
	private final JLabel lblStartTime = new JLabel("Start Time");
	/**
	 * Start of the window. Its Date is what the query, trimming, event filtering and file name
	 * read, and its time of day is kept in step with startTimeSpinner by that spinner's listener.
	 */
	private final DatePicker startDateTimePicker = new DatePicker();
	/**
	 * Supplies only the time of day for the start; its value also carries a date, but only hour,
	 * minute and second are copied into the picker.
	 */
	private final JSpinner startTimeSpinner = new JSpinner();
	private final JLabel lblEndTime = new JLabel("End Time");
	private final DatePicker endDateTimePicker = new DatePicker();
	private final JSpinner endTimeSpinner = new JSpinner();
	private final JButton fetchDataRefreshGraphButton = new JButton("Refresh");
	/**
	 * Every method that reads this table casts its model to AncillaryDataPlotControlTableModel,
	 * which holds because setDeployment is the only place that installs a model and it always
	 * installs that type.
	 */
	private final JTable variableTable = new JTable();
	private final JScrollPane variableListScrollPane = new JScrollPane(variableTable);
	private final JPanel targetPanel;
	private final JButton exportSelectedButton = new JButton("Save Selected");
	
	/**
	 * Cache keyed first by the source name taken from the loaded records, then by 1-based column
	 * index, with one TimeSeries at one-second resolution per column. It survives between
	 * refreshes: clearOutUnselectedDataFromModel prunes it and
	 * loadDeploymentAncillaryDataIntoDataModel adds to it, so a refresh over an overlapping window
	 * keeps points already loaded.
	 */
	private final HashMap<String, HashMap<Integer, TimeSeries>> ancillaryDataModel = new HashMap<String, HashMap<Integer, TimeSeries>>();

	/**
	 * Used only for the timestamps of exported CSV rows; the constructor switches it to GMT to
	 * match the "Date (GMT)" header.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

	/**
	 * chartPanelToRenderOn is kept as targetPanel, and its contents are replaced on every
	 * deployment change and every plot; children are added to it with the string constraint "1,
	 * 1".
	 */
	public AncillaryDataPlotControl(JPanel chartPanelToRenderOn) {
		
		targetPanel = chartPanelToRenderOn; 
		
		
		// Five columns (gap, start column, gap, end column, gap), both content columns growing,
		// and nine rows in which only the seventh, holding the variable table, grows, so extra
		// height goes to the table.
		this.setLayout(new FormLayout(new ColumnSpec[] {
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("pref:grow"),
				FormFactory.RELATED_GAP_COLSPEC,
				ColumnSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_COLSPEC,},
			new RowSpec[] {
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC,
				FormFactory.PREF_ROWSPEC,
				RowSpec.decode("default:grow"),
				FormFactory.RELATED_GAP_ROWSPEC,
				FormFactory.PREF_ROWSPEC,}));
		this.lblStartTime.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.add(lblStartTime, "2, 2");
		this.lblEndTime.setHorizontalAlignment(SwingConstants.CENTER);
		
		this.add(lblEndTime, "4, 2");
		this.add(startDateTimePicker, "2, 4");
		
		// Merges the spinner's hour, minute and second into the date already in the start picker,
		// keeping the picker's day; a picker at day D 09:00:00 with the spinner at 14:30:15
		// becomes D 14:30:15. Both calendars use the JVM default time zone, and a vetoed change
		// leaves the picker as it was.
		this.startTimeSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent changeEvent) {
				Calendar startDatePickerCalendar = Calendar.getInstance();
				startDatePickerCalendar.setTime(startDateTimePicker.getDate());
				Calendar startTimePickerCalendar = Calendar.getInstance();
				startTimePickerCalendar.setTime((Date) startTimeSpinner.getValue());
				startDatePickerCalendar.set(Calendar.HOUR_OF_DAY, startTimePickerCalendar.get(Calendar.HOUR_OF_DAY));
				startDatePickerCalendar.set(Calendar.MINUTE, startTimePickerCalendar.get(Calendar.MINUTE));
				startDatePickerCalendar.set(Calendar.SECOND, startTimePickerCalendar.get(Calendar.SECOND));
				try {
					startDateTimePicker.setDate(startDatePickerCalendar.getTime());
				} catch (PropertyVetoException e) {
					// ignore
				}

			}
			
		});
		this.add(endDateTimePicker, "4, 4");
		// The listener above is attached before this model is installed; a fresh SpinnerDateModel
		// starts at the current time, and the editor shows only HH:mm:ss.
		this.startTimeSpinner.setModel(new SpinnerDateModel());
		this.startTimeSpinner.setEditor(new JSpinner.DateEditor(startTimeSpinner, "HH:mm:ss"));
		this.add(startTimeSpinner, "2, 5");
		
		// Same merge as for the start: the end picker keeps its day and takes only its time of day
		// from this spinner.
		endTimeSpinner.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent changeEvent) {

				Calendar endDatePickerCalendar = Calendar.getInstance();
				endDatePickerCalendar.setTime(endDateTimePicker.getDate());
				Calendar endTimePickerCalendar = Calendar.getInstance();
				endTimePickerCalendar.setTime((Date) endTimeSpinner.getValue());
				endDatePickerCalendar.set(Calendar.HOUR_OF_DAY, endTimePickerCalendar.get(Calendar.HOUR_OF_DAY));
				endDatePickerCalendar.set(Calendar.MINUTE, endTimePickerCalendar.get(Calendar.MINUTE));
				endDatePickerCalendar.set(Calendar.SECOND, endTimePickerCalendar.get(Calendar.SECOND));
				try {
					endDateTimePicker.setDate(endDatePickerCalendar.getTime());
				} catch (PropertyVetoException e) {
					// ignore
				}
			
			}
			
		});
		endTimeSpinner.setModel(new SpinnerDateModel());
		endTimeSpinner.setEditor(new JSpinner.DateEditor(endTimeSpinner, "HH:mm:ss"));
		this.add(endTimeSpinner, "4, 5");
		// The whole refresh runs synchronously inside the click handler. Pruning comes first so
		// trimming uses the window just chosen, loading second so new points land in the pruned
		// cache, and plotting last from the cache. Because this is mouseClicked, activating the
		// button from the keyboard does not trigger it.
		fetchDataRefreshGraphButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				EventBus.publish(new StatusEvent("Refreshing Ancillary Data Plots", true, 0, 0, 0, "Clearing Out Ancillary Data"));
				clearOutUnselectedDataFromModel();
				EventBus.publish(new StatusEvent("Refreshing Ancillary Data Plots", true, 0, 0, 0, "Fetching Requested Data ..."));
				loadDeploymentAncillaryDataIntoDataModel(DataModel.getInstance().getSelectedDeployment());
				EventBus.publish(new StatusEvent("Refreshing Ancillary Data Plots", true, 0, 0, 0, "Plotting ..."));
				plotSelectedData();
				// Only this final status passes false, marking the refresh as finished.
				EventBus.publish(new StatusEvent("Refreshing Ancillary Data Plots", false, 0, 0, 0, "Done plotting"));
			}
			
		});
		// Refresh spans both content columns of row 6, centred; the table below spans both and
		// fills the growing row.
		this.add(fetchDataRefreshGraphButton, "2, 6, 3, 1, center, default");
		
		
		
		this.add(variableListScrollPane, "2, 7, 3, 1, fill, fill");
		exportSelectedButton.setEnabled(true);
		this.add(exportSelectedButton, "2, 9, 3, 1, center, default");
		// Export is likewise wired to mouseClicked, so it runs only on a mouse click on the
		// button.
		this.exportSelectedButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				saveSelectedData();
			}
				
			
		});
		
		// Builds the table model and a blank chart for whatever deployment DataModel reports as
		// selected when the control is created.
		this.setDeployment();
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

		// Subscribing last means onEvent cannot run before the widgets and table model exist.
		EventBus.subscribe(EntityEvent.class, this);
	}


	/**
	 * The two checks are independent. A deployment change or refresh event rebuilds the table and
	 * sets the window to that deployment's full span, and a "selected" event whose entity is a
	 * ProcessRun moves the window to that run. Types are compared ignoring case but must otherwise
	 * match exactly as written, including "selected_deployment_refresed". Any other combination is
	 * ignored.
	 */
	@Override
	public void onEvent(Object event) {

		if (event instanceof EntityEvent) {
			EntityEvent entityEvent = (EntityEvent) event;
			IEntity entity = entityEvent.getEntity();
			if (entityEvent.getType().equalsIgnoreCase("selected_deployment_changed") ||
					entityEvent.getType().equalsIgnoreCase("selected_deployment_refresed")) {
				
				setDeployment();
				setTimeWindow(DataModel.getInstance().getSelectedDeployment());
				
			}
			if (entity instanceof ProcessRun) {
				ProcessRun processRun = (ProcessRun) entity;
				if (entityEvent.getType().equalsIgnoreCase("selected")) {
			
					// When the run's parent is a Deployment that is not the currently selected one
					// (compared by identity, not equals), a "selected" event is re-published for
					// that parent so the deployment selection can follow the run. This class
					// ignores that event itself, since its entity is not a ProcessRun, and the
					// window is set from the run either way.
					if (processRun.getParentEvent() != null && processRun.getParentEvent() instanceof Deployment &&
							(DataModel.getInstance().getSelectedDeployment() == null ||
							DataModel.getInstance().getSelectedDeployment() != (Deployment) processRun.getParentEvent())) {
						EventBus.publish(new EntityEvent((Deployment) processRun.getParentEvent(), "selected"));
					}
					setTimeWindow(processRun);
				}
			}
		}
	
		
	}
	
	/**
	 * Does nothing unless the event and both of its times are non-null. The times are copied into
	 * new Date objects so that widening does not change the event's own dates. A Deployment gets
	 * its exact span, and any other event is widened by two hours (7,200,000 ms) on each side, so
	 * a run from 10:00 to 11:00 gives 08:00 to 13:00.
	 */
	private void setTimeWindow(Event event) {
		if (event != null && event.getStartDatetime() != null && event.getEndDatetime() != null) {
			
			Date windowStartDate = new Date();
			windowStartDate.setTime(event.getStartDatetime().getTime());
			Date windowEndDate = new Date();
			windowEndDate.setTime(event.getEndDatetime().getTime());
			if (!(event instanceof Deployment)) {
				windowStartDate.setTime(windowStartDate.getTime() - (2 * 60 * 60 * 1000));
				windowEndDate.setTime(windowEndDate.getTime() + (2 * 60 * 60 * 1000));	
			}
			try {
				this.startDateTimePicker.setDate(windowStartDate);
			} catch (PropertyVetoException e) {
				logger.error("Caught a PropertyVetoException trying to set start date of control to " + event.getStartDatetime() + ": " + e.getMessage());
			}
			// Each spinner is set after its picker; its listener then writes the same time of day
			// back into the picker, so the two stay consistent.
			this.startTimeSpinner.setValue(windowStartDate);
			try {
				this.endDateTimePicker.setDate(windowEndDate);
			} catch (PropertyVetoException e) {
				logger.error("Caught a PropertyVetoException trying to set end date of control to " + event.getEndDatetime() + ": " + e.getMessage());
			}
			this.endTimeSpinner.setValue(windowEndDate);
			
		}
	}
	
	
	/**
	 * Rebuilds the column table for whatever DataModel reports as the selected deployment and
	 * blanks the chart area with an empty ChartPanel. The ancillaryDataModel cache is not touched
	 * here; it is pruned only on the next refresh.
	 */
	public void setDeployment() {
		
		AncillaryDataPlotControlTableModel ancillaryDataPlotControlTableModel = new AncillaryDataPlotControlTableModel(DataModel.getInstance().getSelectedDeployment());
		variableTable.setModel(ancillaryDataPlotControlTableModel);
		this.targetPanel.removeAll();
		this.targetPanel.add(new ChartPanel(null), "1, 1");
		this.targetPanel.revalidate();
		
	}
	
	/**
	 * For each cached source, removes the whole source if it is not selected, and otherwise
	 * removes its unselected columns and trims the kept ones to the current window. Removals are
	 * gathered in lists and applied only after each iteration ends, because removing from a
	 * HashMap while iterating its key set throws ConcurrentModificationException. A cache of
	 * {CTD:{1,2,3}} with selection {CTD:[2]} leaves {CTD:{2}}, trimmed.
	 */
	private void clearOutUnselectedDataFromModel() {
		
		logger.debug("clearOutUnselectedDataFromModel starting");
		logMemoryUsage();
		
		HashMap<String, List<Integer>> selectedSourcesAndColumns = ((AncillaryDataPlotControlTableModel) variableTable.getModel()).getSelectedSourceAndColumns();
		ArrayList<String> sourcesToRemove = new ArrayList<String>();
		Iterator<String> dataModelSourceIterator = ancillaryDataModel.keySet().iterator();
		while (dataModelSourceIterator.hasNext()) {
			String sourceName = dataModelSourceIterator.next();
			logger.debug("Examining " + sourceName);
			if (!selectedSourcesAndColumns.containsKey(sourceName)) {
				logger.debug(sourceName + " not selected, marking for removal.");
				sourcesToRemove.add(sourceName);
			}
			else {
				
				ArrayList<Integer> columnsToRemove = new ArrayList<Integer>();
				HashMap<Integer, TimeSeries> columns = ancillaryDataModel.get(sourceName);
				Iterator<Integer> columnIterator = columns.keySet().iterator();
				while (columnIterator.hasNext()) {
					
					Integer columnIndex = columnIterator.next();
					logger.debug("Examining column index " + columnIndex);
					// A selected source mapped to a null list counts as having no selected
					// columns, so every one of its cached columns is removed.
					if (selectedSourcesAndColumns.get(sourceName) == null ||
							!selectedSourcesAndColumns.get(sourceName).contains(columnIndex)) {
						logger.debug(sourceName + " column " + columnIndex + " not selected, marking for removal.");
						columnsToRemove.add(columnIndex);
					}
					// Even if the source and column have been selected, we still need to trim off any dates which
					// are outside the range we have just requested.
					else {
						logger.debug(sourceName + " " + columnIndex + " selected, but will trim unnecessary data.");
						trimAncillaryData(this.ancillaryDataModel.get(sourceName).get(columnIndex));
					}
				}
				Iterator<Integer> columnsToRemoveIterator = columnsToRemove.iterator();
				while (columnsToRemoveIterator.hasNext()) {
					Integer columnToRemove = columnsToRemoveIterator.next();
					logger.debug("Removing " + sourceName + " column " + columnToRemove);
					
					this.ancillaryDataModel.get(sourceName).remove(columnToRemove);
				}
			}
			logMemoryUsage();
		}
		Iterator<String> sourceToRemoveIterator = sourcesToRemove.iterator();
		while (sourceToRemoveIterator.hasNext()) {
			String sourceToRemove = sourceToRemoveIterator.next();
			logger.debug("Removing " + sourceToRemove);
			this.ancillaryDataModel.remove(sourceToRemove);
		}
		logMemoryUsage();
		
	}
	
	/**
	 * Debug-only heap report: used is computed as total minus free, and both percentages are
	 * relative to the current heap total, not the maximum heap size.
	 */
	private void logMemoryUsage() {
		
		/* Total, used and free memory of the JVM heap */
		Runtime runtime = Runtime.getRuntime();
		long total = runtime.totalMemory();
		long free = runtime.freeMemory();
		long used = total - free;
		logger.debug("\nTotal Memory: " + total + 
				"\n        Used: " + used + 
				"\n        Free: " + free +
				"\nPercent Used: " + (((double) used / (double) total) * 100) + 
				"\nPercent Free: " + (((double) free / (double) total) * 100));
	}
	
	/**
	 * Deletes each one-second period lying wholly outside the picker window. A period is dropped
	 * if it starts after the end date or ends before the start date, so a second that straddles
	 * either edge is kept. Periods are gathered first and deleted in a second pass, so the scan
	 * never runs over a series that is changing. Both bounds are read from the pickers at call
	 * time.
	 */
	private void trimAncillaryData(TimeSeries timeSeries) {
		
		logger.debug("Going to try and trim up time series " + timeSeries);
		logMemoryUsage();
		Collection<Second> allTimePeriods  = timeSeries.getTimePeriods();
		logger.debug("There are " + allTimePeriods.size() + " time periods to check");
		Collection<Second> onesToRemove = new ArrayList<Second>();
		Iterator<Second> allTimePeriodIterator = allTimePeriods.iterator();
		while (allTimePeriodIterator.hasNext()) {
			Second second = allTimePeriodIterator.next();

			if (second.getStart().after(endDateTimePicker.getDate()) ||
					second.getEnd().before(startDateTimePicker.getDate())) {
				onesToRemove.add(second);
			}
		}
		logger.debug("After checking there are " + onesToRemove.size() + " to remove");
		Iterator<Second> onesToRemoveIterator = onesToRemove.iterator();
		while (onesToRemoveIterator.hasNext()) {
			timeSeries.delete(onesToRemoveIterator.next());
		}
		logMemoryUsage();
		
	}
	
	
	/**
	 * A null deployment or one without an id loads nothing, and its children are then skipped too.
	 * The device type, compared ignoring case, picks the source key: "esp" gives "Can", "ctd"
	 * gives "CTD" and "isus" gives "ISUS". Any other type, or a missing instrument, leaves the key
	 * null, so this deployment's own data is skipped while its child deployments are still loaded.
	 */
	private void loadDeploymentAncillaryDataIntoDataModel(Deployment deployment) {
		
		if (deployment != null && deployment.getId() != null) {
			logger.debug("Examining deployment " + deployment.getName() + " to see if ancillary data needs plotting");
			// check settings
			HashMap<String, List<Integer>> selectedSourcesAndColumns = ((AncillaryDataPlotControlTableModel) variableTable.getModel()).getSelectedSourceAndColumns();
			String deploymentSource = null;
			if (deployment.getInstrument() != null &&  deployment.getInstrument().getDeviceType() != null &&
					deployment.getInstrument().getDeviceType().equalsIgnoreCase("esp")) {
				deploymentSource = "Can";
			}
			else if (deployment.getInstrument() != null &&  deployment.getInstrument().getDeviceType() != null &&
					deployment.getInstrument().getDeviceType().equalsIgnoreCase("ctd")) {
				deploymentSource = "CTD";
			}
			else if (deployment.getInstrument() != null &&  deployment.getInstrument().getDeviceType() != null &&
					deployment.getInstrument().getDeviceType().equalsIgnoreCase("isus")) {
				deploymentSource = "ISUS";
			}
			
			// The query runs only when that source key is among the selected sources, and it is
			// given the picker window and the deployment id.
			if ( deploymentSource != null &&
					selectedSourcesAndColumns.containsKey(deploymentSource)) {
				logger.debug("Loading Ancillary data from database");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("startDatetime", this.startDateTimePicker.getDate());
				map.put("endDatetime", this.endDateTimePicker.getDate());
				map.put("id", deployment.getId());
				EventBus.publish(new StatusEvent("Data Load for " + deployment.getDeploymentName(), true, 0, 0, 0, "Querying"));
				List<AncillaryData> list = EAO.findByNamedQuery("AncillaryData.findByTimeWindowAndDeploymentId", map); 
				EventBus.publish(new StatusEvent("Data Load for " + deployment.getDeploymentName(), true, 0, 0, 0, "Data Retrieved"));
				HashMap<Integer, TimeSeries> sourceHashMap = null;
				Iterator<AncillaryData> iterator = list.iterator();
				while(iterator.hasNext()) {
					
							
					AncillaryData ancillaryData = iterator.next();
					// The column map is looked up once, from the first record's source name, and
					// reused for every later record in the list, so all records of one query go
					// under that single key. Series names and the selection check use
					// deploymentSource instead.
					if (sourceHashMap == null) {
						sourceHashMap = ancillaryDataModel.get(ancillaryData.getSourceName());
						if (sourceHashMap == null) {
							sourceHashMap = new HashMap<Integer, TimeSeries>();
							ancillaryDataModel.put(ancillaryData.getSourceName(), sourceHashMap);
						}
					}
					// The three arrays are read in parallel by index i; names and units are used
					// only when a new series is created for a column.
					String[] variables = AncillaryDataUtilities.getVariableNames(ancillaryData);
					String[] units = AncillaryDataUtilities.getVariableUnits(ancillaryData);
					Double[] data = AncillaryDataUtilities.getDataValues(ancillaryData);
					
					
					// Skip data points which are in the future
					if (ancillaryData.getDatetime().before(new Date())) {
						
						for (int i = 0; i < data.length; i++) {
							// Columns are numbered from 1, so data value i belongs to column i +
							// 1, and the third value (i = 2) is column 3; the selection lists hold
							// these 1-based numbers.
							Integer columnIndex = Integer.valueOf(i + 1);
							// Only keep the columns that are selected
	
							if (selectedSourcesAndColumns.get(deploymentSource).contains(columnIndex)) {
								TimeSeries dataSeries = null;
								if (columnIndex != null) {
									dataSeries = sourceHashMap.get(columnIndex);
									if (dataSeries == null) {
										// A new series is named "source-variable-unit" and
										// described as "source variable(unit)", for example
										// "CTD-Temp-C" and "CTD Temp(C)". The description later
										// becomes the subplot's y-axis label and the CSV header
										// cell.
										TimeSeries newTimeSeries = new TimeSeries(deploymentSource + "-" + variables[i] + "-" + units[i]);
										newTimeSeries.setDescription(deploymentSource + " " + variables[i] + "(" + units[i] + ")");
										sourceHashMap.put(columnIndex, newTimeSeries);
										dataSeries = newTimeSeries;
									}
									if (dataSeries != null) {
										// addOrUpdate keeps one value per second: a later record
										// in the same second, or a point already cached by an
										// earlier refresh, has its value replaced rather than
										// duplicated.
										dataSeries.addOrUpdate(new Second(ancillaryData.getDatetime()), data[i]);
									}
								}
							}
						}
					}
							
						
				}
				
			} else {
				logger.debug("Nothing in deployment " + deployment.getName() + " was selected, nothing to do");
			}

			// Child events that are Deployments are loaded recursively with the same window and
			// selection, whatever this deployment's own source; other child event types are
			// skipped.
			if (deployment.getChildEvents() != null &&
					deployment.getChildEvents().size() > 0) {
				Iterator<Event> childIterator = deployment.getChildEvents().iterator();
				while (childIterator.hasNext()) {
					Event childEvent = childIterator.next();
					if (childEvent instanceof Deployment) {
						loadDeploymentAncillaryDataIntoDataModel((Deployment) childEvent);
					}
				}
			}
			
			// Every deployment, each child included, publishes its own closing status, and it does
			// so only after its children have finished.
			EventBus.publish(new StatusEvent("Data Load for " + deployment.getDeploymentName(), false, 0, 0, 0, "All done."));
		}
	}



	
	/**
	 * Rebuilds the chart from the cache, not from the database. Each cached column that is
	 * selected gets a subplot sharing the combined plot's date axis, followed by the event strip,
	 * and subplot order follows HashMap iteration, so it is not fixed. Data subplots have weight 5
	 * and the strip weight 1, so with two series the strip gets 1/11 of the height.
	 */
	private void plotSelectedData() {
		
		logger.debug("Plotting selected data...");
		if (targetPanel != null) {
			targetPanel.removeAll();
	
			CombinedDomainXYPlot plot = new CombinedDomainXYPlot(new DateAxis("Date/Time"));
			
			HashMap<String, List<Integer>> selectedSourcesAndColumns = ((AncillaryDataPlotControlTableModel) variableTable.getModel()).getSelectedSourceAndColumns();
			Iterator<String> sourceIterator = this.ancillaryDataModel.keySet().iterator();
			while (sourceIterator.hasNext()) {
				String sourceName = sourceIterator.next();
				logger.debug("Working with source " + sourceName);
				if (selectedSourcesAndColumns != null && selectedSourcesAndColumns.containsKey(sourceName)) {
					Iterator<Integer> columnIterator = this.ancillaryDataModel.get(sourceName).keySet().iterator();
					while (columnIterator.hasNext()) {
						Integer column = columnIterator.next();
						logger.debug("Checking column " + column);
						if (selectedSourcesAndColumns.get(sourceName).contains(column)) {
						
							logger.debug("Need to plot column " + column);
							TimeSeries dataSeries = this.ancillaryDataModel.get(sourceName).get(column);
							
							XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
							renderer.setUseFillPaint(true);
							renderer.setBaseFillPaint(Color.white);
							renderer.setBaseShape(new Ellipse2D.Double());
							// With auto-populated shapes switched off, every series is drawn with
							// the base shape, filled white.
							renderer.setAutoPopulateSeriesShape(false);
							
							// Y axis...
							final NumberAxis yAxis = new NumberAxis(dataSeries.getDescription());
							// The y axis autoscales without forcing zero into range and adds 10%
							// of the data range above and below, so a series between 20 and 30
							// shows about 19 to 31.
							yAxis.setLowerMargin(0.10);
							yAxis.setUpperMargin(0.10);
							yAxis.setAutoRange(true);
							yAxis.setAutoRangeIncludesZero(false);
							TimeSeriesCollection dataSeriesCollection = new TimeSeriesCollection();
							
							dataSeriesCollection.addSeries(dataSeries);
							
							final XYPlot subplot = new XYPlot( dataSeriesCollection, new DateAxis("Time"), yAxis, renderer );
							
							// add the subplot...
							plot.add(subplot, 5);
								
						
							
						}
	
					}
				}
			}
				
			// Event bars of the selected deployment
			DateAxis rangeAxis1 = new DateAxis("Date/Time");
	        // The event axis has a single blank label, so every event bar sits on one row.
	        SymbolAxis rangeAxis = new SymbolAxis("Events", new String[] { "" });
	        XYBarRenderer barRenderer1 = new XYBarRenderer();
	        
	        barRenderer1.setUseYInterval(true);
	        barRenderer1.setShadowVisible(false);
	        barRenderer1.setPaint(Color.GRAY);
	        barRenderer1.setBarPainter(new StandardXYBarPainter());
	        
	        // Each overlapping event becomes one Task whose interval is the event's start to end;
	        // the single TaskSeries has an empty name.
	        TaskSeriesCollection tasks = new TaskSeriesCollection();
	        TaskSeries eventTasks = new TaskSeries("");
	        // Shows only actual, non-deployment child events that overlap the window. The strict
	        // before/after tests leave out an event that only touches a window edge.
	        // With no deployment selected the event strip stays empty.
	        Iterator<Event> iterator = DataModel.getInstance().getSelectedDeployment() == null ? new ArrayList<Event>().iterator()
	        		: DataModel.getInstance().getSelectedDeployment().getChildEvents().iterator();
	        while (iterator.hasNext()) {
	        		Event childEvent = iterator.next();
        			if (childEvent.isActual() && !(childEvent instanceof Deployment) && 
        					childEvent.getStartDatetime() != null && 
        					childEvent.getEndDatetime() != null && 
        					childEvent.getStartDatetime().before(this.endDateTimePicker.getDate()) &&
        					childEvent.getEndDatetime().after(this.startDateTimePicker.getDate())) {	        			
        				eventTasks.add(new Task(childEvent.getName(), new SimpleTimePeriod(childEvent.getStartDatetime(), childEvent.getEndDatetime())));
	        		}
	        }
	        tasks.add(eventTasks);
	        XYTaskDataset dataset = new XYTaskDataset(tasks);
	        // Transposed so the event intervals lie along the domain, which is the date axis
	        // shared with the data subplots, and each event is drawn as a horizontal bar.
	        dataset.setTransposed(true);
	        final XYPlot eventPlot = new XYPlot(dataset, rangeAxis1, rangeAxis, barRenderer1);
	        plot.add(eventPlot, 1);
			
			JFreeChart newChart = new JFreeChart("Ancillary Data", plot);
			
			newChart.removeLegend();
			// The second argument turns on the ChartPanel's off-screen buffer; the legend is
			// removed just above.
			ChartPanel chartPanel = new ChartPanel(newChart, true);
	
			targetPanel.add(chartPanel, "1, 1");
			targetPanel.revalidate();
			
		}
		
		
		
	}
	
	/**
	 * Exports from the cache, so only points fetched by earlier refreshes and still cached are
	 * written. The suggested name is "deploymentName_data_start_to_end.csv", with both dates in
	 * MMMdd form in the default locale and time zone, and it is offered only when a deployment
	 * with a name is selected.
	 */
	private void saveSelectedData() {
		

        File deploymentDataDirectory = LocalDataStorage.getDeploymentStore(DataModel.getInstance().getSelectedDeployment());
        
        // Now ask the user if this is really where they want to save the .csv file.
        
        File file = null;
        // The chooser keeps reopening until one of three things happens. Cancelling or closing it
        // returns without writing. Confirming an existing file with any answer but No, closing the
        // confirm dialog included, ends the loop. Creating a new file ends it too. Answering No,
        // or failing to create the file, which is logged, opens the chooser again.
        boolean done = false;
    	while (!done) {
            JFileChooser chooser = new JFileChooser(deploymentDataDirectory);
            
            SimpleDateFormat fileNameSDF = new SimpleDateFormat("MMMdd");
            if (DataModel.getInstance().getSelectedDeployment() != null && DataModel.getInstance().getSelectedDeployment().getDeploymentName() != null) {
                chooser.setSelectedFile(new File(deploymentDataDirectory + File.separator + DataModel.getInstance().getSelectedDeployment().getDeploymentName() + "_data_" + fileNameSDF.format(this.startDateTimePicker.getDate()) + "_to_" + fileNameSDF.format(this.endDateTimePicker.getDate()) + ".csv"));
            }
            int state = chooser.showSaveDialog(null);
            file = chooser.getSelectedFile();
            
            // If they want to save the file somewhere else and we're not canceling...
            
            if ( file != null && state == JFileChooser.APPROVE_OPTION ) {
                if (file.exists()) {
                    // Ask the use if they want to overwrite it...
                    int n = JOptionPane.showConfirmDialog( chooser,
                                                           file.getName() + " exists. Overwrite?",
                                                           "Overwrite?",
                                                           JOptionPane.YES_NO_OPTION);
                    // Unless they said no, we're done.
                    if (n != JOptionPane.NO_OPTION) {
                        done = true;
                    }
                }
                else {
                    try {
						file.createNewFile();
	                    done = true;
					} catch (IOException ioe) {
						logger.error("IOException trying to create CSV file: " + ioe.getMessage());
					}
                }
            }
            else {
            	done = true;
            	return;
            }
            
        }

    	// If the writer cannot be opened the error is logged, and the merge below still runs,
    	// writing nothing.
    	FileWriter fw = null;
    	try {
			fw = new FileWriter(file);
		} catch (IOException ioe) {
			logger.error("IOException trying to create file writer: " + ioe.getMessage());
		}
    	// Header cells come from the selected source and column pairs that have a cached series,
    	// in the selection map's iteration order; pairs with nothing loaded get no column.
    	// timeSeriesToWrite is filled in the same order, so cell i of every row matches header
    	// cell i.
    	HashMap<String, List<Integer>> selectedSourcesAndColumns = ((AncillaryDataPlotControlTableModel) variableTable.getModel()).getSelectedSourceAndColumns();
    	ArrayList<TimeSeries> timeSeriesToWrite = new ArrayList<TimeSeries>();
    	StringBuilder headerBuilder = new StringBuilder();
    	headerBuilder.append("Date (GMT)");
		Iterator<String> selectedSourceIterator = selectedSourcesAndColumns.keySet().iterator();
		while (selectedSourceIterator.hasNext()) {
			String selectedSource = selectedSourceIterator.next();
			Iterator<Integer> selectedColumnIterator = selectedSourcesAndColumns.get(selectedSource).iterator();
			while (selectedColumnIterator.hasNext()) {
				Integer selectedColumn = selectedColumnIterator.next();
				if (ancillaryDataModel.get(selectedSource) != null &&
						ancillaryDataModel.get(selectedSource).get(selectedColumn) != null) {
					headerBuilder.append("," + this.ancillaryDataModel.get(selectedSource).get(selectedColumn).getDescription());
					timeSeriesToWrite.add(ancillaryDataModel.get(selectedSource).get(selectedColumn));
				}
			}
		}
		headerBuilder.append("\n");
		try {
			if (fw != null) {
				fw.write(headerBuilder.toString());
			}
		} catch (IOException ioe) {
			logger.error("IOException trying to write the header to the  file: " + ioe.getMessage());
		}
		
		// nextDataItems[i] holds the next unwritten item of series i, or null once that series is
		// used up; timeSeriesIterators[i] walks that series' items. A series with no items starts
		// as null.
		TimeSeriesDataItem[] nextDataItems = new TimeSeriesDataItem[timeSeriesToWrite.size()];
		@SuppressWarnings("unchecked")
		Iterator<TimeSeriesDataItem>[] timeSeriesIterators = new Iterator[timeSeriesToWrite.size()];
    	
		Iterator<TimeSeries> timeSeriesToWriteIterator = timeSeriesToWrite.iterator();
		int timeSeriesCounter = 0;
		while (timeSeriesToWriteIterator.hasNext()) {
			
			// Set up the iterator for this time series 
			Iterator<TimeSeriesDataItem> timeSeriesDataItemIterator = timeSeriesToWriteIterator.next().getItems().iterator();
			
			timeSeriesIterators[timeSeriesCounter] = timeSeriesDataItemIterator;
			nextDataItems[timeSeriesCounter] = timeSeriesDataItemIterator.hasNext() ? timeSeriesDataItemIterator.next() : null;
			timeSeriesCounter++;
		}
		
		// Write one row per distinct time, merging all series on their timestamps
		while (!isDataArrayEmpty(nextDataItems)) {
			StringBuilder rowBuilder = new StringBuilder();
			// Each pass takes the earliest pending time. Series whose pending item falls on that
			// exact millisecond write their value and advance, series with a later item write
			// "#N/A", and series already used up leave an empty cell. If A has 10:00:00 and
			// 10:00:01 and B only 10:00:01, the rows are "10:00:00,a1,#N/A" then "10:00:01,a2,b1".
			// This relies on TimeSeries keeping its items in time order.
			Date earliestDate = findEarliestTimeSeriesDataItem(nextDataItems);
			if (earliestDate != null) {
				
				// Row times are written in GMT as MM/dd/yyyy HH:mm:ss; with no series at all the
				// loop never runs and the file holds only the header.
				rowBuilder.append(sdf.format(earliestDate));
				long earliestDateInMillis = earliestDate.getTime();
				
				for (int i = 0; i < nextDataItems.length; i++) {
					rowBuilder.append(",");
					if (nextDataItems[i] != null) {
						long itemDateInMillis = ((Second) nextDataItems[i].getPeriod()).getFirstMillisecond();
						if (itemDateInMillis == earliestDateInMillis) {
							rowBuilder.append(nextDataItems[i].getValue());
							if (timeSeriesIterators[i].hasNext()) {
								nextDataItems[i] = timeSeriesIterators[i].next();
							}
							else {
								nextDataItems[i] = null;
							}
						}
						else {
							rowBuilder.append("#N/A");
						}
					}
				}
				rowBuilder.append("\n");
				try {
					if (fw != null) {
						fw.write(rowBuilder.toString());
					}
				} catch (IOException ioe) {
					logger.error("IOException trying to write to the file: " + ioe.getMessage());
				}
			} else {
				break;
			}
		}
        // Flushing and closing happen only when a writer was opened; a failure here is logged and
        // not raised.
        try {
        	if (fw != null) {
        		fw.flush();
        		fw.close();
        	}
			done = true;
			
		} catch (IOException ioe) {
			logger.error("IOException trying to close the file: " + ioe.getMessage());
		}

        
	}
	
	/**
	 * Starts from a Date set to Long.MAX_VALUE and lowers it to each non-null item's first
	 * millisecond. It never returns null, and it returns that sentinel when every entry is null,
	 * which is why the caller only calls it after isDataArrayEmpty says otherwise. A new Date is
	 * built on every call.
	 */
	private Date findEarliestTimeSeriesDataItem(TimeSeriesDataItem[] timeSeriesDataItems) {
		
		Date earliestDate = new Date(Long.MAX_VALUE);
		if (timeSeriesDataItems != null && timeSeriesDataItems.length > 0) {
			for (int i = 0; i < timeSeriesDataItems.length; i++) {
				if (timeSeriesDataItems[i] != null) {
					Second dateInSeconds = (Second) timeSeriesDataItems[i].getPeriod();
					long dateInMillis = dateInSeconds.getFirstMillisecond();
					long earliestDateInMillis = earliestDate.getTime();
					if (earliestDate == null || dateInMillis < earliestDateInMillis) {
						earliestDate.setTime(dateInMillis);
					}
				}
			}
		}
		return earliestDate;
	}
	
	/**
	 * Scans the whole array and is true when every entry is null, which includes a zero-length
	 * array.
	 */
	private boolean isDataArrayEmpty(TimeSeriesDataItem[] timeSeriesDataItems) {
		boolean isEmpty = true;
		for (int i = 0; i < timeSeriesDataItems.length; i++) {
			if (timeSeriesDataItems[i] != null) {
				isEmpty = false;
			}
		}
		return isEmpty;
	}

	/**
	 * Demo harness. It sets the Nimbus look and feel, printing any failure and keeping the
	 * default, stores a generated test deployment, and shows the control in its own frame with a
	 * separate ChartPanel passed in as the render target.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		// Stored before the control (and the data model it asks for) exists, so that the data
		// model finds the selected deployment in the database and adds only the types it lacks
		Deployment testDeployment = ModelBuilder.createFullESPDeploymentWithAncillaryData(1000, true);
		ModelBuilder.storeDeployment(testDeployment);
		
		JFrame controlFrame = new JFrame();
		controlFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		ChartPanel chartPanel = new ChartPanel(null);
		final AncillaryDataPlotControl ancillaryDataPlotter = new AncillaryDataPlotControl(chartPanel);
		
		ancillaryDataPlotter.setOpaque(true);
		controlFrame.setContentPane(ancillaryDataPlotter);
		controlFrame.pack();
		controlFrame.setVisible(true);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The three publications run on the main thread two seconds apart: the test deployment,
		// then a null entity, then the deployment again. This class's onEvent acts on "selected"
		// only for ProcessRun entities, so any effect of these events comes through other
		// subscribers.
		EntityEvent deploymentSelectedEvent = new EntityEvent(testDeployment, "selected");
		EventBus.publish(deploymentSelectedEvent);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		deploymentSelectedEvent = new EntityEvent(null, "selected");
		EventBus.publish(deploymentSelectedEvent);		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		deploymentSelectedEvent = new EntityEvent(testDeployment, "selected");
		EventBus.publish(deploymentSelectedEvent);
		
		
		
	}
	
	
}
