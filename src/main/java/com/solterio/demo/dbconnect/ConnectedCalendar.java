/*
 * Runs a Swing demo frame that keeps calendar activities and categories in step with database
 * tables. Column mappings are grouped into two PropertyMappingLists, and each list feeds a
 * DBDataProvider that one of two synchronizers wraps. The constructor builds a control bar, a date
 * area and four log panels, then calls initLogging, which opens the pooled connection provider,
 * creates both synchronizers and routes four named loggers into the panels. Control widgets push
 * poll interval, action delay, coalescing mode, pause and auto-write to both synchronizers. A
 * right-click menu on the date area runs actions that use the point stored by showPopupMenu,
 * change activities through the ActivityDepository singleton, or run table maintenance on a
 * borrowed connection.
 */
package com.solterio.demo.dbconnect;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.beans.DateAreaBean;
import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Category;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.dbconnect.CategoryDataSynchronizer;
import com.solterio.dbconnect.DBDataProvider;
import com.solterio.dbconnect.DBUtil;
import com.solterio.dbconnect.PooledConnectionProvider;
import com.solterio.dbconnect.PropertyMappingList;
import com.solterio.dbconnect.mappings.ActivityAffectedMapping;
import com.solterio.dbconnect.mappings.DateRangeMapping;
import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.LastModifiedMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.StatusMapping;
import com.solterio.dbconnect.mappings.StringArrayMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;
import com.solterio.dbconnect.mappings.XMLDelegateMapping;
import com.solterio.util.NameValuePair;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Demo application showing how the calendar component can be connected to a database using the
 * Db-Connect library.
 */
public class ConnectedCalendar extends JFrame
{
	/**
	 * Shared by every instance and installed globally in the constructor before any calendar view
	 * is built.
	 */
	private static final RootAShape defaultShape = AShapeUtil.createDefault(0);

	/**
	 * Stays null until initLogging runs. Every database step borrows its connection here, and the
	 * process exits if this cannot be created.
	 */
	private PooledConnectionProvider connectionProvider = null;

    //----------------------------- Activity mapping codes --------------------------------------//

    private final PropertyMapping[] activityMappings = new PropertyMapping[] {
            new IDMapping("id", 1001, AbstractActivity.PROP_ID_OBJECT),
            new ActivityAffectedMapping("affect_start_millis", true),
            new ActivityAffectedMapping("affect_end_millis", false),
            new DateRangeMapping("base_date_range", AbstractActivity.BASE_DATE_RANGE),
            new XMLDelegateMapping("recurrence", 10000, AbstractActivity.PROP_RECURRENCE),
            new StringArrayMapping("categories", AbstractActivity.PROP_CATEGORY_IDS, Integer.class, ','),
            new SimplePropertyMapping("summary", AbstractActivity.PROP_SUMMARY, -1, 10000, 1006),
            new SimplePropertyMapping("description", AbstractActivity.PROP_DESCRIPTION, -1, 10000, 1006),
            new SimplePropertyMapping("location", AbstractActivity.PROP_LOCATION, -1, 10000, 1006),
            new LastModifiedMapping("last_modified", AbstractActivity.PROP_LAST_MODIFIED_MILLIS),
            new StatusMapping("status"),
            new VersionMapping("version"),
    };

    /**
     * Holds one category id per row. It is used only inside the to-many mapping below, not in the
     * main activity column list.
     */
    private final SimplePropertyMapping categoryIdMapping = new SimplePropertyMapping("category_id", AbstractActivity.PROP_CATEGORY_IDS, 4, 10000, 1001);
    /**
     * Describes the join table "activity_category", keyed by "activity_id" and carrying the
     * category id column above. createTables gives it the composite key (activity_id,
     * category_id).
     */
    private final IDToManyPropertyMapping activityCategoryMapping = new IDToManyPropertyMapping("activity_category", "activity_id", categoryIdMapping);

    /**
     * Describes the "activity_updates" table with columns "auto" and "id". createTables makes
     * "auto" its primary key.
     */
    private final UpdateMapping activityUpdateMapping = new UpdateMapping("activity_updates", "auto", "id");
    /**
     * Bundles the "activity" table name with its columns, the join mapping and the update mapping.
     * getName() on this list is what deleteAllData passes as the table to clear.
     */
    private final PropertyMappingList activityMappingList = new PropertyMappingList("activity", activityMappings, activityCategoryMapping, activityUpdateMapping);

    /**
     * Assigned inside createActivitySynchronizer, so it is null until that runs. initLogging later
     * attaches the database logger to it.
     */
    private DBDataProvider activityDataProvider = null;
    /**
     * Created in initLogging. The listeners and actions below dereference it, so they rely on
     * initLogging having run in the constructor.
     */
    private ActivityDataSynchronizer activitySynchronizer;
    
    //----------------------------- Category mapping codes --------------------------------------//

    private final PropertyMapping[] categoryMappings = new PropertyMapping[] {
            new IDMapping("id", 1001, Category.PROP_ID),
            new SimplePropertyMapping("name", Category.PROP_NAME, -1, 10000, 1007),
            new StringArrayMapping("parents", Category.PROP_PARENT_IDS, Integer.class, ','),
            new LastModifiedMapping("last_modified", Category.PROP_LAST_MODIFIED_MILLIS),
            new StatusMapping("status"),
            new VersionMapping("version"),
    };

    /**
     * Describes the "category_updates" table. Like the activity one, it is keyed on "auto".
     */
    private final UpdateMapping categoryUpdateMapping = new UpdateMapping("category_updates", "auto", "id");
    /**
     * No to-many mapping is given here (null). This is why only the activity list has join tables
     * to create or clear.
     */
    private final PropertyMappingList categoryMappingList = new PropertyMappingList("category", categoryMappings, null, categoryUpdateMapping);

    /**
     * Assigned in createCategorySynchronizer. Unlike the activity provider, it is not given a
     * logger in initLogging.
     */
    private DBDataProvider categoryDataProvider = null;
    /**
     * Created in initLogging right after the activity synchronizer. It receives the same settings
     * from every control.
     */
    private CategoryDataSynchronizer categorySynchronizer;

    //----------------------------- Demo GUI --------------------------------------//

    private final JPanel contentPanel = new JPanel(new BorderLayout(0, 5));
    /**
     * Laid out left to right with 5-pixel vertical gaps. The constructor fills it in display
     * order.
     */
    private final JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
    /**
     * Starts at 1000 and steps by 1000 within 0 to 100000. The start value matches the fixed 1000
     * that both create methods set, so the display agrees with the synchronizers until the user
     * changes it.
     */
    private final JSpinner pollIntervalSpinner = new JSpinner(new SpinnerNumberModel(1000, 0, 100000, 1000));
    /**
     * Its action reads this box's own selection, so pausing and resuming both follow the tick
     * state.
     */
    private final JCheckBox pauseCheckBox = new JCheckBox(new PauseQueueAction());
    /**
     * Its selection is read when the synchronizers are created, and again on each toggle.
     */
    private final JCheckBox autoWriteCheckBox = new JCheckBox(new WriteToDatabaseAction());
    /**
     * Ranges 0 to 1000 in steps of 10. Synchronizers get an action delay only when this value
     * changes.
     */
    private final JSpinner actionDelaySpinner = new JSpinner(new SpinnerNumberModel(0, 0, 1000, 10));
    /**
     * Each entry pairs a label with an Integer passed directly to setCoalescingMode on both
     * synchronizers.
     */
    private final JComboBox coalescingCombo = new JComboBox(new NameValuePair[] {
            new NameValuePair("None", new Integer(1500)),
            new NameValuePair("Adjacent", new Integer(1501)),
            new NameValuePair("Reorder", new Integer(1502))});

    /**
     * Hosts the date area whose interaction and mouse events open the popup menu.
     */
    private final DateAreaBean dateAreaBean = new DateAreaBean();

    /**
     * One row of four equal columns with 5-pixel gaps, one column per log panel.
     */
    private final JPanel logPanels = new JPanel(new GridLayout(1, 4, 5, 0));

    /**
     * Each of these four panels is fed by exactly one LogHandler, created in initLogging.
     */
    private final LogPanel dbLogPanel = new LogPanel("Database Log");
    private final LogPanel synchronizerLogPanel = new LogPanel("Synchronizer Log");
    private final LogPanel connectionLogPanel = new LogPanel("Connection Log");
    private final LogPanel depositoryLogPanel = new LogPanel("Activity Depository Log");

    /**
     * Creates the connection provider and both synchronizers as well as the loggers. It must run
     * after autoWriteCheckBox has its initial state, because the create methods read that box.
     */
    private void initLogging()
    {
        // Create the pooled connection provider; exit if the database can't be reached
		try {
            // Credentials, driver class and JDBC URL can each be overridden through system
            // properties. The literal defaults are used only when a property is absent.
            String username = System.getProperty("dbconnect.user", "demo_user");
            String password = System.getProperty("dbconnect.password", "CHANGE_ME");
            connectionProvider = new PooledConnectionProvider(System.getProperty("dbconnect.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver"), System.getProperty("dbconnect.url", "jdbc:sqlserver://db.example;databaseName=Calendar"), username, password);
		} catch (SQLException e) {
			// Without a connection provider nothing in the demo can work, so the trace is printed
			// and the JVM exits with status 1.
			e.printStackTrace();
			System.exit(1);
		}

        // Create synchronizers
		activitySynchronizer = createActivitySynchronizer();
		// Both create methods use connectionProvider, so this must come after the provider is
		// built above.
		categorySynchronizer = createCategorySynchronizer();

        // Attach loggers to provider, synchronizer, depository and connection
		Level logLevel = Level.FINE;

		// All four loggers and handlers start at FINE, matching the first level entry in each
		// panel's combo. Logger.getLogger returns the same named logger on repeat calls, so each
		// constructor call adds another handler to it.
		Logger logger = Logger.getLogger("dblogger");
		logger.addHandler(new LogHandler(dbLogPanel, logLevel, "DB", logger));
		// activityDataProvider was assigned as a side effect of createActivitySynchronizer, which
		// is why this line can only follow that call.
		activityDataProvider.setLogger(logger);

		logger = Logger.getLogger("synclogger");
		logger.addHandler(new LogHandler(synchronizerLogPanel, logLevel, "SYNC", logger));
        activitySynchronizer.setLogger(logger);

		logger = Logger.getLogger("deplogger");
		logger.addHandler(new LogHandler(depositoryLogPanel, logLevel, "DEP", logger));
        // The depository is a process-wide singleton, so this logger receives depository messages
        // from the whole application.
        ActivityDepository.getInstance().setLogger(logger);

        logger = Logger.getLogger("conlogger");
		logger.addHandler(new LogHandler(connectionLogPanel, logLevel, "CON", logger));
        // Connection pool messages go to the "CON" panel.
        connectionProvider.setLogger(logger);
    }

    /**
     * Creates a new activity synchronizer
     *
     * @return activity synchronizer
     */
    private ActivityDataSynchronizer createActivitySynchronizer()
    {
        // Stored in a field rather than a local variable so initLogging can attach a logger after
        // this method returns.
        activityDataProvider = new DBDataProvider(connectionProvider, activityMappingList);
        ActivityDataSynchronizer activitySynchronizer = new ActivityDataSynchronizer(activityDataProvider, null);
        // Reads the checkbox once here; later changes reach the synchronizer through
        // WriteToDatabaseAction.
        activitySynchronizer.setAutoWrite(autoWriteCheckBox.isSelected());
        // Hard-coded to agree with the poll interval spinner's initial value of 1000.
        activitySynchronizer.setPollInterval(1000);
        return activitySynchronizer;
    }

    /**
     * Creates a new category synchronizer
     *
     * @return category synchronizer
     */
    private CategoryDataSynchronizer createCategorySynchronizer()
    {
        // Shares the same connection pool as the activity provider, but maps onto the category
        // tables.
        categoryDataProvider = new DBDataProvider(connectionProvider, categoryMappingList);
        CategoryDataSynchronizer categorySynchronizer = new CategoryDataSynchronizer(categoryDataProvider);
        // Starts with the same auto-write and poll interval as the activity synchronizer, so both
        // queues behave alike from the start.
        categorySynchronizer.setAutoWrite(autoWriteCheckBox.isSelected());
        categorySynchronizer.setPollInterval(1000);
        return categorySynchronizer;
    }

    /**
     * Creates the activity table, its join tables, both update tables and the category table on
     * one borrowed connection. The first SQLException skips every later step and is only printed.
     */
    private void createTables()
    {
	    Connection connection = null;
	    try {
            connection = connectionProvider.borrowConnection();
            // The "id" key refers to the column defined by the IDMapping in activityMappings.
            DBUtil.createTable(connection, activityMappingList, true, "PRIMARY KEY (id)");
            DBUtil.createIDToManyTables(connection, activityMappingList, true,"PRIMARY KEY (activity_id, category_id)");
            DBUtil.createUpdateTable(connection, activityMappingList, true, "PRIMARY KEY (auto)");
            DBUtil.createUpdateTable(connection, categoryMappingList, true, "PRIMARY KEY (auto)");
            DBUtil.createTable(connection, categoryMappingList, true, "PRIMARY KEY (id)");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        finally {
            // Runs whether or not a step failed, so the borrowed connection goes back to the pool.
            // The null check covers borrowConnection itself throwing.
            if(connection != null) connectionProvider.returnConnection(connection);
        }
    }

    /**
     * Empties the main, update and join tables of both lists without dropping them. As in
     * createTables, an SQLException stops the remaining deletes.
     */
    private void deleteAllData()
    {
        Connection connection = null;
        try {
            connection = connectionProvider.borrowConnection();
            DBUtil.deleteDataInTable(connection, activityMappingList.getName());
            DBUtil.deleteDataInTable(connection, activityMappingList.getUpdateMapping().getTableName());
            DBUtil.deleteDataInTable(connection, categoryUpdateMapping.getTableName());
            DBUtil.deleteDataInTable(connection, categoryMappingList.getName());

            // Only the activity list has to-many mappings. Each mapping's name is used as the join
            // table to clear, for example "activity_category".
            IDToManyPropertyMapping[] idToManyMappings = activityMappingList.getIDToManyPropertyMappings();
            for(int i = 0; i < idToManyMappings.length; i++) {
                DBUtil.deleteDataInTable(connection, idToManyMappings[i].getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        finally {
            if(connection != null) connectionProvider.returnConnection(connection);
        }
    }
    
    /**
     * Pauses both synchronizers, empties the depository and resets them, then passes the values
     * the pausing calls returned back to setPaused. This restores whatever pause state each had
     * before the reload.
     */
    private void reloadActivities()
    {
        boolean isPaused = activitySynchronizer.setPaused(true);
        boolean isCatsPaused = categorySynchronizer.setPaused(true);
        ActivityDepository.getInstance().removeAllBrokedActivities();
        activitySynchronizer.reset();
        categorySynchronizer.reset();
        activitySynchronizer.setPaused(isPaused);
        categorySynchronizer.setPaused(isCatsPaused);
    }

    /**
     * Order matters: widgets are laid out and given their start values, then initLogging creates
     * the synchronizers. Only after that are listeners attached, since they call the
     * synchronizers.
     */
    public ConnectedCalendar()
    {
        super("Connected Calendar Demo");

        // Installs the shared static shape for all shapes before the date area renders.
        DefaultAShapeProvider.setShapeGlobally(defaultShape, null);

        controlPanel.add(new JLabel(" Poll Interval (millis): "));
        controlPanel.add(pollIntervalSpinner);
        controlPanel.add(Box.createHorizontalStrut(20));
        controlPanel.add(pauseCheckBox);
        controlPanel.add(Box.createHorizontalStrut(20));
        controlPanel.add(autoWriteCheckBox);
        controlPanel.add(Box.createHorizontalStrut(20));
        controlPanel.add(new JLabel("Db Action Delay (millis): "));
        controlPanel.add(actionDelaySpinner);
        controlPanel.add(Box.createHorizontalStrut(20));
        controlPanel.add(new JLabel("Db Action Coalesce Mode: "));
        controlPanel.add(coalescingCombo);

        logPanels.add(dbLogPanel);
        logPanels.add(synchronizerLogPanel);
        logPanels.add(connectionLogPanel);
        logPanels.add(depositoryLogPanel);

        contentPanel.add(controlPanel, BorderLayout.NORTH);
        contentPanel.add(dateAreaBean, BorderLayout.CENTER);
        contentPanel.add(logPanels, BorderLayout.SOUTH);
        contentPanel.setBorder(new EmptyBorder(7, 7, 7, 7));
        setContentPane(contentPanel);

        // Index 1 is "Adjacent". This runs before the combo listener is added and before the
        // synchronizers exist, so it only sets the shown choice.
        coalescingCombo.setSelectedIndex(1);
        // Must precede initLogging because both create methods read this selection. Calling
        // setSelected fires no ActionEvent, so WriteToDatabaseAction does not run here.
        autoWriteCheckBox.setSelected(true);
        initLogging();

        dateAreaBean.setBorder(new LineBorder(Color.LIGHT_GRAY));
        // Interaction commands whose value equals "popupTriggger" open the menu. The source event
        // is cast to MouseEvent for its point and coordinates.
        dateAreaBean.getDateArea().addInteractionListener(new InteractionListener() {
            public void interactionOccured(InteractionEvent e) {
                if(e.getCommand().getValue().equals("popupTriggger")) {
	                showPopupMenu((MouseEvent) e.getSourceEvent());
                }
            }
        });
        // The value 20 is passed as the date area's activity layout delay.
        dateAreaBean.getDateArea().setActivityLayoutDelay(20);
        pollIntervalSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // The model was built from int arguments, so the value is an Integer and the cast
                // holds. Each change is applied to both synchronizers.
                int pollInterval = ((Integer) pollIntervalSpinner.getValue()).intValue();
                activitySynchronizer.setPollInterval(pollInterval);
                categorySynchronizer.setPollInterval(pollInterval);
            }
        });

        actionDelaySpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Same pattern as the poll spinner: one value goes to both synchronizers.
                int actionDelay = ((Integer) actionDelaySpinner.getValue()).intValue();
                activitySynchronizer.setActionDelay(actionDelay);
                categorySynchronizer.setActionDelay(actionDelay);
            }
        });

        coalescingCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                    // Unwraps the Integer stored in the chosen NameValuePair and sends it to both
                    // synchronizers.
                    Integer coalescingMode = (Integer) ((NameValuePair) coalescingCombo.getSelectedItem()).getValue();
                    activitySynchronizer.setCoalescingMode(coalescingMode.intValue());
                    categorySynchronizer.setCoalescingMode(coalescingMode.intValue());
            }
        });

        // Add mouse listener
        // On right click / popup trigger, show custom menu 
        dateAreaBean.getDateArea().addMouseListener(new MouseHandler());
    }

    /**
     * Forwards both press and release to showPopupMenu because Swing reports the popup trigger on
     * press on some platforms and on release on others.
     */
    private class MouseHandler implements MouseListener
    {
        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            showPopupMenu(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopupMenu(e);
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

	/**
	 * Written on every press or release, not only on popup triggers. The menu actions read it to
	 * find the slot or activity under the click.
	 */
	private transient Point lastPoint = null;

    /**
     * Records the point before checking the trigger, then builds a new menu on each trigger and
     * shows it at the click position on the source component.
     */
    private void showPopupMenu(MouseEvent e)
    {
	    lastPoint = e.getPoint();
        if(e.isPopupTrigger()) {
            JPopupMenu popupMenu = new JPopupMenu();
            popupMenu.add(new CreateActivityAction());
            popupMenu.add(new DeleteActivityAction());
            popupMenu.addSeparator();
            popupMenu.add(new ChangeTitleAction());
            popupMenu.add(new ReloadActivitiesAction());
            popupMenu.add(new RecreateTablesAction());
            popupMenu.add(new DeleteAllActivitiesAction());

            popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
        }
    }

    //----------------------------- Actions --------------------------------------//

    private class CreateActivityAction extends AbstractAction
    {
        public CreateActivityAction()
        {
            super("Create Activity");
        }

        public void actionPerformed(ActionEvent e)
        {
			// Maps the stored click point to the date range of the slot under it. Only its start
			// millis are used.
			MutableDateRange slot = dateAreaBean.getDateArea().getDateRangeForPoint(lastPoint, false, false, false);
            // The new range starts at the slot start. The remaining constructor arguments are
            // passed exactly as written.
            ImmutableDateRange dateRange = new ImmutableDateRange(slot.getStartMillis(), 44, 2, null, null);
            // The id is a random Integer from 0 to Integer.MAX_VALUE - 1, because Math.random() is
            // below 1.
            Activity activity = new DefaultActivity(dateRange, new Integer((int) (Math.random() * Integer.MAX_VALUE)));
            activity.setSummary("This is the summary");
            activity.setDescription("This is a description");
            // Adding through the depository, not the view, is what lets the activity synchronizer
            // see and store the new activity.
            ActivityDepository.getInstance().addBrokedActivity(activity, ConnectedCalendar.class, 3);
        }
    }

    private class DeleteActivityAction extends AbstractAction
    {
        public DeleteActivityAction() {
            super("Delete Activity");
        }

        public void actionPerformed(ActionEvent e) {
            // Returns null when no activity is drawn at the stored point, in which case nothing is
            // removed.
            ActivityView activityView = dateAreaBean.getDateArea().getActivityViewAt(lastPoint.x, lastPoint.y);
            if(activityView != null) {
                ActivityDepository.getInstance().removeBrokedActivity(activityView.getModel(), 4);
            }
        }
    }

    private class DeleteAllActivitiesAction extends AbstractAction
    {
        public DeleteAllActivitiesAction() {
            super("Delete All Activities");
        }

        /**
         * Clears the tables first, then reloads so the depository is emptied and both
         * synchronizers reset against the now-empty tables.
         */
        public void actionPerformed(ActionEvent e) {
            deleteAllData();
            reloadActivities();
        }
    }

    private class PauseQueueAction extends AbstractAction
    {
        public PauseQueueAction() {
            super("Pause Synchronizer Queue");
        }

        public void actionPerformed(ActionEvent e) {
            // Both synchronizers follow the same checkbox, so they are always paused or resumed
            // together.
            activitySynchronizer.setPaused(pauseCheckBox.isSelected());
            categorySynchronizer.setPaused(pauseCheckBox.isSelected());
        }
    }

    private class WriteToDatabaseAction extends AbstractAction
    {
        public WriteToDatabaseAction() {
            super("Write to Database");
        }

        public void actionPerformed(ActionEvent e) {
            // Toggling the box switches database writes on or off for both synchronizers at once.
            activitySynchronizer.setAutoWrite(autoWriteCheckBox.isSelected());
            categorySynchronizer.setAutoWrite(autoWriteCheckBox.isSelected());
        }
    }

    private class ChangeTitleAction extends AbstractAction
    {
        public ChangeTitleAction() {
            super("Change Title...");
        }

        public void actionPerformed(ActionEvent e) {
            // The action does nothing if the click was not on an activity, or if the dialog is
            // cancelled (null). An empty entry is still applied as the new summary.
            ActivityView view = dateAreaBean.getDateArea().getActivityViewAt(lastPoint.x, lastPoint.y);
            if(view == null) return;
            String name = JOptionPane.showInputDialog(ConnectedCalendar.this, "Please enter a summary");
            if(name == null) return;
            // Changes the model directly. Any database write of the change is left to the
            // synchronizer.
            view.getModel().setSummary(name);
        }
    }

    private class ReloadActivitiesAction extends AbstractAction
    {
        public ReloadActivitiesAction() {
            super("Reload All Activities");
        }

        public void actionPerformed(ActionEvent e) {
            reloadActivities();
        }
    }

    private class RecreateTablesAction extends AbstractAction
    {
        public RecreateTablesAction() {
            super("(Re)create Tables");
        }

        public void actionPerformed(ActionEvent e) {
            // Runs the same create calls used for first setup, on a newly borrowed connection.
            createTables();
        }
    }

    //----------------------------- Logging --------------------------------------//

	private static class LogHandler extends Handler implements Runnable
	{
		/**
		 * Formats times as hours.minutes.seconds:millis in a fixed time zone. It is only used
		 * inside run, which always executes on the event dispatch thread.
		 */
		private final SimpleDateFormat dateFormat = new SimpleDateFormat("HH.mm.ss:SSS");
		private final LogPanel logPanel;
        private final String logName;

		/**
		 * Hands the record from publish to run, since Runnable.run takes no arguments.
		 */
		private LogRecord currentRecord = null;
		private final Logger logger;

		/**
		 * Sets the level on both the logger and this handler, so records are filtered at both
		 * stages. The combo listener keeps both levels in step.
		 */
		private LogHandler(LogPanel logPanel, Level logLevel, String logName, Logger logger)
		{
			this.logPanel = logPanel;
            this.logName = logName;
            this.logger = logger;
			this.logger.setLevel(logLevel);
			setLevel(logLevel);

			dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));

			logPanel.getLevelSelector().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each combo entry carries a java.util.logging.Level as its value, so the cast
					// holds.
					Level level = (Level) ((NameValuePair) logPanel.getLevelSelector().getSelectedItem()).getValue();
					setLevel(level);
                    logger.setLevel(level);
				}
			});
		}

		/**
		 * Skips records while the panel is not on screen. Off the event dispatch thread it uses
		 * invokeAndWait, which blocks the logging thread until the line is appended; on that
		 * thread it appends directly.
		 */
		public void publish(LogRecord record)
		{
			if(logPanel.isShowing()) {
				if(isLoggable(record)) {
					currentRecord = record;
					try {
						if(!SwingUtilities.isEventDispatchThread()) {
							SwingUtilities.invokeAndWait(this);
						} else run();
					} catch (Exception e) {
						// Covers the interrupt and invocation exceptions of invokeAndWait. A
						// failure loses that single line without stopping logging.
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Appends one line such as "14.03.07:512 - DB message" to the end of the document, then
		 * may move the caret to keep the newest line in view.
		 */
		public void run()
		{
			final JTextComponent comp = logPanel.getTextComponent();
			final Document doc = comp.getDocument();
			try {
                doc.insertString(doc.getLength(), dateFormat.format(new Date( currentRecord.getMillis())) + " - " + logName  + " " + currentRecord.getMessage() + "\n", null);

                // Looks for a scroll pane among logPanel's ancestors; when none is found the caret
                // is left where it is.
                JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, logPanel);
				if(scrollPane != null) {
					JScrollBar bar = scrollPane.getVerticalScrollBar();
					// Follows new output only when the view is within 30 pixels of the bottom. For
					// example, value 470 + visible 100 + 30 = 600 meets a maximum of 600, so it
					// scrolls; at value 400 it does not, leaving older lines readable.
					if(bar.getValue() + bar.getVisibleAmount() + 30 >= bar.getMaximum()) {
						comp.setCaretPosition(doc.getLength());
					}
				}

			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Lines are written straight to the document, so there is nothing to flush or release.
		 */
		public void flush() {}
		public void close() throws SecurityException {}
	}

	/**
	 * Holds a level combo, a clear button and a scrollable text area. The panel itself listens to
	 * the clear button.
	 */
	private static class LogPanel extends JPanel implements ActionListener
	{
		private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 7));
		/**
		 * Entry order matters: index 0 is FINE, which matches the starting level that initLogging
		 * gives every logger.
		 */
		private final JComboBox levelCombo = new JComboBox(new NameValuePair[] {
				new NameValuePair("Fine", Level.FINE),
				new NameValuePair("Finer", Level.FINER),
				new NameValuePair("Finest", Level.FINEST),
                new NameValuePair("Warnings", Level.WARNING),
				new NameValuePair("Off", Level.OFF)});
		private final JButton clearButton = new JButton("Clear");
		private final JTextArea logArea = new JTextArea();

		public LogPanel(String labelText)
		{
			super(new BorderLayout());

			clearButton.setMargin(new Insets(1, 2, 1, 2));
			buttonPanel.add(new JLabel(" " + labelText + ":"));
			buttonPanel.add(levelCombo);
			buttonPanel.add(Box.createHorizontalStrut(5));
			buttonPanel.add(clearButton);

			// These column and row counts set the text area's preferred size, which the grid row
			// of log panels uses for its height.
			logArea.setColumns(20);
			logArea.setFont(new Font("Tahoma", Font.PLAIN, 11));
			logArea.setRows(25);
			JScrollPane scrollPane = new JScrollPane(logArea);

			add(buttonPanel, BorderLayout.NORTH);
			add(scrollPane, BorderLayout.CENTER);

			clearButton.addActionListener(this);
		}

		/**
		 * Empties the text area. This clears only the display and does not change the logger or
		 * its level.
		 */
		public void actionPerformed(ActionEvent e) {
			logArea.setText("");
		}

		public JTextComponent getTextComponent() {
			return logArea;
		}

		public JComboBox getLevelSelector() {
			return levelCombo;
		}
	}

	//----------------------------- Main --------------------------------------//

    public static void main(String[] args)
    {
        // If the system look and feel cannot be set, the trace is printed and Swing keeps its
        // default look.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Construction opens the pool and starts both synchronizers. If the database cannot be
        // reached, the JVM exits before the frame appears.
        ConnectedCalendar cal = new ConnectedCalendar();
        // Closing the window ends the JVM, which also stops the synchronizers' polling.
        cal.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        cal.setSize(1000, 750);
        cal.setLocationRelativeTo(null);
        cal.setVisible(true);
    }
}
