/*
 * A Swing table model that shows one slice of a Deployment, chosen by a type string: planned
 * protocols, actual protocols, images, samples or errors. setType checks the type, stores it
 * lower-cased and points the shared columnTitles, types and columnWidths fields at one fixed set
 * of arrays, which getColumnCount, getColumnName and getColumnClass then read. getRowCount and
 * getValueAt fetch the matching collection from the deployment again on every call and index its
 * array form by row, so row order is the collection's iteration order. getObjectFromSelectedRow
 * uses the same lookups to return the underlying entity instead of a cell value. The constructor
 * calls setType before anything else, so the column arrays are set before any column query.
 */
package org.pritador.esp.gui.components;

import java.io.File;
import java.util.Collection;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;
import org.pritador.esp.Deployment;
import org.pritador.esp.Event;
import org.pritador.esp.Image;
import org.pritador.esp.ProcessRun;
import org.pritador.esp.Sample;
import org.pritador.persistence.IEntity;

/**
 * Model for showing deployment details such as planned and actual protocols,
 * images, samples and errors.
 */
public class DeploymentDetailsTableModel extends AbstractTableModel
{
	// Used to log status to log file
	private static final Logger logger = Logger.getLogger(DeploymentDetailsTableModel.class);
	// The types of tables available
	public static final String ALL = "all";
	/**
	 * Type names accepted by setType and compared ignoring case; ALL gives a table with no columns
	 * and no rows, since it has no titles and matches no branch in getRowCount.
	 */
	public static final String PLANNED_EVENTS = "planned";
	public static final String ACTUAL_EVENTS = "actual";
	public static final String IMAGES = "images";
	public static final String SAMPLES = "samples";
	public static final String ERRORS = "errors";
	/**
	 * Starts as ALL, is replaced through setType by the constructor, and is always held
	 * lower-cased.
	 */
	private String type = ALL;
	// Column Titles for various values
	private final String[] ALL_COLUMN_TITLES =
	{};
	/**
	 * With no titles, getColumnCount returns 0 for the ALL type, so a table asks for no columns of
	 * it.
	 */
	private final Class<?>[] ALL_TYPES = new Class[0];
	private final Integer[] ALL_COLUMN_WIDTHS =
	{null, null, null, null, null};
	/**
	 * Each set of title, type and width arrays must keep the order of the column indexes that
	 * getValueAt handles for that type.
	 */
	private final String[] PLANNED_COLUMN_TITLES =
	{"Name", "Protocol", "Start", "Purge?", "Target Vols"};
	/**
	 * The column class guides JTable rendering, for example Boolean shows as a check box and Date
	 * with a date renderer.
	 */
	private final Class<?>[] PLANNED_TYPES = new Class<?>[]{String.class, String.class, java.util.Date.class, Boolean.class, String.class};
	/**
	 * A null width leaves that column at its default size; getColumnWidths hands these to the
	 * caller.
	 */
	private final Integer[] PLANNED_COLUMN_WIDTHS = {null, 40, null, 30, null};
	private final String[] ACTUAL_COLUMN_TITLES =
	{"Protocol", "Start", "Sample (Target/Actual ml)", "Diff (ml)"};
	private final Class<?>[] ACTUAL_TYPES = new Class<?>[]{String.class, Date.class, String.class, Double.class};
	private final Integer[] ACTUAL_COLUMN_WIDTHS = {40, null, 100, 30};
	private final String[] IMAGE_COLUMN_TITLES =
	{"Name", "Date", "Exposure"};
	private final Class<?>[] IMAGE_TYPES = new Class<?>[]{String.class, java.util.Date.class, Double.class};
	private final Integer[] IMAGE_COLUMN_WIDTHS = {200, null, null};
	private final String[] SAMPLE_COLUMN_TITLES =
	{"Sample", "Start", "End", "Target(ml)", "Actual(ml)", "Diff(ml)"};
	private final Class<?>[] SAMPLE_TYPES = new Class<?>[]
	{String.class, Date.class, Date.class, Double.class, Double.class, Double.class};
	private final Integer[] SAMPLE_COLUMN_WIDTHS = {null, null, null, null, null, null};
	private final String[] ERROR_COLUMN_TITLES =
	{"Date", "Message"};
	private final Class<?>[] ERROR_TYPES = new Class<?>[]{java.util.Date.class, String.class};
	private final Integer[] ERROR_COLUMN_WIDTHS = {null, 300};
	// The deployment
	private Deployment deployment = null;
	// The current columnTitles
	private String[] columnTitles = null;
	// The classes for the data that will be in the columns
	private Class<?>[] types = null;
	// The default widths of the table columns. Null values will be set using
	// the default behavior
	private Integer[] columnWidths = null;

	/**
	 * Creates the model for the given deployment and table type.
	 */
	public DeploymentDetailsTableModel(Deployment deployment, String type)
	{
		// setType runs first, so an invalid type throws before the deployment is stored.
		setType(type);
		setDeployment(deployment);
	}

	@Override
	public int getColumnCount()
	{
		int columnCount = 0;

		// Guards the state where no column set has been applied; it then reports zero columns.
		if (columnTitles != null)
		{
			columnCount = columnTitles.length;
		}

		return columnCount;
	}

	/**
	 * Returns the widths of various columns in the table.
	 */
	public Integer[] getColumnWidths()
	{
		return columnWidths;
	}

	@Override
	public Class<?> getColumnClass(int c)
	{
		// Indexes the array chosen by setType; c must be below getColumnCount.
		return types[c];
	}

	@Override
	public String getColumnName(int nCol)
	{
		return columnTitles[nCol];
	}

	@Override
	public int getRowCount()
	{
		int rowCount = 0;

		// With no deployment there are no rows; each count must match the size of the collection
		// getValueAt indexes for the same type, or rows would fall past the end of its array.
		if (deployment != null && type != null)
		{
			if (type.equalsIgnoreCase(PLANNED_EVENTS))
			{
				rowCount = deployment.getNumberOfPlannedProtocolsIgnoreAssociatedArchives();
			}
			else if (type.equalsIgnoreCase(ACTUAL_EVENTS))
			{
				rowCount = deployment.getNumberOfActualProtocols();
			}
			else if (type.equalsIgnoreCase(IMAGES))
			{
				rowCount = deployment.getNumberOfImages();
			}
			else if (type.equalsIgnoreCase(SAMPLES))
			{
				// Sizes the same collection that getValueAt and getObjectFromSelectedRow read for
				// samples.
				rowCount = deployment.getAllActualChildSamples().size();
			}
			else if (type.equalsIgnoreCase(ERRORS))
			{
				rowCount = deployment.getErrors().size();
			}
		}

		return rowCount;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if (deployment != null && type != null)
		{
			if (type.equalsIgnoreCase(PLANNED_EVENTS))
			{
				// The collection is fetched and turned into an array on every cell request, so a
				// full repaint of n rows and 5 columns does 5n fetches; rowIndex picks by
				// iteration order.
				Collection<Event> plannedProtocols = deployment.getPlannedProtocolsIgnoreAssociatedArchives();
				if (plannedProtocols != null)
				{
					Object[] protocolArray = plannedProtocols.toArray();
					// An entry that is not a ProcessRun falls through to the null return, giving
					// an empty row.
					if (protocolArray[rowIndex] instanceof ProcessRun)
					{
						ProcessRun protocolAtRow = (ProcessRun) protocolArray[rowIndex];
						if (columnIndex == 0)
						{
							return protocolAtRow.getName();
						}
						else if (columnIndex == 1)
						{
							return protocolAtRow.getProcessType().getName();
						}
						else if (columnIndex == 2)
						{
							return protocolAtRow.getStartDatetime();
						}
						else if (columnIndex == 3)
						{
							return protocolAtRow.getInitialPurge();
						}
						else if (columnIndex == 4)
						{
							// Shows the sample target and the archive run's sample target as a
							// pair, with nil for either that is missing; targets 50.0 and none
							// give "[50.0,nil]".
							String targetVolume = "nil";
							if (protocolAtRow.getAssociatedSample() != null
									&& protocolAtRow.getAssociatedSample().getTargetVolume() != null)
							{
								targetVolume = protocolAtRow.getAssociatedSample().getTargetVolume().toString();
							}
							String archiveTargetVolume = "nil";
							if (protocolAtRow.getArchiveProcessRun() != null
									&& protocolAtRow.getArchiveProcessRun().getAssociatedSample() != null
									&& protocolAtRow.getArchiveProcessRun().getAssociatedSample().getTargetVolume() != null)
							{
								archiveTargetVolume = protocolAtRow.getArchiveProcessRun().getAssociatedSample()
										.getTargetVolume().toString();
							}

							return "[" + targetVolume + "," + archiveTargetVolume + "]";
						}
					}
				}
			}
			else if (type.equalsIgnoreCase(ACTUAL_EVENTS))
			{
				Collection<Event> actualProtocols = deployment.getActualProtocols();
				if (actualProtocols != null)
				{
					Object[] protocolArray = actualProtocols.toArray();
					// Same row lookup as the planned branch, but over the actual protocols.
					if (protocolArray[rowIndex] instanceof ProcessRun)
					{
						ProcessRun protocolAtRow = (ProcessRun) protocolArray[rowIndex];
						if (columnIndex == 0)
						{
							return protocolAtRow.getProcessType().getName();
						}
						else if (columnIndex == 1)
						{
							logger.debug("Row " + rowIndex + " protocol has ID " + protocolAtRow.getId() + " and start time " + protocolAtRow.getStartDatetime());
							return protocolAtRow.getStartDatetime();
						}
						else if (columnIndex == 2)
						{
							// Builds "(target,actual)" with nil for a missing volume, e.g.
							// "(50.0,48.5)"; with no associated sample the cell is an empty
							// string.
							StringBuilder volBuilder = new StringBuilder();
							if (protocolAtRow.getAssociatedSample() != null)
							{
								volBuilder.append("(");
								if (protocolAtRow.getAssociatedSample().getTargetVolume() != null)
								{
									volBuilder.append(protocolAtRow.getAssociatedSample().getTargetVolume().toString());
								}
								else
								{
									volBuilder.append("nil");
								}
								volBuilder.append(",");
								if (protocolAtRow.getAssociatedSample().getActualVolume() != null)
								{
									volBuilder.append(protocolAtRow.getAssociatedSample().getActualVolume().toString());
								}
								else
								{
									volBuilder.append("nil");
								}
								volBuilder.append(")");
							}

							return volBuilder.toString();

						}
						else if (columnIndex == 3)
						{
							// Target minus actual, so 50.0 and 48.5 give 1.5; if the sample or
							// either volume is missing the cell is null.
							if (protocolAtRow.getAssociatedSample() != null
									&& protocolAtRow.getAssociatedSample().getTargetVolume() != null
									&& protocolAtRow.getAssociatedSample().getActualVolume() != null)
							{
								return protocolAtRow.getAssociatedSample().getTargetVolume()
										- protocolAtRow.getAssociatedSample().getActualVolume();
							}
							else
							{
								return null;
							}
						}
					}
				}
			}
			else if (type.equalsIgnoreCase(IMAGES))
			{
				Collection<Image> images = deployment.getAllImages();
				if (images != null)
				{
					Object[] imageArray = images.toArray();
					if (imageArray[rowIndex] instanceof Image)
					{
						Image imageAtRow = (Image) imageArray[rowIndex];
						if (columnIndex == 0)
						{
							// Keeps only the part after the last platform separator, so
							// "a/b/img.jpg" becomes "img.jpg" where the separator is "/"; with no
							// separator lastIndexOf gives -1 and the whole path is kept.
							return imageAtRow.getRelativePath().substring(
									imageAtRow.getRelativePath().lastIndexOf(File.separator) + 1);
						}
						else if (columnIndex == 1)
						{
							return imageAtRow.getTimeTaken();
						}
						else if (columnIndex == 2)
						{
							return imageAtRow.getExposure();
						}
					}
				}
			}
			else if (type.equalsIgnoreCase(SAMPLES))
			{
				Collection<Sample> samples = deployment.getAllActualChildSamples();
				if (samples != null)
				{
					Object[] samplesArray = samples.toArray();
					if (samplesArray[rowIndex] instanceof Sample)
					{
						Sample sampleAtRow = (Sample) samplesArray[rowIndex];
						if (columnIndex == 0)
						{
							// The sample's label is the event type name of the event that created
							// it, or null when the creator or its type is absent.
							if (sampleAtRow.getCreator() != null && sampleAtRow.getCreator().getEventType() != null)
							{
								return sampleAtRow.getCreator().getEventType().getName();
							}
							else
							{
								return null;
							}
						}
						else if (columnIndex == 1)
						{
							return sampleAtRow.getStartDate();
						}
						else if (columnIndex == 2)
						{
							return sampleAtRow.getEndDate();
						}
						else if (columnIndex == 3)
						{
							if (sampleAtRow.getTargetVolume() != null)
							{
								return sampleAtRow.getTargetVolume();
							}
							else
							{
								return null;
							}
						}
						else if (columnIndex == 4)
						{
							if (sampleAtRow.getActualVolume() != null)
							{
								return sampleAtRow.getActualVolume();
							}
							else
							{
								return null;
							}
						}
						else if (columnIndex == 5)
						{
							if (sampleAtRow.getTargetVolume() != null && sampleAtRow.getActualVolume() != null)
							{
								// Target minus actual, e.g. 100.0 and 97.5 give 2.5; either value
								// missing gives null.
								return sampleAtRow.getTargetVolume() - sampleAtRow.getActualVolume();
							}
							else
							{
								return null;
							}
						}
					}
				}
			}
			else if (type.equalsIgnoreCase(ERRORS))
			{
				Collection<Event> errors = deployment.getErrors();
				if (errors != null)
				{
					Object[] errorArray = errors.toArray();
					// An error row shows its start time and name.
					if (errorArray[rowIndex] instanceof Event)
					{
						Event errorAtRow = (Event) errorArray[rowIndex];
						if (columnIndex == 0)
						{
							return errorAtRow.getStartDatetime();
						}
						else if (columnIndex == 1)
						{
							return errorAtRow.getName();
						}
					}
				}
			}
		}

		// Reached for the ALL type, a null collection, an element of an unexpected class or a
		// column index past those handled.
		return null;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type the type to set
	 * @throws IllegalArgumentException if the type is not valid
	 */
	public void setType(String type) throws IllegalArgumentException
	{
		// Accepts any casing of the six names; null or any other value throws, leaving the
		// previous type and columns unchanged.
		if (type != null
				&& (type.equalsIgnoreCase(ALL) || type.equalsIgnoreCase(PLANNED_EVENTS)
						|| type.equalsIgnoreCase(ACTUAL_EVENTS) || type.equalsIgnoreCase(IMAGES)
						|| type.equalsIgnoreCase(SAMPLES) || type.equalsIgnoreCase(ERRORS)))
		{
			// Lower-casing lets the exact equals checks below match any casing, so "Planned"
			// selects the planned columns.
			this.type = type.toLowerCase();

			// Set the column headings, data types and widths
			if (this.type.equals(ALL))
			{
				// getColumnWidths returns this same array instance, not a copy.
				columnTitles = ALL_COLUMN_TITLES;
				types = ALL_TYPES;
				columnWidths = ALL_COLUMN_WIDTHS;
			}
			else if (this.type.equals(PLANNED_EVENTS))
			{
				columnTitles = PLANNED_COLUMN_TITLES;
				types = PLANNED_TYPES;
				columnWidths = PLANNED_COLUMN_WIDTHS;
			}
			else if (this.type.equals(ACTUAL_EVENTS))
			{
				columnTitles = ACTUAL_COLUMN_TITLES;
				types = ACTUAL_TYPES;
				columnWidths = ACTUAL_COLUMN_WIDTHS;
			}
			else if (this.type.equals(IMAGES))
			{
				columnTitles = IMAGE_COLUMN_TITLES;
				types = IMAGE_TYPES;
				columnWidths = IMAGE_COLUMN_WIDTHS;
			}
			else if (this.type.equals(SAMPLES))
			{
				columnTitles = SAMPLE_COLUMN_TITLES;
				types = SAMPLE_TYPES;
				columnWidths = SAMPLE_COLUMN_WIDTHS;
			}
			else if (this.type.equals(ERRORS))
			{
				columnTitles = ERROR_COLUMN_TITLES;
				types = ERROR_TYPES;
				columnWidths = ERROR_COLUMN_WIDTHS;
			}
		}
		else
		{
			throw new IllegalArgumentException("Type supplied was not valid");
		}
	}

	/**
	 * @param deployment the deployment to set
	 */
	public void setDeployment(Deployment deployment)
	{
		// Only stores the reference; no table model event is fired here.
		this.deployment = deployment;
	}

	/**
	 * Gets whatever object is at the specified row
	 */
	public Object getObjectFromSelectedRow(int row)
	{
		logger.debug("Get object at row " + row + " called.");
		Object objectToReturn = null;

		// type needs no null check here, since it starts as ALL and setType rejects null.
		if (deployment != null)
		{
			if (type.equalsIgnoreCase(PLANNED_EVENTS))
			{
				Collection<Event> plannedProtocols = deployment.getPlannedProtocolsIgnoreAssociatedArchives();
				if (plannedProtocols != null)
				{
					Object[] protocolArray = plannedProtocols.toArray();
					// Returns the raw element in the same order getValueAt uses, so a selected row
					// maps to the entity it shows; row must be within the collection.
					objectToReturn = protocolArray[row];
				}
			}
			else if (type.equalsIgnoreCase(ACTUAL_EVENTS))
			{
				Collection<Event> actualProtocols = deployment.getActualProtocols();
				if (actualProtocols != null)
				{
					Object[] actualProtocolArray = actualProtocols.toArray();
					objectToReturn = actualProtocolArray[row];
					// The element is cast to IEntity only to log its "|"-separated representation.
					logger.debug("Object at row " + row + " is " + ((IEntity) objectToReturn).toStringRepresentation("|"));
				}
			}
			else if (type.equalsIgnoreCase(IMAGES))
			{
				Collection<Image> images = deployment.getAllImages();
				if (images != null)
				{
					Object[] imageArray = images.toArray();
					objectToReturn = imageArray[row];
				}
			}
			else if (type.equalsIgnoreCase(SAMPLES))
			{
				Collection<Sample> samples = deployment.getAllActualChildSamples();
				if (samples != null)
				{
					Object[] sampleArray = samples.toArray();
					objectToReturn = sampleArray[row];
				}
			}
			else if (type.equalsIgnoreCase(ERRORS))
			{
				Collection<Event> errors = deployment.getErrors();
				if (errors != null)
				{
					Object[] errorArray = errors.toArray();
					objectToReturn = errorArray[row];
				}
			}
		}

		// Null when there is no deployment, the type is ALL, or the collection is null.
		return objectToReturn;
	}
}
