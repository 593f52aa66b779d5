/*
 * Lays out a category tree on the left of a split pane and a MainCalendarPanel on the right, and
 * passes both to MIGCalendarDelegate. An inner listener on the tree takes each mouse interaction,
 * opens the broker behind it, and acts only on category brokers. A right click on an instrument or
 * deployment category opens that entity's context menu. A left click on a deployment publishes a
 * selected or deselected EntityEvent on EventBus, and a selection also moves the calendar to the
 * deployment's time span. The main method is a manual test: it shows the pane in a frame, then
 * stores, updates, deletes and re-creates instruments on the event dispatch thread, pausing
 * between steps.
 */
package org.pritador.esp.gui.components;

import com.solterio.ashape.interaction.AShapeAnimatorBroker;
import com.solterio.ashape.interaction.CompositeBroker;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryInteractionBroker;
import com.solterio.util.PropertyKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.pritador.esp.Deployment;
import org.pritador.esp.Instrument;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.esp.util.ModelBuilder;
import org.pritador.persistence.EAO;

/**
 * A split pane that shows a tree of selectable ESP-related elements on the
 * left, and a main calendar panel on the right. Interaction between the tree
 * and the main calendar are handled by MIGCalendarDelegate.
 */
public class TreeAndCalendarSplitPane extends JSplitPane {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger (TreeAndCalendarSplitPane.class);

    // The category tree
    private final CategoryTreeBean espTree = new CategoryTreeBean ();

    // The main ESP calendar panel
    private final MainCalendarPanel mainCalendar = new MainCalendarPanel ();

    // The delegate responsible for the interaction between the tree and calendar
    private final MIGCalendarDelegate migCalendarDelegate;

    /**
     * Default constructor
     */
    public TreeAndCalendarSplitPane () {

        // Make the espTree look right
        espTree.setRootVisible (false);
        // With the root hidden, its children show as top-level nodes, and the handles let those
        // nodes be expanded and collapsed.
        espTree.setShowsRootHandles (true);
        // Only leaf categories can be selected by label; folder categories accept neither label
        // nor check-box selection.
        espTree.setLeafLabelSelectable (true);
        espTree.setFolderLabelSelectable (false);
        espTree.setFolderCheckSelectable (false);
        espTree.setCategoryAutoRevalidate (true);
        espTree.getTree ().setBorder (new EmptyBorder (4, 4, 4, 4));

        // The 200-pixel preferred width, against the calendar's 800, sets how the split first
        // divides the frame when it is packed.
        espTree.setPreferredSize (new Dimension (200, 10));

        final JScrollPane espTreeScrollPane = new JScrollPane (espTree);

        setLeftComponent (espTreeScrollPane);

        mainCalendar.setPreferredSize (new Dimension (800, 400));

        setRightComponent (mainCalendar);

        // The listener is an inner class, so it reaches espTree and mainCalendar of this pane when
        // it shows menus or changes the visible range.
        espTree.addInteractionListener (new ESPCategoryTreeInteractionListener ());

        // Initialize the calendar delegate
        migCalendarDelegate = new MIGCalendarDelegate (espTree, mainCalendar);

    }

    /**
     * Implementation of the MIG InteractionListener, used to listen for mouse
     * events on the categories in the ESP tree
     */
    public class ESPCategoryTreeInteractionListener implements InteractionListener {

        /**
         * Only events whose source is a MouseKeyInteractor are handled; any other source is
         * ignored. A CompositeBroker is opened and each broker it holds is handled in array order,
         * so one click can run several handlers.
         */
        @Override
        public void interactionOccured (final InteractionEvent ie) {

            final Object source = ie.getSource ();

            if (source instanceof MouseKeyInteractor) {

                final MouseKeyInteractor mki = (MouseKeyInteractor) source;

                InteractionBroker broker = mki.getInteractionBroker ();

                // The logger is shared with the handlers below; each step logs only at debug
                // level.
                logger.debug ("MouseKeyInteractor (" + mki + ") threw an IntercationEvent (" + ie + ")");

                // A broker that is not composite goes to handleBroker unchanged, including a null
                // broker, which handleBroker then skips.
                if (broker instanceof CompositeBroker) {
                    final CompositeBroker compositeBroker = (CompositeBroker) broker;
                    final InteractionBroker[] allBrokers = compositeBroker.getBrokers ();
                    for (int i = 0; i < allBrokers.length; i++) {
                        InteractionBroker currentBroker = allBrokers[i];
                        handleBroker (currentBroker, ie);
                    }
                }
                else {
                    handleBroker (broker, ie);
                }

            }

        }

        /**
         * Dispatches on the broker's type, testing Category, then Default, then AShapeAnimator
         * brokers. Only the first type that matches is handled, and brokers of any other type are
         * dropped.
         */
        private void handleBroker (final InteractionBroker broker, final InteractionEvent ie) {

            if (broker != null) {

                if (broker instanceof CategoryInteractionBroker) {
                    handleCategoryInteractionBroker ((CategoryInteractionBroker) broker, ie);
                }
                else if (broker instanceof DefaultInteractionBroker) {
                    handleDefaultInteractionBroker ((DefaultInteractionBroker) broker, ie);
                }
                else if (broker instanceof AShapeAnimatorBroker) {
                    handleAShapeAnimatorBroker ((AShapeAnimatorBroker) broker, ie);
                }
            }
        }

        /**
         * The category's CATEGORY_TYPE property picks the branch, and its ENTITY property holds
         * the instrument or deployment it stands for. A category with no CATEGORY_TYPE, or with
         * any other type value, gets no action.
         */
        private void handleCategoryInteractionBroker (final CategoryInteractionBroker categoryInteractionBroker,
                final InteractionEvent interactionEvent) {

            final Category category = categoryInteractionBroker.getCategory ();
            logger.debug ("CategoryInteractionBroker with category " + category);
            if (category.getProperty (PropertyKey.getKey ("CATEGORY_TYPE")) != null) {

                // For instrument categories only the context-menu gesture is handled; a left click
                // on an instrument does nothing here.
                if (category.getProperty (PropertyKey.getKey ("CATEGORY_TYPE")).equals ("CATEGORY_INSTRUMENT")) {
                    // Retrieve the associated Instrument from the Category's property
                    final Object associatedObject = category.getProperty (PropertyKey.getKey ("ENTITY"));

                    // The instanceof test also excludes null, so an ENTITY of the wrong type or a
                    // missing one ends the handling quietly.
                    if (associatedObject != null && (associatedObject instanceof Instrument)) {
                        if (interactionEvent.getSourceEvent () instanceof MouseEvent) {
                            final MouseEvent mouseEvent = (MouseEvent) interactionEvent.getSourceEvent ();
                            // Either the third button or the platform's popup trigger counts, so
                            // platforms that signal the menu in other ways still open it.
                            if (mouseEvent.getButton () == MouseEvent.BUTTON3 || mouseEvent.isPopupTrigger ()) {
                                // Show the instrument's context menu
                                final JPopupMenu instrumentContextMenu = new InstrumentContextMenu (
                                        (Instrument) associatedObject);
                                // The menu is placed at the event's x and y, taken as coordinates
                                // within espTree.
                                instrumentContextMenu.show (espTree, mouseEvent.getPoint ().x, mouseEvent.getPoint ().y);
                            }
                        }
                    }
                }
                else if (category.getProperty (PropertyKey.getKey ("CATEGORY_TYPE")).equals ("CATEGORY_DEPLOYMENT")) {
                    final Object associatedObject = category.getProperty (PropertyKey.getKey ("ENTITY"));

                    if (associatedObject != null && (associatedObject instanceof Deployment)) {

                        final Deployment associatedDeployment = (Deployment) associatedObject;
                        if (interactionEvent.getSourceEvent () instanceof MouseEvent) {
                            final MouseEvent mouseEvent = (MouseEvent) interactionEvent.getSourceEvent ();
                            // A left click publishes either a deselection or a selection; other
                            // buttons fall through to the context-menu test below.
                            if (mouseEvent.getButton () == MouseEvent.BUTTON1) {
                                // The check state is read after the click. Only an explicit false
                                // counts as deselection. A null state, meaning none is recorded,
                                // goes to the selected branch, and so does true. For example, a
                                // first click on a category that has no recorded state publishes
                                // "selected".
                                if (CategoryTreeBean.getCheckedState (espTree.getCheckSelectedKey (), category) != null
                                        && CategoryTreeBean.getCheckedState (espTree.getCheckSelectedKey (), category) == false) {

                                    logger.debug ("Deployment " + category.getName () + " was deselected");
                                    EventBus.publish (new EntityEvent (associatedDeployment, "deselected"));
                                }
                                else {
                                    // Sync the calendar's visible date range with this Deployment's start
                                    // and end times
                                    logger.debug ("Deployment " + category.getName () + " was selected");
                                    // The event is published before the calendar range changes, so
                                    // EventBus subscribers see the selection first.
                                    EventBus.publish (new EntityEvent (associatedDeployment, "selected"));
                                    // The calendar's visible range runs from the deployment's
                                    // start datetime to its end datetime.
                                    mainCalendar.setVisibleDateRange (associatedDeployment.getStartDatetime (),
                                            associatedDeployment.getEndDatetime ());
                                }
                            }
                            else if (mouseEvent.getButton () == MouseEvent.BUTTON3 || mouseEvent.isPopupTrigger ()) {

                                // Show the deployment's context menu
                                final JPopupMenu deploymentContextMenu = new DeploymentContextMenu (associatedDeployment, null);
                                // The deployment menu is placed at the click point in espTree, the
                                // same way as the instrument menu.
                                deploymentContextMenu.show (espTree, mouseEvent.getPoint ().x, mouseEvent.getPoint ().y);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Kept so that default brokers are recognised and logged rather than ignored silently.
         */
        private void handleDefaultInteractionBroker (final DefaultInteractionBroker defaultInteractionBroker,
                final InteractionEvent interactionEvent) {

            logger.debug ("DefaultInteractionBroker, nothing to do.");

        }

        /**
         * Only logs; animator brokers cause no change to the tree or calendar.
         */
        private void handleAShapeAnimatorBroker (final AShapeAnimatorBroker aShapeAnimatorBroker,
                final InteractionEvent interactionEvent) {

            logger.debug ("AShapeAnimatorBroker, nothing to do.");

        }

    }

    /**
     * Test method
     * 
     * @param args
     */
    public static void main (final String[] args) throws Exception {

        // Attempt to use a nice look and feel
        try {

            // Nimbus is chosen by class name. If it cannot be loaded, the stack trace is printed
            // and the frame uses the default look and feel.
            UIManager.setLookAndFeel ("javax.swing.plaf.nimbus.NimbusLookAndFeel");

        }
        catch (final Exception ex) {

            ex.printStackTrace ();

        }

        final JFrame controlFrame = new JFrame ();
        // Closing the test frame ends the whole JVM.
        controlFrame.setDefaultCloseOperation (JFrame.EXIT_ON_CLOSE);

        // The tree follows the data model, which must exist before the pane that asks for it
        DataModel.getInstance ();
        final TreeAndCalendarSplitPane splitPane = new TreeAndCalendarSplitPane ();

        controlFrame.setContentPane (splitPane);

        // pack sizes the frame from the preferred sizes set in the constructor.
        controlFrame.pack ();

        controlFrame.setVisible (true);

        // First, make two test deployments. The data model reads the instruments from the
        // database, so each step below stores its change through EAO before publishing it, on the
        // event dispatch thread as the instrument dialog and menu do: there the data model gets
        // the events and reads with the same entity manager.
        final Deployment testDeployment = ModelBuilder.createFullESPDeploymentWithAncillaryData (1000, true);
        // Kept here, as deleting the instrument unlinks it from its deployment
        final Instrument testEspInstrument = testDeployment.getInstrument ();

        // Created now but stored only in the last step. The new names keep it apart from the first
        // deployment in the tree.
        final Deployment testDeployment2 = ModelBuilder.createFullESPDeploymentWithAncillaryData (1000, true);
        testDeployment2.setName ("Inst2 Deployment");
        testDeployment2.getInstrument ().setName ("Instrument2");

        // All testing is going to take place via EventBus publishing.
        SwingUtilities.invokeAndWait (new Runnable () {

            public void run () {
                ModelBuilder.storeDeployment (testDeployment);
                // The event names the instrument, not the deployment, as created.
                EventBus.publish (new EntityEvent (testEspInstrument, "created"));
            }
        });
        // invokeAndWait returns only after the step has run, so each pause starts once the tree
        // has received the event. An interrupt only prints its trace and the test goes on.
        try {
            Thread.sleep (5000);
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace ();
        }
        SwingUtilities.invokeAndWait (new Runnable () {

            public void run () {
                // The name and colour change together, so a single merge and a single "updated"
                // event carry both.
                testEspInstrument.setName ("UpdatedESP");
                testEspInstrument.setColor (Color.CYAN);
                EAO.merge (testEspInstrument);
                EventBus.publish (new EntityEvent (testEspInstrument, "updated"));
            }
        });

        try {
            Thread.sleep (2000);
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace ();
        }
        SwingUtilities.invokeAndWait (new Runnable () {

            public void run () {
                // The removal is stored before "deleted" is published, and testEspInstrument still
                // holds the object for the next step.
                EAO.delete (testEspInstrument);
                EventBus.publish (new EntityEvent (testEspInstrument, "deleted"));
            }
        });

        try {
            Thread.sleep (2000);
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace ();
        }
        // The delete took the instrument's deployment with it, so the instrument comes back alone
        SwingUtilities.invokeAndWait (new Runnable () {

            public void run () {
                // The same object is inserted again and announced as "created", which tests
                // re-adding an instrument that was deleted before.
                EAO.insert (testEspInstrument);
                EventBus.publish (new EntityEvent (testEspInstrument, "created"));
            }
        });

        try {
            Thread.sleep (5000);
        }
        catch (final InterruptedException e1) {
            e1.printStackTrace ();
        }

        SwingUtilities.invokeAndWait (new Runnable () {

            public void run () {
                // Stores the second deployment and announces its instrument, so the tree ends up
                // with two instruments.
                ModelBuilder.storeDeployment (testDeployment2);
                EventBus.publish (new EntityEvent (testDeployment2.getInstrument (), "created"));
            }
        });

    }

}
