/*
 * Exercises database-backed synchronizers for calendar activities and categories. main builds a
 * pooled connection provider from system properties and has the two setup methods map object
 * properties to table columns, optionally creating tables and clearing old rows. It then drives a
 * randomized add, change and remove loop on the activity repository while the synchronizer
 * auto-writes and polls, and finally flushes and shuts down both synchronizers. The static
 * connectionProvider is shared by the setup methods and the queued CHECKPOINT action, so it must
 * be assigned before they run. testCategories and concurrencyCatTest run similar loads against the
 * category repository.
 */
package com.solterio.demo.dbconnect;

import com.solterio.calendar.activity.AbstractActivity;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.dbconnect.ActivityDataSynchronizer;
import com.solterio.dbconnect.CategoryDataSynchronizer;
import com.solterio.dbconnect.ConcurrentUpdateEvent;
import com.solterio.dbconnect.ConcurrentUpdateListener;
import com.solterio.dbconnect.DBDataProvider;
import com.solterio.dbconnect.DBUtil;
import com.solterio.dbconnect.DataProvider;
import com.solterio.dbconnect.PooledConnectionProvider;
import com.solterio.dbconnect.PropertyMappingList;
import com.solterio.dbconnect.actions.DataAction;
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
import com.solterio.util.ExceptionEvent;
import com.solterio.util.ExceptionListener;
import com.solterio.util.dates.ImmutableDateRange;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Random;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

public class DBConnectTester {
    public static final StringBuffer logBuffer = new StringBuffer();

    /**
     * Shared by testActivities and testCategories, both to pick an action per iteration and to
     * generate IDs and pick existing entries.
     */
    static Random random = new Random();
    /**
     * Assigned once in main; setupActivitySynchronizer, setupCategorySynchronizer and the
     * CHECKPOINT action all borrow connections from it, so calling them before main assigns it
     * would dereference null.
     */
    static PooledConnectionProvider connectionProvider = null;
    /**
     * Passed to both ActivityDepository.getInstance and the ActivityDataSynchronizer constructor,
     * so the repository and the synchronizer are looked up by the same source name.
     */
    static String sourceName = null;

    public static void main(String[] args) {
        // Both repositories are restricted to Integer IDs, which matches the Integer element class
        // given to the StringArrayMapping instances that parse stored ID lists.
        CategoryDepository.setEnforceIDClass(Integer.class);
        ActivityDepository.getInstance(sourceName).setEnforceIDClass(Integer.class);

        boolean doCategories = false;
        boolean setupTables = true;
        boolean clearDB = false;

        try {
            // Driver, URL, user and password come from the dbconnect.* system properties, falling
            // back to the built-in defaults when a property is unset.
            connectionProvider = new PooledConnectionProvider(System.getProperty("dbconnect.driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
                    System.getProperty("dbconnect.url", "jdbc:sqlserver://dbhost.example;databaseName=Calendar"), System.getProperty("dbconnect.user", "db_user"), System.getProperty("dbconnect.password", "db_password"));
        } catch (SQLException e) {
            e.printStackTrace();
            // Exiting here means connectionProvider is never null for the code below.
            System.exit(1);
        }

        connectionProvider.addExceptionListener(new ExceptionListener() {
            public void exceptionThrown(ExceptionEvent e) {
                System.out.println("Exception thrown: " + e.getMessage() + "\n");
                // The cast assumes every exception reported by the connection provider is an
                // SQLException, so the vendor error code can be printed.
                System.out.println("Error Code: " + ((SQLException)e.getException()).getErrorCode());
                e.getException().printStackTrace();
            }
        });

        ActivityDataSynchronizer actSynch = setupActivitySynchronizer(setupTables, clearDB);
        CategoryDataSynchronizer catSynch = setupCategorySynchronizer(setupTables, clearDB);
        catSynch.addExceptionListener(new ExceptionListener() {
            public void exceptionThrown(ExceptionEvent e) {
                System.out.println("Exception thrown: " + e.getMessage() + "\n");
                e.getException().printStackTrace();
            }
        });

        // Both the logger and its ConsoleHandler are set to FINEST because a ConsoleHandler
        // filters at INFO by default and would otherwise drop the synchronizer's fine-grained
        // messages.
        Logger logger = Logger.getLogger("mylogger");
        logger.setLevel(Level.FINEST);
        ConsoleHandler h2 = new ConsoleHandler();
        h2.setLevel(Level.FINEST);
        logger.addHandler(h2);
        actSynch.setLogger(logger);
        actSynch.setPaused(false);

        // Polls every 1000 ms and runs 500 iterations; start and end sleep are both 100, so each
        // iteration sleeps a constant 100 ms.
        testActivities(actSynch, 1000, 500, 100, 100);

        actSynch.setPaused(false);

        if(doCategories) {
            // Queues an action on the category synchronizer that sends a CHECKPOINT statement
            // through its own borrowed connection rather than through the dataProvider argument.
            catSynch.addDataAction(new DataAction(-1, null, null) {
                public void doAction(DataProvider dataProvider) throws Exception {
                    Connection conn = null;
                    Statement stmt = null;
                    try {
                        conn = connectionProvider.borrowConnection();
                        stmt = conn.createStatement();
                        stmt.execute("CHECKPOINT");
                    } catch (SQLException ex) {
                        ex.printStackTrace();
                        return;
                    } finally {
                        // The finally block still runs after the return in the catch, so the
                        // statement is closed and the connection goes back to the pool on both
                        // paths.
                        if (stmt != null) stmt.close();

                        connectionProvider.returnConnection(conn);
                    }
                }
            });
        }

        // Flushes pending category and activity writes before each synchronizer is flushed again
        // and shut down with an argument of 1000.
        catSynch.flush();
        actSynch.flush();

        catSynch.flushAndShutdown(1000);
        actSynch.flushAndShutdown(1000);

        System.out.println("Done.");
    }


    // testing concurrent updates
    public static void concurrencyCatTest(CategoryDataSynchronizer catSynch) {
        catSynch.setAutoWrite(true);
        // Creates one category with the fixed ID 1 and registers it, so each instance of this test
        // works on the same database row.
        Category c = new Category(new Integer(1), "concurrtest", null);
        CategoryDepository.addBrokedCategory(c, DBConnectTester.class, 0);
        catSynch.getDataProvider().addConcurrentUpdateListener(new ConcurrentUpdateListener() {
            public void cuncurrentUpdateOccured(ConcurrentUpdateEvent e) {
                System.out.println("lost for: " + e.getUpdatingObjectID());
                // Any concurrent update reported for this provider is answered with action code 0
                // after the losing object's ID is printed.
                e.setActionToTake(0);
            }
        }, false);

        // Loops until the process is killed, renaming the category every five seconds so that
        // auto-write sends each new name and conflicts with other writers surface through the
        // listener.
        while (true) {
            try {Thread.sleep(5000);} catch(InterruptedException ex) {;}
            System.out.println("Current Name: " + c.getName());
            c.setName("test_" + Math.random());
            System.out.println("Set");
        }
    }

    public static ActivityDataSynchronizer setupActivitySynchronizer(boolean createTables, boolean deleteData) {
        // The activity table holds the ID, the affected start and end millis, the date range,
        // recurrence as XML, categories as a comma-separated Integer list, the text fields,
        // last-modified, status and version.
        PropertyMapping idMapping = new IDMapping("id", 1001, AbstractActivity.PROP_ID_OBJECT);
        PropertyMapping startMapping = new ActivityAffectedMapping("affect_start_millis", true);
        PropertyMapping endMapping = new ActivityAffectedMapping("affect_end_millis", false);
        PropertyMapping rangeMapping = new DateRangeMapping("base_date_range", AbstractActivity.BASE_DATE_RANGE);
        PropertyMapping recurrMapping = new XMLDelegateMapping("recurrence", 10000, AbstractActivity.PROP_RECURRENCE);
        PropertyMapping catMapping = new StringArrayMapping("categories", AbstractActivity.PROP_CATEGORY_IDS, Integer.class, ',');
        PropertyMapping summMapping = new SimplePropertyMapping("summary", AbstractActivity.PROP_SUMMARY, -1, 10000, 1006);
        PropertyMapping descMapping = new SimplePropertyMapping("description", AbstractActivity.PROP_DESCRIPTION, -1, 10000, 1006);
        PropertyMapping locMapping = new SimplePropertyMapping("location", AbstractActivity.PROP_LOCATION, -1, 10000, 1006);
        PropertyMapping lModMapping = new LastModifiedMapping("last_modified", AbstractActivity.PROP_LAST_MODIFIED_MILLIS);
        PropertyMapping statMapping = new StatusMapping("status");
        PropertyMapping verMapping = new VersionMapping("version");
        PropertyMapping[] mappings = {idMapping, startMapping, endMapping, rangeMapping, recurrMapping, catMapping, summMapping, descMapping, locMapping, lModMapping, statMapping, verMapping};

        // Category IDs are also mapped into the activity_category join table, one INTEGER
        // category_id row per category, keyed back to the activity by activity_id.
        SimplePropertyMapping catIDMapping = new SimplePropertyMapping("category_id", AbstractActivity.PROP_CATEGORY_IDS, java.sql.Types.INTEGER, 10000, 1001);
        IDToManyPropertyMapping activityCategoryMapping = new IDToManyPropertyMapping("activity_category", "activity_id", catIDMapping);


        // The activity_updates table uses an "auto" key column and an id column for the changed
        // object; its primary key is set to auto at creation.
        UpdateMapping updateMapping = new UpdateMapping("activity_updates", "auto", "id");
        PropertyMappingList mappingList = new PropertyMappingList("activity", mappings, activityCategoryMapping, updateMapping);

        DataProvider dataProvider = new DBDataProvider(connectionProvider, mappingList);
        ActivityDataSynchronizer synch = new ActivityDataSynchronizer(dataProvider, sourceName);
        Connection conn = null;
        try {
            conn = connectionProvider.borrowConnection();
            // create tables if necessary
            if (createTables) {
                // Tables are created in the order main table, join tables, update table; the last
                // argument of each call supplies the primary key clause, and the join table's
                // composite key allows each activity and category pair only once.
                DBUtil.createTable(conn, mappingList, true, "PRIMARY KEY (id)");
                DBUtil.createIDToManyTables(conn, mappingList, true, "PRIMARY KEY (activity_id, category_id)");
                DBUtil.createUpdateTable(conn, mappingList, true, "PRIMARY KEY (auto)");
            }
            // delete old data
            if (deleteData) {
                // Clears the main table, the update table and every join table listed by the
                // mapping list.
                DBUtil.deleteDataInTable(conn, mappingList.getName());
                DBUtil.deleteDataInTable(conn, mappingList.getUpdateMapping().getTableName());
                IDToManyPropertyMapping[] mapMappings = mappingList.getIDToManyPropertyMappings();
                for (int i =0; i<mapMappings.length; i++) DBUtil.deleteDataInTable(conn, mapMappings[i].getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // The synchronizer is returned even when table setup fails, so callers get a working
            // object whose tables may be missing or may still hold old rows.
            return synch;
        } finally {
            // The borrowed connection goes back to the pool on both the success and the failure
            // path.
            if (conn != null) connectionProvider.returnConnection(conn);
        }

        return synch;
    }

    /**
     * Same steps as setupActivitySynchronizer, but for categories, without join tables, and with
     * the update table created and cleared before the main table.
     */
    public static CategoryDataSynchronizer setupCategorySynchronizer(boolean createTables, boolean deleteData) {
        PropertyMapping idMapping = new IDMapping("id", 1001, Category.PROP_ID);
        PropertyMapping nameMapping = new SimplePropertyMapping("name", Category.PROP_NAME, -1, 10000, 1007);
        // Parent category IDs are stored as one comma-separated column parsed back into Integer
        // values.
        PropertyMapping parentsMapping = new StringArrayMapping("parents", Category.PROP_PARENT_IDS, Integer.class, ',');
        PropertyMapping lModMapping = new LastModifiedMapping("last_modified", Category.PROP_LAST_MODIFIED_MILLIS);
        PropertyMapping statMapping = new StatusMapping("status");
        PropertyMapping verMapping = new VersionMapping("version");
        PropertyMapping[] mappings = {idMapping, nameMapping, parentsMapping, lModMapping, statMapping, verMapping};
        UpdateMapping updateMapping = new UpdateMapping("category_updates", "auto", "id");
        // Null is passed for the join mapping because categories keep no one-to-many join table.
        PropertyMappingList mappingList = new PropertyMappingList("category", mappings, null, updateMapping);


        DataProvider dataProvider = new DBDataProvider(connectionProvider, mappingList);
        CategoryDataSynchronizer synch = new CategoryDataSynchronizer(dataProvider);
        Connection conn = null;
        try {
            conn = connectionProvider.borrowConnection();
            // create tables if necessary
            if (createTables) {
                DBUtil.createUpdateTable(conn, mappingList, true, "PRIMARY KEY (auto)");
                DBUtil.createTable(conn, mappingList, true, "PRIMARY KEY (id)");
            }

            // delete old data
            if (deleteData) {
                DBUtil.deleteDataInTable(conn, updateMapping.getTableName());
                DBUtil.deleteDataInTable(conn, mappingList.getName());
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return synch;
        } finally {
            if (conn != null) connectionProvider.returnConnection(conn);
        }

        return synch;
    }

    public static void testActivities(ActivityDataSynchronizer activitySynch, int pollFreq, int iterations, int sleepStart, int sleepEnd) {
        // With auto-write on, each repository change made by the loop is queued for the database
        // without explicit write calls, and polling reads back changes at pollFreq.
        activitySynch.setAutoWrite(true);
        activitySynch.setPollInterval(pollFreq);
        final ActivityDepository dep = ActivityDepository.getInstance();

        for (int i = 0; i < iterations; i++) {
            double rnd = random.nextDouble();

            // Roughly half of iterations add a new activity, and rnd from 0.3 to 0.5 changes one.
            // The final else removes one when rnd is below 0.3.
            if (rnd > 0.5) {
                // Each new activity gets a date range starting now and a random non-negative
                // Integer ID.
                ImmutableDateRange dr = new ImmutableDateRange(System.currentTimeMillis(), 43, 1, null, null);
                final Activity act = new DefaultActivity(dr, new Integer(random.nextInt(Integer.MAX_VALUE)));
                // Adds between 0 and 14 category IDs, each a random int that may be negative.
                int catCount = random.nextInt(15);
                for (int cc = 0; cc < catCount; cc++) {
                    act.addCategoryID(new Integer(random.nextInt()), 9999);
                }
                // Repository changes run later on the Swing event thread while this loop reads the
                // repository directly, so an activity added in one iteration may not yet appear to
                // later iterations.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dep.addBrokedActivity(act, DBConnectTester.class, 3);
                    }
                });
            } else if (rnd >= 0.3) {
                // Copied to a final local because the anonymous Runnable can only capture final
                // variables.
                final double rndFin = rnd;
                List acts = dep.getBrokedActivities();
                // A change needs at least two activities, whereas a removal below needs only one.
                if (acts.size() > 1) {
                    Activity act = null;
                    // Draws entries at random until one has a non-null ID; the loop never ends if
                    // every entry's ID is null.
                    while (true) {
                        act = (Activity)acts.get(random.nextInt(acts.size()));
                        if (act.getID() != null) break;
                    }
                    final Activity actFinal = act;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            actFinal.setSummary("Random: " + rndFin);
                        }
                    });
                }
            } else {
                List l = dep.getBrokedActivities();
                if (l.size() > 0) {
                    Activity activity = null;
                    while (true) {
                        activity = (Activity)l.get(random.nextInt(l.size()));
                        if (activity.getID() != null) break;
                    }

                    final Activity actFinal = activity;
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            dep.removeBrokedActivity(actFinal, 4);
                        }
                    });
                }
            }

            // Iterations left is printed as iterations minus i, so with 500 iterations it counts
            // from 500 down to 1 rather than to 0.
            System.out.println("Act count: " + dep.getBrokedActivityCount() + " , Queue length: " + activitySynch.getQueueLength() +
                    ", Iterations left: " + (iterations - i) + "-----------");


            try {
                // sleep time moves linearly from sleepStart towards sleepEnd over the iterations
                int millis = sleepStart + (int)((sleepEnd - sleepStart) * ((float)i / iterations));
                if (millis > 0) Thread.sleep(millis);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

        }
        // Requests one more poll after the loop so changes written by other clients are read back
        // once more.
        activitySynch.schedulePoll();

    }

    public static void testCategories(CategoryDataSynchronizer catSynch, int pollFreq, int iterations, int sleepStart, int sleepEnd) {
        catSynch.setAutoWrite(true);
        catSynch.setPollInterval(pollFreq);

        for (int i = 0; i < iterations; i++) {
            double rnd = random.nextDouble();

            // About 30% of iterations add a category, 30% (rnd above 0.4 up to 0.7) rename one,
            // and the remaining 40% remove one.
            if (rnd > 0.7) {
                Category c = new Category(new Integer(random.nextInt(Integer.MAX_VALUE)), "testcat", null);
                System.out.println("Test: Adding Cat: " + c.getId());
                CategoryDepository.addBrokedCategory(c, DBConnectTester.class, 3);
            } else if (rnd > 0.4) {
                List l = CategoryDepository.getBrokedCategories();
                if (l.size() > 1) {
                    Category c = null;
                    while (true) {
                        c = (Category)l.get(random.nextInt(l.size()));
                        if (c.getId() != null) break;
                    }

                    System.out.println("Test: Changing Cat: " + c.getId());
                    // Unlike testActivities, categories are added, renamed and removed directly on
                    // the calling thread, so each change is visible to the next iteration.
                    c.setName("Random: " + rnd);
                }
            } else {
                List l = CategoryDepository.getBrokedCategories();
                // Removal requires at least two categories, so the last remaining category is
                // never removed by this loop.
                if (l.size() > 1) {
                    Category c = null;
                    while (true) {
                        c = (Category)l.get(random.nextInt(l.size()));
                        if (c.getId() != null) break;
                    }
                    System.out.println("Test: Removing Cat: " + c.getId());
                    CategoryDepository.removeBrokedCategory(c, DBConnectTester.class, 4);
                }
            }

            // The line starts with a comma, matching the preceding Test: messages it follows on
            // the console.
            System.out.println(", Cat count: " + CategoryDepository.getBrokedCategoryCount() + " , Queue length: " + catSynch.getQueueLength() +
                    ", Iterations left: " + (iterations - i));
            try {
                // sleep time moves linearly from sleepStart towards sleepEnd over the iterations
                int millis = sleepStart + (int)((sleepEnd - sleepStart) * ((float)i / iterations));
                if (millis > 0) Thread.sleep(millis);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        catSynch.schedulePoll();

    }
}
