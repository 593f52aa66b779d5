package org.pritador.esp.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;
import org.pritador.esp.ApplicationConfiguration;
import org.pritador.esp.ProcessType;
import org.pritador.esp.gui.components.DeploymentExplorationSplitPane;
import org.pritador.esp.gui.components.DynamicStatusPanel;
import org.pritador.esp.gui.components.InstrumentDialog;
import org.pritador.esp.gui.components.PreferencesDialog;
import org.pritador.esp.gui.components.ProtocolTypeDialog;
import org.pritador.esp.gui.components.TreeAndCalendarSplitPane;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.models.DataModel;
import org.pritador.persistence.EAO;

/**
 * The main window of the ESP application: the instrument/deployment tree beside the calendar above
 * the deployment exploration pane, with the status bar at the bottom. Its menu reaches the screens
 * nothing else opens: a new instrument, the protocol types and the preferences.
 */
public class ESPMainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(ESPMainFrame.class);

    /** The java.util.prefs key under which the local data folder is kept */
    static final String PREFERENCE_LOCAL_DATA_DIRECTORY = "localDataDirectory";

    /** The name given to the application configuration when the preferences are first saved */
    static final String APPLICATION_CONFIGURATION_NAME = "ESP";

    /**
     * The node is per user and shared by every class in this package, so the key below must not be
     * reused there for anything else.
     */
    private final Preferences preferences = Preferences.userNodeForPackage(ESPMainFrame.class);

    private File localDataDirectory;
    private ApplicationConfiguration applicationConfiguration;

    private final DeploymentExplorationSplitPane deploymentExplorationSplitPane;

    /**
     * Builds the window; must run on the event dispatch thread, where EventBus delivers its
     * events and where EAO keeps the entity manager of the windows.
     */
    public ESPMainFrame() throws IOException {
        super("ESP");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // The local data folder and the stored configuration
        localDataDirectory = new File(preferences.get(PREFERENCE_LOCAL_DATA_DIRECTORY, getDefaultLocalDataDirectory().getAbsolutePath()));
        // When no folder was saved this is user.home/ESPData. LocalDataStorage gets it before the
        // data model and the panes are created.
        LocalDataStorage.setLocalDataStorage(localDataDirectory);
        // Null on a first run; savePreferences creates and names the configuration the first time
        // the preferences are saved.
        applicationConfiguration = loadApplicationConfiguration();

        // The data model seeds the database and must exist before the panes that ask for it
        DataModel.getInstance();

        TreeAndCalendarSplitPane treeAndCalendarSplitPane = new TreeAndCalendarSplitPane();
        deploymentExplorationSplitPane = new DeploymentExplorationSplitPane();
        // May be null until the preferences are first saved; savePreferences hands the stored
        // configuration to this pane again.
        deploymentExplorationSplitPane.setApplicationConfiguration(applicationConfiguration);
        JSplitPane mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treeAndCalendarSplitPane, deploymentExplorationSplitPane);
        mainSplitPane.setOneTouchExpandable(true);
        // The top pane takes 60% of any extra height. Growing the window by 100 px gives it 60 px
        // and the bottom pane 40 px.
        mainSplitPane.setResizeWeight(0.6);
        getContentPane().add(mainSplitPane, BorderLayout.CENTER);
        getContentPane().add(new DynamicStatusPanel(), BorderLayout.SOUTH);

        setJMenuBar(createMenuBar());
        // The size is set before centering, because setLocationRelativeTo(null) centers the window
        // using its current size.
        setSize(1200, 850);
        setLocationRelativeTo(null);

        // The data model published its first instrument list before the panes subscribed. It is
        // published again once the window is shown, as the tree only shows categories added while
        // it is on screen.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                EventBus.publish(new EntityEvent(null, EntityEvent.INSTRUMENT_LIST_REFRESHED));
            }
        });
    }

    static File getDefaultLocalDataDirectory() {
        return new File(System.getProperty("user.home"), "ESPData");
    }

    /**
     * @return the first stored application configuration, or null if none was saved yet
     */
    @SuppressWarnings("unchecked")
    static ApplicationConfiguration loadApplicationConfiguration() {
        // findAll takes no parameters, hence the empty map. Only the first result is used when
        // several are stored.
        List<ApplicationConfiguration> configurations = EAO.findByNamedQuery("ApplicationConfiguration.findAll", new HashMap<String, Object>());
        // A null or empty result both give null, which callers read as "not configured yet".
        if (configurations != null && configurations.size() > 0) {
            return configurations.get(0);
        }
        return null;
    }

    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new JMenu("File");
        JMenuItem newInstrumentItem = new JMenuItem("New Instrument...");
        newInstrumentItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // A null instrument and the "New Instrument" title open the dialog for creating
                // one.
                InstrumentDialog instrumentDialog = new InstrumentDialog(null);
                instrumentDialog.setTitle("New Instrument");
                instrumentDialog.pack();
                instrumentDialog.setLocationRelativeTo(ESPMainFrame.this);
                instrumentDialog.setVisible(true);
            }
        });
        fileMenu.add(newInstrumentItem);
        JMenuItem preferencesItem = new JMenuItem("Preferences...");
        preferencesItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                editPreferences();
            }
        });
        fileMenu.add(preferencesItem);
        fileMenu.addSeparator();
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                dispose();
                System.exit(0);
            }
        });
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);

        // The protocol list is rebuilt from the data model each time the menu opens
        final JMenu protocolsMenu = new JMenu("Protocols");
        protocolsMenu.addMenuListener(new MenuListener() {

            public void menuSelected(MenuEvent e) {
                fillProtocolsMenu(protocolsMenu);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        // Filled once here so the menu has items before its first opening; menuSelected refills it
        // on every opening after that.
        fillProtocolsMenu(protocolsMenu);
        menuBar.add(protocolsMenu);

        return menuBar;
    }

    private void fillProtocolsMenu(JMenu protocolsMenu) {
        // Cleared first, because this runs each time the menu opens and would otherwise add the
        // items again.
        protocolsMenu.removeAll();
        JMenuItem newProtocolItem = new JMenuItem("New Protocol...");
        newProtocolItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showProtocolTypeDialog(null);
            }
        });
        protocolsMenu.add(newProtocolItem);

        Collection<ProcessType> availableProcessTypes = DataModel.getInstance().getAvailableProcessTypes();
        if (availableProcessTypes != null && availableProcessTypes.size() > 0) {
            protocolsMenu.addSeparator();
            List<ProcessType> processTypes = new ArrayList<ProcessType>(availableProcessTypes);
            Collections.sort(processTypes, new Comparator<ProcessType>() {

                public int compare(ProcessType processType1, ProcessType processType2) {
                    // String.valueOf turns a null name into "null", so a process type without a
                    // name sorts among the n's instead of throwing.
                    return String.valueOf(processType1.getName()).compareToIgnoreCase(String.valueOf(processType2.getName()));
                }
            });
            // Final so each item's listener keeps its own process type.
            for (final ProcessType processType : processTypes) {
                JMenuItem editProtocolItem = new JMenuItem("Edit " + processType.getName() + "...");
                editProtocolItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        showProtocolTypeDialog(processType);
                    }
                });
                protocolsMenu.add(editProtocolItem);
            }
        }
    }

    /**
     * A null process type opens the dialog for a new protocol; otherwise it edits the one given.
     */
    private void showProtocolTypeDialog(ProcessType processType) {
        ProtocolTypeDialog protocolTypeDialog = new ProtocolTypeDialog(processType);
        protocolTypeDialog.pack();
        protocolTypeDialog.setLocationRelativeTo(this);
        protocolTypeDialog.setVisible(true);
    }

    /**
     * Shows the preferences and, when they are saved, stores the WebDAV settings in the
     * application configuration, the local data folder in the user's preferences, and hands both
     * on to the panes that use them.
     */
    private void editPreferences() {
        PreferencesDialog preferencesDialog = new PreferencesDialog(applicationConfiguration, localDataDirectory);
        preferencesDialog.pack();
        preferencesDialog.setLocationRelativeTo(this);
        preferencesDialog.setVisible(true);
        // The save flag is read straight after setVisible, so the dialog is expected to block
        // until it is closed.
        if (preferencesDialog.isSaveClicked()) {
            try {
                savePreferences(preferencesDialog);
            } catch (IOException e) {
                logger.error("Could not use the local data folder " + preferencesDialog.getLocalDirectory() + ": " + e.getMessage());
                JOptionPane.showMessageDialog(this, "The local data folder could not be used: " + e.getMessage());
            } catch (BackingStoreException e) {
                logger.error("Could not store the preferences: " + e.getMessage());
                JOptionPane.showMessageDialog(this, "The preferences could not be stored: " + e.getMessage());
            }
        }
    }

    void savePreferences(PreferencesDialog preferencesDialog) throws IOException, BackingStoreException {
        // The first save creates the configuration and gives it the fixed name.
        if (applicationConfiguration == null) {
            applicationConfiguration = new ApplicationConfiguration();
            applicationConfiguration.setName(APPLICATION_CONFIGURATION_NAME);
        }
        applicationConfiguration.setDataStorageWebDAVProtocol(preferencesDialog.getWebDAVProtocol());
        applicationConfiguration.setDataStorageWebDAVHostname(preferencesDialog.getWevDAVHostname());
        applicationConfiguration.setDataStorageWebDAVURLBasePath(preferencesDialog.getWebDAVBaseUrl());
        applicationConfiguration.setDataStorageWebDAVUsername(preferencesDialog.getWebDAVUsername());
        applicationConfiguration.setDataStorageWebDAVPassword(preferencesDialog.getWebDAVPassword());
        // The returned entity replaces the field, so later saves, and the pane below, work on that
        // instance.
        applicationConfiguration = (ApplicationConfiguration) EAO.insertOrUpdate(applicationConfiguration);

        // The configuration is already stored at this point, so an IOException here keeps the
        // WebDAV settings. A null folder leaves the folder and the stored preference as they were.
        if (preferencesDialog.getLocalDirectory() != null) {
            LocalDataStorage.setLocalDataStorage(preferencesDialog.getLocalDirectory());
            localDataDirectory = preferencesDialog.getLocalDirectory();
            preferences.put(PREFERENCE_LOCAL_DATA_DIRECTORY, localDataDirectory.getAbsolutePath());
            // flush writes the preference out now. It is the call that can throw the
            // BackingStoreException reported to the user.
            preferences.flush();
        }

        // Runs whether or not a folder was chosen, so the pane always gets the configuration just
        // stored.
        deploymentExplorationSplitPane.setApplicationConfiguration(applicationConfiguration);
    }

    /**
     * Starts the application. The database is the one META-INF/persistence.xml names unless the
     * system property javax.persistence.jdbc.url names another.
     */
    public static void main(String[] args) {
        try {
            // Any failure only logs a warning, and Swing keeps its default look and feel.
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e) {
            logger.warn("Could not use the Nimbus look and feel: " + e.getMessage());
        }
        // The frame is built and shown on the event dispatch thread, as its constructor requires.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                try {
                    ESPMainFrame mainFrame = new ESPMainFrame();
                    mainFrame.setVisible(true);
                } catch (Throwable t) {
                    logger.error("The ESP application could not start", t);
                    // The innermost cause says what went wrong, e.g. that the database is in use
                    Throwable cause = t;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    // Each array element is shown on its own line. Only the first line of the
                    // innermost message is shown, and String.valueOf shows a null message as
                    // "null".
                    JOptionPane.showMessageDialog(null, new String[] {"The ESP application could not start:", String.valueOf(cause.getMessage()).split("\n")[0]},
                            "ESP", JOptionPane.ERROR_MESSAGE);
                    // Exits with status 1 because no window exists to keep the application
                    // running.
                    System.exit(1);
                }
            }
        });
    }
}
