package org.pritador.esp.gui.components;

import com.github.sardine.impl.SardineException;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.pritador.esp.ApplicationConfiguration;
import org.pritador.esp.Deployment;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.data.WebDAVDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.events.FileEvent;
import org.pritador.esp.gui.events.StatusEvent;
import org.pritador.esp.gui.models.DataModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileManagerTree extends JPanel implements TreeSelectionListener, EventSubscriber<Object> {
    private static final long serialVersionUID = 1L;
    private final static Logger logger = LoggerFactory.getLogger(FileManagerTree.class);
    private Deployment deployment = null;
    private String ftpHostname = null;
    private String ftpBaseDirectory = null;
    private String ftpUsername = null;
    private transient String ftpPassword = null;
    private final FTPClient ftpClient = new FTPClient();
    // One session on the client at a time; a worker holds it from doInBackground to the end of done()
    private final Semaphore ftpSession = new Semaphore(1);
    private ApplicationConfiguration espApplicationConfiguration = null;
    private WebDAVDataStorage webDavStorage = null;

    private File deploymentDirectory = null;
    private FileTreeNode currentlySelectedNode = null;
    private JLabel statusLabel = null;
    private JProgressBar statusProgressBar = null;
    private final JTree fileTree = new JTree();
    private final JButton openInBrowserButton = new JButton();
    private final JButton refreshButton = new JButton();
    private final ImageIcon greenStatus = new ImageIcon(FileManagerTree.class.getResource("/images/bullet_green.png"));
    private final ImageIcon redStatus = new ImageIcon(FileManagerTree.class.getResource("/images/bullet_red.png"));
    private final JPanel ftpSubPanel = new JPanel();
    private final JLabel ftpStatusLabel = new JLabel("FTP");
    private JLabel ftpStatusIndicator = new JLabel("");
    private final JButton syncAllButton = new JButton();
    private final JPanel repositorySubPanel = new JPanel();
    private final JLabel respositoryStatusLabel = new JLabel("Repo");
    private JLabel repositoryStatusIndicator = new JLabel("");
    private final JButton pushSelectedToRepositoryButton = new JButton();
    private final JButton pushAllToRepositoryButton = new JButton();
    private JButton stopButton = new JButton();

    public FileManagerTree() {
        super();

        // We need to subscribe to the EventBus so that we can immediately set things up the
        // way they need to be when the program starts up with the last selected deployment
        // happening again ....
        EventBus.subscribe(EntityEvent.class, this);

        this.setLayout(new FormLayout(
                new ColumnSpec[]{
                        ColumnSpec.decode("default:grow")},
                new RowSpec[]{
                        RowSpec.decode("default:grow"),
                        FormFactory.RELATED_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC
                }));

        JScrollPane scrollpane = new JScrollPane();
        ((javax.swing.tree.DefaultTreeModel) this.fileTree.getModel()).setRoot(null);
        this.fileTree.setCellRenderer(new FileTreeNodeRenderer());
        this.fileTree.addTreeSelectionListener(this);
        scrollpane.getViewport().setView(this.fileTree);
        this.add(scrollpane, "1, 1, fill, fill");

        JPanel panel = new JPanel();
        this.add(panel, "1, 3, fill, fill");
        this.openInBrowserButton.setIcon(new ImageIcon(FileManagerTree.class.getResource("/images/application_view_detail.png")));
        this.openInBrowserButton.setToolTipText("Open directory in file browser");
        this.openInBrowserButton.setPreferredSize(new Dimension(20, 20));
        panel.add(openInBrowserButton);
        this.refreshButton.setIcon(new ImageIcon(FileManagerTree.class.getResource("/images/arrow_refresh.png")));
        this.refreshButton.setToolTipText("Refresh File Listing");
        this.refreshButton.setPreferredSize(new Dimension(20, 20));
        panel.add(refreshButton);

        // Add the sub-panel that contains the elements to manage the FTP downloads of files
        this.ftpSubPanel.setBackground(Color.WHITE);
        this.ftpStatusIndicator.setIcon(this.redStatus);
        this.ftpSubPanel.add(this.ftpStatusLabel);
        this.ftpSubPanel.add(this.ftpStatusIndicator);
        this.syncAllButton.setIcon(new ImageIcon(FileManagerTree.class.getResource("/images/disk_multiple.png")));
        this.syncAllButton.setToolTipText("Sync all files");
        this.syncAllButton.setPreferredSize(new Dimension(20, 20));
        this.ftpSubPanel.add(syncAllButton);
        panel.add(this.ftpSubPanel);

        // Add the sub-panel that contains the elements to manage the uploads to the remote repository
        this.repositorySubPanel.setBackground(Color.WHITE);
        this.repositoryStatusIndicator.setIcon(this.redStatus);
        this.repositorySubPanel.add(this.respositoryStatusLabel);
        this.repositorySubPanel.add(this.repositoryStatusIndicator);
        this.pushSelectedToRepositoryButton.setIcon(new ImageIcon(FileManagerTree.class.getResource("/images/server_add.png")));
        this.pushSelectedToRepositoryButton.setToolTipText("Push selected file to repository");
        this.pushSelectedToRepositoryButton.setPreferredSize(new Dimension(20, 20));
        this.pushSelectedToRepositoryButton.setEnabled(false);
        this.repositorySubPanel.add(this.pushSelectedToRepositoryButton);
        this.pushAllToRepositoryButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent event) {
                new SyncAllDataFilesWithRepository().execute();
            }
        });
        this.pushAllToRepositoryButton.setIcon(new ImageIcon(FileManagerTree.class.getResource("/images/server.png")));
        this.pushAllToRepositoryButton.setToolTipText("Push all files to repository");
        this.pushAllToRepositoryButton.setPreferredSize(new Dimension(20, 20));
        this.repositorySubPanel.add(this.pushAllToRepositoryButton);
        panel.add(this.repositorySubPanel);

        // Add the button used to stop download processes if needed
        this.stopButton.setIcon(new ImageIcon(FileManagerTree.class.getResource("/images/cross.png")));
        this.stopButton.setToolTipText("Stop current process");
        this.stopButton.setPreferredSize(new Dimension(20, 20));
        this.stopButton.setEnabled(false);

        // Listen to the Buttons
        this.openInBrowserButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent event) {
                if (java.awt.Desktop.isDesktopSupported()) {
                    java.awt.Desktop desktop = java.awt.Desktop.getDesktop();
                    try {
                        desktop.open(deploymentDirectory);
                    } catch (IOException e) {
                        logger.error("IOException trying to open in desktop browser: " + e.getMessage());
                        if (statusLabel != null) {
                            statusLabel.setText("Could not open home directory browser: " + e.getMessage());
                        }
                    }
                } else {
                    FileManagerTree.logger.error("This operating system does not allow the app to open browser windows");
                    if (statusLabel != null) {
                        statusLabel.setText("OS won't allow directory browse.");
                    }
                }
            }
        });
        this.refreshButton.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                new FTPListWorker().execute();
            }
        });
        this.syncAllButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                new SyncAllFilesWorker().execute();
            }
        });
        this.stopButton.addMouseListener(new java.awt.event.MouseAdapter() {

            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // stopping a running process is not implemented
            }
        });
    }

    /**
     * onEvent
     * <p/>
     * Implements the EventSubscriber onEvent(Object) method
     *
     * @param event -- the Object to check for the type of EntityEvent
     *              to check if the appropriate functions to set up the
     *              tree to deployment changes is executed.
     */
    @Override
    public void onEvent(Object event) {
        if (event instanceof EntityEvent) {
            EntityEvent entityEvent = (EntityEvent) event;
            // Only the deployment-change event triggers a reload; other EntityEvent types are
            // ignored.
            if (entityEvent.getType().equalsIgnoreCase("selected_deployment_changed")) {
                setDeployment(DataModel.getInstance().getSelectedDeployment());
            }
        }
    }

    /**
     * setDeployment
     * <p/>
     * sets the current deployment, calls the setPropertiesFromDeployment
     * method to make sure the class properties get updated and then
     * checks if a refresh can be done and actually does the refresh.
     */
    private void setDeployment(Deployment deployment) {
        // check if the deployment is set and if it isn't the same
        // deployment as is currently being referenced, we can reset
        // the stuff ... Otherwise, we can ignore this
        if ((this.deployment == null) || (this.deployment != deployment)) {
            this.deployment = deployment;
            this.setPropertiesFromDeployment();
            this.checkForAvailableRefresh();
            this.refreshTree();
        }
    }

    /**
     * setPropertiesFromDeployment
     * <p/>
     * Sets the class properties based on what was passed in the
     * deployment we set. If the deployment is null, nothing is done.
     */
    private void setPropertiesFromDeployment() {
        if (this.deployment != null) {
            this.ftpHostname = this.deployment.getFtpHostname();
            this.ftpBaseDirectory = this.deployment.getFtpRootDirectory();
            this.ftpUsername = this.deployment.getFtpUsername();
            this.ftpPassword = this.deployment.getFtpPassword();
            this.deploymentDirectory = LocalDataStorage.getDeploymentStore(this.deployment);

            // When the storage does not exist yet, setApplicationConfiguration passes the
            // deployment on when it builds the storage.
            if (this.webDavStorage != null) {
                this.webDavStorage.setDeployment(this.deployment);
            }
        }
    }

    public String getFtpHostname() {
        return ftpHostname;
    }

    public void setFtpHostname(String ftpHostname) {
        this.ftpHostname = ftpHostname;
    }

    public String getFtpBaseDirectory() {
        return ftpBaseDirectory;
    }

    public void setFtpBaseDirectory(String ftpBaseDirectory) {
        this.ftpBaseDirectory = ftpBaseDirectory;
    }

    public String getFtpUsername() {
        return ftpUsername;
    }

    public void setFtpUsername(String ftpUsername) {
        this.ftpUsername = ftpUsername;
    }

    public String getFtpPassword() {
        return ftpPassword;
    }

    public void setFtpPassword(String ftpPassword) {
        this.ftpPassword = ftpPassword;
    }

    /**
     * Sets the current application configuration. If this passed in
     * configuration is null, nothing happens
     *
     * @param applicationConfiguration -- the ApplicationConfiguration object to use
     */
    public void setApplicationConfiguration(ApplicationConfiguration applicationConfiguration) {
        logger.debug("Going to set application configuration to " + applicationConfiguration);
        this.espApplicationConfiguration = applicationConfiguration;
        if (this.espApplicationConfiguration != null) {
            try {
                this.webDavStorage = new WebDAVDataStorage(
                        this.espApplicationConfiguration.getDataStorageWebDAVProtocol(),
                        this.espApplicationConfiguration.getDataStorageWebDAVHostname(),
                        this.espApplicationConfiguration.getDataStorageWebDAVURLBasePath(),
                        this.espApplicationConfiguration.getDataStorageWebDAVUsername(),
                        this.espApplicationConfiguration.getDataStorageWebDAVPassword());
                if (this.deployment != null) {
                    this.webDavStorage.setDeployment(this.deployment);
                }
            } catch (IllegalArgumentException e) {
                logger.error("IllegalArgumentException caught trying to create WebDAVStorage: " + e.getMessage());
            } catch (SardineException se) {
                logger.error("SardineException caught trying to create WebDAVStorage: "
                        + se.getMessage()
                        + "\n:Protocol = " + this.espApplicationConfiguration.getDataStorageWebDAVProtocol()
                        + "\nHost = " + this.espApplicationConfiguration.getDataStorageWebDAVHostname()
                        + "\nURLBasePath = " + this.espApplicationConfiguration.getDataStorageWebDAVURLBasePath()
                        + "\nUsername = " + this.espApplicationConfiguration.getDataStorageWebDAVUsername()
                );
            }
        }
    }

    /**
     * Sets the status label to display status information at times when
     * the file tree is being updated. If null is passed in, no status
     * updates will be done
     *
     * @param statusLabel -- the JLabel to update when the tree does
     *                    an update
     */
    public void setStatusLabel(JLabel statusLabel) {
        this.statusLabel = statusLabel;
    }

    /**
     * Sets the progress bar to display progress when the tree is being
     * refreshed.
     *
     * @param progressBar the JProgressBar to update when the tree does
     *                    an update
     */
    public void setProgressBar(JProgressBar progressBar) {
        this.statusProgressBar = progressBar;
    }

    /**
     * refreshTree
     * <p/>
     * starts an FTPListWorker to reload all files
     * from the FTP server
     */
    public void refreshTree() {
        new FTPListWorker().execute();
    }

    /**
     * Overrides the TreeSelectionListener's valueChanged method
     * so that selecting a node backed by an existing local file
     * publishes a FileEvent for that file
     *
     * @param e = The TreeSelectionEvent that was trapped
     */
    @Override
    public void valueChanged(TreeSelectionEvent e) {
        // The tree only ever holds FileTreeNode objects, so the cast is safe; an empty selection
        // gives null.
        this.currentlySelectedNode = (FileTreeNode)
                this.fileTree.getLastSelectedPathComponent();
        if (this.currentlySelectedNode != null) {
            FileManagerTree.logger.debug("node selected is " + this.currentlySelectedNode);
            // The file event is sent only for a file that exists on disk, so a file found only
            // remotely raises no event until it is synced.
            if ((!this.currentlySelectedNode.isDirectory()) && (this.currentlySelectedNode.localFileExists())) {
                // trigger an event that represents a selected file
                EventBus.publish(new FileEvent(this.currentlySelectedNode.getLocalFile(), "selected"));
            }
        }
    }

    /**
     * connectToFTPServer
     * <p/>
     * Connects to the given FTP server.
     *
     * @throws Exception if the connection was unsuccesful
     */
    private boolean connectToFTPServer() throws Exception {
        // An already open connection is reused as is, so a caller that changed the hostname or
        // credentials gets the old session until something disconnects.
        if ((this.ftpClient != null) && (this.ftpClient.isConnected())) return true;
        if (this.ftpClient.isConnected()) disconnectFromFTPServer();

        // Check that the hostname is set before doing anything
        if (this.ftpHostname != null) {

            // Connect to the hostname
            try {
                logger.debug("Connecting to " + this.ftpHostname);
                // A 1000 ms connect timeout keeps an unreachable host from blocking the check done
                // on every deployment change.
                this.ftpClient.setConnectTimeout(1000);
                this.ftpClient.connect(this.ftpHostname);
                logger.debug("Reply: " + this.ftpClient.getReplyString());
            } catch (SocketException e) {
                String message = "SocketException trying to connect to FTP server on " + this.ftpHostname + ": " + e.getMessage();
                logger.error(message);
                throw new Exception(message);
            } catch (IOException e) {
                String message = "IOException trying to connect to FTP server on " + this.ftpHostname + ": " + e.getMessage();
                logger.error(message);
                throw new Exception(message);
            }

            // failed the connection
            if (!FTPReply.isPositiveCompletion(this.ftpClient.getReplyCode())) {
                String message = "Connection failed with reply: " + this.ftpClient.getReplyString();
                logger.error(message);
                this.disconnectFromFTPServer();
                throw new Exception(message);
            }
            logger.debug("Connection succeeded");

            // Log-in to the FTP server
            try {
                logger.debug("Logging in ...");
                this.ftpClient.login(this.ftpUsername, this.ftpPassword);
                logger.debug("Reply: " + this.ftpClient.getReplyString());
            } catch (IOException e) {
                String message = "IOException caught trying to login to FTP server with username " + this.ftpUsername + ": " + e.getMessage();
                logger.error(message);
                throw new Exception(message);
            }
            // login() reports rejected credentials through the reply code rather than an
            // exception, so the same 2xx check is repeated here.
            if (!FTPReply.isPositiveCompletion(this.ftpClient.getReplyCode())) {
                String message = "Login failed with reply: " + this.ftpClient.getReplyString();
                logger.error(message);
                this.disconnectFromFTPServer();
                throw new Exception(message);
            }

            // if you get this far, then you've succeeded
            return true;
        } else {
            // A null hostname always throws, so callers treat "not configured" the same way as
            // "unreachable".
            String message = "Tried to connect, but the hostname was null";
            logger.error(message);
            throw new Exception(message);
        }
    }

    /**
     * logs out of and disconnects from the FTP server
     */
    private void disconnectFromFTPServer() {
        try {
            // Logout and disconnect are tried separately so a failed logout, for example on a dead
            // link, still closes the socket.
            this.ftpClient.logout();
        } catch (IOException e) {
            FileManagerTree.logger.debug("IOException caught trying to logout of FTPClient: " + e.getMessage());
        }
        try {
            this.ftpClient.disconnect();
        } catch (IOException e) {
            FileManagerTree.logger.debug("IOException caught trying to disconnect the FTPClient: " + e.getMessage());
        }
    }

    /**
     * getRemoteFTPFile
     * <p/>
     * Attempts to get a single reference to the remote FTP file whos full path is given
     *
     * @param remoteFullFTPPath - the full FTP path to the remote file
     *                          on the FTP server that is being looked for
     * @return FTPFile - the found FTPFile or null if no matching file
     * was found, or if an error occured trying to find the file.
     */
    private FTPFile getRemoteFTPFile(String remoteFullFTPPath) {
        FTPFile ftpFileToReturn = null;
        if (this.ftpClient.isConnected()) {
            FTPFile[] equivalentFTPFiles = null;

            // attempt to list the files at the given path; a directory
            // returns its contents rather than itself
            try {
                equivalentFTPFiles = this.ftpClient.listFiles(remoteFullFTPPath);
            } catch (IOException e) {
                FileManagerTree.logger.error("IOException caught trying to get remote FTP file for " + remoteFullFTPPath + ": " + e.getMessage());
            }

            // If the number of files returned is exactly one, the we want to return
            // the FTPFile object
            if ((equivalentFTPFiles != null) && (equivalentFTPFiles.length > 0)) {
                // A single entry means the path named one file, or a directory holding exactly one
                // entry; with several entries the path is taken as a directory and its own entry
                // is looked up in the parent listing.
                if (equivalentFTPFiles.length == 1) {
                    ftpFileToReturn = equivalentFTPFiles[0];
                } else {
                    // try to find the file object in the parent list of files ....
                    try {
                        // Changing into the path and then to its parent leaves the working
                        // directory on the parent, so the listing below has no path argument; a
                        // failed change leaves the working directory where it was.
                        this.ftpClient.changeWorkingDirectory(remoteFullFTPPath);
                        this.ftpClient.changeToParentDirectory();
                    } catch (IOException e) {
                        FileManagerTree.logger.error("IOException caught trying to change to parent directory: " + e.getMessage());
                    }
                    FTPFile[] parentListing = null;
                    try {
                        parentListing = this.ftpClient.listFiles();
                    } catch (IOException e) {
                        FileManagerTree.logger.error("IOException caught trying to read parent directory: " + e.getMessage());
                    }
                    if (parentListing != null) {
                        for (int i = 0; i < parentListing.length; i++) {
                            FTPFile fileToCheck = parentListing[i];
                            // The match is on the last path segment only, so a path ending in
                            // "/data" matches a parent entry named "data".
                            if (remoteFullFTPPath.endsWith("/" + fileToCheck.getName())) {
                                ftpFileToReturn = fileToCheck;
                                break;
                            }
                        }
                    }
                }
            }


        }
        return ftpFileToReturn;
    }

    /**
     * checkForAvailableRefresh
     * <p/>
     * Checks the connections to the FTP server and to the WebDAV
     * repository, updates their status indicators and enables the
     * refresh button if either connection works
     */
    public void checkForAvailableRefresh() {
        // Check the FTP connection
        boolean success = true;
        String message = null;
        // The connection is opened only as a probe and is closed straight afterwards, so the
        // status reflects reachability at this moment; a worker's session is left alone and counts as open.
        boolean probing = this.ftpSession.tryAcquire();
        try {
            if (probing) this.connectToFTPServer();
        } catch (Exception e) {
            success = false;
            message = e.getMessage();
        }
        try {
            if (probing) {
                this.disconnectFromFTPServer();
                this.ftpSession.release();
            }
        } catch (Exception e) {
            // This really won't be thrown, so just bury it
        }
        if (success) {
            this.refreshButton.setEnabled(true);
            // Flushing the cached image makes the icon reload its pixels before it is set on the
            // indicator again.
            this.greenStatus.getImage().flush();
            this.ftpStatusIndicator.setIcon(this.greenStatus);
            this.ftpStatusIndicator.setToolTipText("Ready to attempt FTP Server actions");
        } else {
            this.redStatus.getImage().flush();
            this.ftpStatusIndicator.setIcon(this.redStatus);
            this.ftpStatusIndicator.setToolTipText(message);
        }

        // Check the WebDAV connection to the repository
        boolean connectToWebDAV = true;
        String webDAVMessage = null;
        try {
            // webDavStorage stays null until setApplicationConfiguration has built it, or if
            // building it failed; the resulting exception is caught here and shows as a red
            // repository indicator.
            webDavStorage.checkConnectionToWebDAVServer();
        } catch (Exception e) {
            FileManagerTree.logger.debug("Exception caught trying to get connection to WebDAV server:"
                    + e.getClass() + ": " + e.getMessage());
            connectToWebDAV = false;
            webDAVMessage = e.getMessage();
        }
        if (connectToWebDAV) {
            // The refresh button is enabled if either server answers; nothing in this method ever
            // disables it again.
            this.refreshButton.setEnabled(true);
            this.repositoryStatusIndicator.setIcon(this.greenStatus);
            this.repositoryStatusIndicator.setToolTipText("Ready to attempt Repository actions");
        } else {
            this.repositoryStatusIndicator.setIcon(this.redStatus);
            this.repositoryStatusIndicator.setToolTipText(webDAVMessage);
        }
    }

    /**
     * addNodes
     * <p/>
     * recursively adds nodes to the tree for the local and remote
     * files and directories found under curTop, descending into
     * each directory found.
     *
     * @param curTop         -- the current top-level directory from which the directory
     *                       walk should be done
     * @param ftpBaseDirectory -- the base FTP directory (if FTP detection must be done)
     */
    private void addNodes(FileTreeNode curTop, String ftpBaseDirectory) throws IOException {
        // Only directory nodes are expanded; calling this with a file node does nothing.
        if (curTop.isDirectory()) {

            if (this.statusLabel != null) {
                this.statusLabel.setText("Refreshing directory " + curTop.toString());
            }
            File[] localFiles = null;

            // get the local directory listing ....
            if ((curTop.localFileExists()) && (curTop.isDirectory())) {
                localFiles = curTop.getLocalFile().listFiles();
            }
            // Local entries are split into two name-sorted maps so directories are merged, and
            // recursed into, before plain files; a null or empty listing skips the local pass.
            if ((localFiles != null) && (localFiles.length > 0)) {
                TreeMap<String, File> directoryList = new TreeMap<String, File>();
                TreeMap<String, File> fileList = new TreeMap<String, File>();
                for (int i = 0; i < localFiles.length; i++) {
                    File localFile = localFiles[i];
                    if (localFile.isDirectory()) {
                        directoryList.put(localFile.getName(), localFile);
                    } else {
                        fileList.put(localFile.getName(), localFile);
                    }
                }

                // first iterate over all of the directories
                for (Iterator<String> directoryNameIterator = directoryList.keySet().iterator(); directoryNameIterator.hasNext(); ) {
                    String directoryName = directoryNameIterator.next();
                    File localDirectory = directoryList.get(directoryName);

                    // find the FileTreeNode that matches this directoryName
                    FileTreeNode directoryTreeNode = curTop.findChildByName(directoryName);
                    // create the missing node if there wasn't one found ....
                    if (directoryTreeNode == null) {
                        directoryTreeNode = new FileTreeNode(directoryName);
                        directoryTreeNode.setLocalFile(this.deploymentDirectory, localDirectory);
                        curTop.addChildAndSort(directoryTreeNode);
                    } else {
                        directoryTreeNode.setLocalFile(this.deploymentDirectory, localDirectory);
                    }
                    addNodes(directoryTreeNode, ftpBaseDirectory);
                }

                // now iterate over the files
                for (Iterator<String> fileNameIterator = fileList.keySet().iterator(); fileNameIterator.hasNext(); ) {
                    String fileName = fileNameIterator.next();
                    File localFile = fileList.get(fileName);

                    // find the FileTreeNode that matches this fileName
                    FileTreeNode fileTreeNode = curTop.findChildByName(fileName);
                    // create the missing node if there wasn't one found ....
                    if (fileTreeNode == null) {
                        fileTreeNode = new FileTreeNode(fileName);
                        fileTreeNode.setLocalFile(this.deploymentDirectory, localFile);
                        curTop.addChildAndSort(fileTreeNode);
                    } else {
                        fileTreeNode.setLocalFile(this.deploymentDirectory, localFile);
                    }
                }
            }

            // now get the remote directory listing
            FTPFile[] remoteFTPFiles = null;
            // The remote pass runs only when connected and when this node already has a remote
            // file, so a directory found only locally never gets a remote listing.
            if ((curTop.isDirectory()) && (this.ftpClient.isConnected())) {
                if (curTop.isRemoteFileSet()) {

                    // The child path below is built as the parent's full remote path plus "/" plus
                    // the name; for example a parent at "/esp/data" and a child "log.txt" give
                    // "/esp/data/log.txt".
                    remoteFTPFiles = this.ftpClient.listFiles(curTop.getFullRemoteFTPPath());
                    TreeMap<String, FTPFile> remoteDirectories = new TreeMap<String, FTPFile>();
                    TreeMap<String, FTPFile> remoteFiles = new TreeMap<String, FTPFile>();
                    for (int i = 0; i < remoteFTPFiles.length; i++) {
                        FTPFile remoteFTPFile = remoteFTPFiles[i];
                        if (remoteFTPFile.isDirectory()) {
                            remoteDirectories.put(remoteFTPFile.getName(), remoteFTPFile);
                        } else {
                            remoteFiles.put(remoteFTPFile.getName(), remoteFTPFile);
                        }
                    }

                    // first iterate over all of the directories
                    for (Iterator<String> remoteDirectoryIterator = remoteDirectories.keySet().iterator(); remoteDirectoryIterator.hasNext(); ) {
                        String remoteDirectoryName = remoteDirectoryIterator.next();
                        FTPFile remoteDirectory = remoteDirectories.get(remoteDirectoryName);

                        // find the FileTreeNode that matches this remoteFileName
                        FileTreeNode matchingTreeNode = curTop.findChildByName(remoteDirectoryName);
                        // create the missing node if there wasn't one found ....
                        if (matchingTreeNode == null) {
                            matchingTreeNode = new FileTreeNode(remoteDirectoryName);
                            matchingTreeNode.setRemoteFile(ftpBaseDirectory, curTop.getFullRemoteFTPPath() + "/" + remoteDirectoryName, remoteDirectory);
                            curTop.addChildAndSort(matchingTreeNode);
                        } else {
                            matchingTreeNode.setRemoteFile(ftpBaseDirectory, curTop.getFullRemoteFTPPath() + "/" + remoteDirectoryName, remoteDirectory);
                        }
                        // The recursion happens after the node is given its remote file, because
                        // the nested call lists only nodes that have one.
                        addNodes(matchingTreeNode, ftpBaseDirectory);
                    }

                    // now iterate over the files
                    for (Iterator<String> remoteFileIterator = remoteFiles.keySet().iterator(); remoteFileIterator.hasNext(); ) {
                        String remoteFileName = remoteFileIterator.next();
                        FTPFile remoteFile = remoteFiles.get(remoteFileName);

                        // find the FileTreeNode that matches this remoteFileName
                        FileTreeNode matchingTreeNode = curTop.findChildByName(remoteFileName);
                        // create the missing node if there wasn't one found ....
                        if (matchingTreeNode == null) {
                            matchingTreeNode = new FileTreeNode(remoteFileName);
                            matchingTreeNode.setRemoteFile(ftpBaseDirectory, curTop.getFullRemoteFTPPath() + "/" + remoteFileName, remoteFile);
                            curTop.addChildAndSort(matchingTreeNode);
                        } else {
                            matchingTreeNode.setRemoteFile(ftpBaseDirectory, curTop.getFullRemoteFTPPath() + "/" + remoteFileName, remoteFile);
                        }
                    }
                }
            }
        }
    }

    /**
     * cleanTree
     * <p/>
     * Goes recursively through the given fileTreeNode and its children and
     * removes any node that doesn't have either a remote or local file
     * associated with it. Kept children are cleaned before the nodes at
     * this level are removed.
     *
     * @param fileTreeNode -- the node to start the clean with
     */
    private void cleanTree(FileTreeNode fileTreeNode) {
        logger.debug("cleanTree called on node " + fileTreeNode);

        // Doomed children are collected first and removed after the loop so the enumeration is not
        // changed while it is being read.
        @SuppressWarnings("unchecked")
        Enumeration<FileTreeNode> childEnumeration = (Enumeration<FileTreeNode>) (Enumeration<?>) fileTreeNode.children();
        ArrayList<FileTreeNode> childrenToRemove = new ArrayList<FileTreeNode>();
        while (childEnumeration.hasMoreElements()) {
            FileTreeNode childTreeNode = childEnumeration.nextElement();
            // A node is dropped only when it has neither a remote file nor an existing local file;
            // a node with a local path set but the file deleted counts as missing.
            if ((!childTreeNode.isRemoteFileSet()) && (!childTreeNode.localFileExists())) {
                childrenToRemove.add(childTreeNode);
            } else {
                this.cleanTree(childTreeNode);
            }
        }

        // now remove any children
        for (Iterator<FileTreeNode> iterator = childrenToRemove.iterator(); iterator.hasNext(); ) {
            fileTreeNode.remove(iterator.next());
        }
    }

    /**
     * copyOf
     * <p/>
     * Copies the given node, with its files, and all of its children
     *
     * @param fileTreeNode -- the node to copy
     * @return FileTreeNode - the copy
     */
    private FileTreeNode copyOf(FileTreeNode fileTreeNode) {
        FileTreeNode copy = (FileTreeNode) fileTreeNode.clone();
        for (int i = 0; i < fileTreeNode.getChildCount(); i++) {
            copy.add(copyOf((FileTreeNode) fileTreeNode.getChildAt(i)));
        }
        return copy;
    }

    /**
     * createLocalFileFromFTPFile
     * <p/>
     * Creates a local File object for the given relative path under
     * the given local base directory.
     *
     * @param localBaseDirectory - the local deployment directory that is being loaded
     *                           onto
     * @param relativePath     - the relative path under the localBaseDirectory for which
     *                           a local syntatically equivalent File object should be
     *                           created
     * @returns File - the File derived from the relativePath that is syntactically
     * created, or null if either argument is null.
     */
    private File createLocalFileFromFTPFile(File localBaseDirectory,
                                                String relativePath) {
        File localFile = null;
        if ((localBaseDirectory != null) && (relativePath != null)) {

            // just break up the passed in relative path and use it to
            // create the fully qualified path
            String[] relativePathParts = relativePath.split("/");
            String localBaseDirectoryPath = localBaseDirectory.getAbsolutePath();
            StringBuilder pathBuilder = new StringBuilder();
            pathBuilder.append(localBaseDirectoryPath);
            for (int i = 0; i < relativePathParts.length; i++) {
                pathBuilder.append(File.separator + relativePathParts[i]);
            }
            localFile = new File(pathBuilder.toString());
        }
        return localFile;
    }

    /**
     * ensureLocalPathExists
     * <p/>
     * ensures that the path represented by the given directoryNode
     * exists from the base specified by localBaseDirectory.
     *
     * @param localBaseDirectory - the local deployment directory that is being loaded
     *                           onto
     * @param directoryNode   - the directory represented by this treeNode
     *                           to check to see if it exists
     */
    private void ensureLocalPathExists(File localBaseDirectory, FileTreeNode directoryNode) {
        if ((localBaseDirectory != null) && (directoryNode.isDirectory())) {
            // first check if the local file exists, if it does, there's nothing to do here ...
            if (directoryNode.localFileExists()) {
                return;

                // then check if the local file is set to anything ....
            } else if (directoryNode.isLocalFileSet()) {
                // the local file is set but doesn't exist locally,
                // so create the directory and return
                directoryNode.getLocalFile().mkdirs();
                return;

                // finally, can we create a local file type based on the relativePath
            } else if (directoryNode.getRelativePath() != null) {
                // ok, if nothing else, we can create a file by putting together the
                // directoryNode's relative path and the localBaseDirectory and creating
                // a directory off of that ..
                File localDirectoryToBeCreated = createLocalFileFromFTPFile(localBaseDirectory, directoryNode.getRelativePath());
                localDirectoryToBeCreated.mkdirs();
                return;
            }
        }
    }

    /**
     * FTPListWorker
     * <p/>
     * An inner class that is responsible for kicking off the attempt to
     * read directories from the defined FTP server using what has been
     * given for that information
     */
    private class FTPListWorker extends SwingWorker<Void, String> {

        /**
         * doInBackground
         * <p/>
         * attempts to actually go through the motion of connecting to the
         * FTP server and updating the JTree
         *
         * @returns Void
         */
        @Override
        public Void doInBackground() throws Exception {
            FileManagerTree.logger.debug("FTPListWorker:doInBackground starting ...");
            ftpSession.acquire();

            // inform the statusProgressBar that we're now undetermined ...
            if (statusProgressBar != null) {
                statusProgressBar.setIndeterminate(true);
            }

            // Check if we need to go out and see if the local folder exists
            if (deploymentDirectory == null) {
                if (statusProgressBar != null) {
                    statusProgressBar.setIndeterminate(false);
                }
                throw new Exception("Local directory " + deploymentDirectory + " could not be found");
            }
            if (!deploymentDirectory.exists()) {
                try {
                    // mkdirs reports failure by returning false rather than throwing, so the catch
                    // handles only exceptions such as security errors.
                    deploymentDirectory.mkdirs();
                } catch (Exception e) {
                    if (statusProgressBar != null) {
                        statusProgressBar.setIndeterminate(false);
                    }
                    if (statusLabel != null) {
                        statusLabel.setText("ERR: " + e.getMessage());
                    }
                    throw new Exception(e.getMessage());
                }
            } else if (!deploymentDirectory.isDirectory()) {
                if (statusProgressBar != null) {
                    statusProgressBar.setIndeterminate(false);
                }
                if (statusLabel != null) {
                    statusLabel.setText("ERR: Local directory is specified, but is not a directory.");
                }
                throw new Exception("ERR: Local directory is specified, but is not a directory.");
            }

            // now we should be ready to go and get the listing ....
            if (ftpHostname == null) {
                if (statusLabel != null) {
                    statusLabel.setText("Hostname not defined");
                }
            }
            if (statusLabel != null) {
                statusLabel.setText("Connecting to " + ftpHostname);
            }

            // Connect to the FTP Server
            try {
                FileManagerTree.this.connectToFTPServer();
            } catch (Exception e) {
                if (statusProgressBar != null) {
                    statusProgressBar.setIndeterminate(false);
                }
                if (statusLabel != null) {
                    statusLabel.setText("FTP Error:" + e.getMessage());
                }
            }

            // If connected, look for the root directory on the
            // remote FTP server
            FTPFile remoteRoot = getRemoteFTPFile(ftpBaseDirectory); // null is a valid value for this

            // Reuse the current root node if it belongs to this deployment
            // directory, otherwise start with a new root node
            FileTreeNode rootNode;
            Object currentRoot = fileTree.getModel().getRoot();
            boolean usedOldNode = false;
            // The old root is reused only when its label matches the deployment directory name, so
            // the nodes built on earlier refreshes keep their state and only stale entries are
            // pruned by cleanTree afterwards.
            if ((currentRoot != null) && (currentRoot instanceof FileTreeNode) && (((FileTreeNode) currentRoot).toString().equals(deploymentDirectory.getName()))) {
                usedOldNode = true;
                // The listing reworks a copy, so the shown nodes change only on the event thread below
                rootNode = copyOf((FileTreeNode) currentRoot);
            } else {
                rootNode = new FileTreeNode(deploymentDirectory.getName());
            }
            // The local file is set on every pass so a reused root points at the current
            // deployment directory even if the node came from an earlier refresh.
            rootNode.setLocalFile(deploymentDirectory, deploymentDirectory);
            // With no remote root, isRemoteFileSet stays false on a new root and addNodes skips
            // the whole remote listing.
            if (remoteRoot != null) {
                rootNode.setRemoteFile(ftpBaseDirectory, ftpBaseDirectory, remoteRoot);
            }

            // now we actually recursivey create the entire JTree ...
            FileManagerTree.this.addNodes(rootNode, ftpBaseDirectory);
            // Only a reused root can hold nodes whose files have since vanished; a freshly built
            // root contains only what addNodes just found, so it needs no cleaning.
            if (usedOldNode) {
                FileManagerTree.this.cleanTree(rootNode);
            }
            try {
                SwingUtilities.invokeAndWait(() -> ((DefaultTreeModel) fileTree.getModel()).setRoot(rootNode)); // also do this to refresh the JTree
            } catch (Exception e) {
                FileManagerTree.logger.error("Exception trapped trying to recursively create JTree to " + FileManagerTree.this.ftpHostname + ": " + e.getMessage());
                e.printStackTrace();
                if (statusProgressBar != null) {
                    statusProgressBar.setIndeterminate(false);
                }
                if (statusLabel != null) {
                    statusLabel.setText("ERR: " + e.getMessage());
                }
                throw new Exception(e.getMessage());
            }

            // disconnect from FTP
            FileManagerTree.this.disconnectFromFTPServer();
            if (statusLabel != null) {
                statusLabel.setText("Done");
            }
            if (statusProgressBar != null) {
                statusProgressBar.setIndeterminate(false);
            }
            return null;
        }

        /**
         * done
         * <p/>
         * method called by the event thread (VM) when the doInBackground
         * method is done running. This is provided by the superclass
         * SwingWorker
         */
        @Override
        public void done() {
            FileManagerTree.logger.debug("FTPListWorker done called ...");
            if (statusProgressBar != null) {
                statusProgressBar.setIndeterminate(false);
            }
            // Runs even after an exception in doInBackground, so the client is always released;
            // errors from a client that is already closed are ignored.
            try {
                FileManagerTree.this.ftpClient.logout();
                FileManagerTree.this.ftpClient.disconnect();
            } catch (Throwable t) {
                //it doesn't matter if this bombs
            }
            ftpSession.release();
        }
    } // end FTPListWorker class def

    /**
     * SyncAllFilesWorker
     * <p/>
     * An inner class that is responsible for downloading every remote
     * file in the tree that is missing or out of date locally
     */
    private class SyncAllFilesWorker extends SwingWorker<Void, Void> {

        /**
         * doInBackground
         * <p/>
         * attempts to actually go through the motion of traversing the
         * tree descending down from the root node and pulling down any
         * remote files that are not in sync with the local ones.
         *
         * @returns Void
         */
        @Override
        protected Void doInBackground() throws Exception {
            ftpSession.acquire();
            EventBus.publish(new StatusEvent("Pulling FTP Files Down", true, 0, 0, 0, "Starting"));
            // If the login fails, nothing is walked, and done() still reports completion and
            // starts a fresh listing.
            boolean loginSuccess = true;
            try {
                FileManagerTree.this.connectToFTPServer();
            } catch (Exception e) {
                loginSuccess = false;
            }

            // Walk the JTree from the existing root node and sync
            // the files found in its leaves
            if (loginSuccess) {
                TreeModel model = FileManagerTree.this.fileTree.getModel();
                if (model != null) {
                    DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();

                    // once we have the root, we can walk the tree and sync files
                    // that need to be synced ...
                    walk(model, root);
                }
            }
            return null;
        }

        /**
         * walk
         * <p/>
         * recursively goes through the children of the given node
         * until it ends up on a leaf, then it
         * checks if the local and remote files are synched. If not,
         * it goes out to the FTP server, gets the file and puts it
         * where it should live locally.
         *
         * @param model -- the TreeModel to walk through
         * @param node  -- the DefaultMutableTreeNode hosting the FileTreeNodes
         *              to be loaded if necessary
         */
        private void walk(TreeModel model, DefaultMutableTreeNode node) throws IOException {
            // Walks through the TreeModel rather than the node so children come back as
            // FileTreeNodes; a child is synced only if the model reports it as a leaf, and an
            // empty directory node also counts as a leaf but is skipped in syncFiles.
            int cc = model.getChildCount(node);
            for (int i = 0; i < cc; i++) {
                FileTreeNode child = (FileTreeNode) model.getChild(node, i);
                if (model.isLeaf(child)) {
                    syncFiles(child);
                } else {
                    walk(model, child);
                }
            }
        }

        /**
         * syncFiles
         * <p/>
         * syncs up the local and remote files of the leaf node that
         * is passed in, if a remote file exists, but not a local
         * one, then the whole local directory structure is created
         * before the file is downloaded.
         *
         * @param node -- the FileTreeNode child leaf of the model
         */
        private void syncFiles(FileTreeNode node) throws IOException {
            // if the remote file hasn't been set, then we don't
            // have the ability to pull the file down ...
            if (node.isDirectory()) {
                return;
            }
            if (!node.isRemoteFileSet()) {
                return;
            }

            // now we know what has to be done, first, however, check on
            // the local file. If the local file hasn't been set, we try
            // to make a best guess and do it ...
            if (!node.isLocalFileSet()) {
                // When no local file is set, the local path is derived from the node's relative
                // path under the deployment directory.
                node.setLocalFile(deploymentDirectory, FileManagerTree.this.createLocalFileFromFTPFile(deploymentDirectory, node.getRelativePath()));
            }

            // now we create the file
            if (!node.localFileExists()) {
                FileManagerTree.logger.debug("Local file did not existing, will create new file");
                if (node.getParent() != null) {
                    // The parent directories have to exist before createNewFile, because it does
                    // not create missing directories.
                    FileManagerTree.this.ensureLocalPathExists(deploymentDirectory, (FileTreeNode) node.getParent());
                }
                // An empty placeholder file is created so the age and size comparison below has a
                // local file to compare with.
                node.getLocalFile().createNewFile();
            }

            // finally, we pull down the remote file if necessary
            if (node.isLocalOlderOrSmallerThanRemote()) {
                FileManagerTree.logger.debug("Local and remote not in sync, will get remote copy");
                FileOutputStream localFileOutputStream = new FileOutputStream(node.getLocalFile());
                // Binary mode keeps the bytes unchanged; ASCII mode could rewrite line endings and
                // change the file size used in the sync check.
                ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
                EventBus.publish(new StatusEvent("Pulling FTP Files Down", true, 0, 0, 0, "Downloading " + node.getRelativePath()));
                ftpClient.retrieveFile(node.getFullRemoteFTPPath(), localFileOutputStream);
                localFileOutputStream.flush();
                localFileOutputStream.close();
                // finally, update the local file's timestamp to match the remote
                node.getLocalFile().setLastModified(node.getRemoteFile().getTimestamp().getTimeInMillis());
            }
        }

        /**
         * done
         * <p/>
         * method called by the event thread (VM) when the doInBackground
         * method is done running. This is provided by the superclass
         * SwingWorker
         */
        @Override
        public void done() {
            try {
                FileManagerTree.this.ftpClient.logout();
                FileManagerTree.this.ftpClient.disconnect();
            } catch (IOException e) {
                FileManagerTree.logger.error("Exception trapped trying to logout and disconnect from " + FileManagerTree.this.ftpHostname + ": " + e.getMessage());
            }
            ftpSession.release();
            EventBus.publish(new StatusEvent("Pulling FTP Files Down", false, 0, 0, 0, "Done"));

            // After pulling files, a new listing runs so the tree shows the new local files.
            new FTPListWorker().execute();
        }
    } // end of the SyncAllFilesWorker inner class def


    /**
     * SyncAllDataFilesWithRepository
     * <p/>
     * An inner class that is responsible for pushing all of the
     * local deployment files to the remote data repository.
     */
    private class SyncAllDataFilesWithRepository extends SwingWorker<Void, Void> {

        /** The status bar entry of the push, and how far it has come */
        private static final String STATUS_SOURCE = "Pushing Files To Repository";
        private int numberOfFiles = 0;
        private int numberOfFilesPushed = 0;

        /**
         * doInBackground
         * <p/>
         * counts the files in the local deployment directory for the
         * progress bar and then sends each of them to the repository
         *
         * @returns Void
         */
        @Override
        protected Void doInBackground() throws Exception {
            // The push button is disabled for the whole run and enabled again only in done(), so
            // two pushes cannot overlap.
            FileManagerTree.this.pushAllToRepositoryButton.setEnabled(false);
            FileManagerTree.logger.debug("Starting the process to sync local data to repository");

            if (statusLabel != null) {
                statusLabel.setText("Sending Data To Repository ...");
            }
            // The maximum is the count of regular files, because the sync below moves the bar
            // by one for each file it sends.
            numberOfFiles = getDeepNumberOfFilesInDirectory(LocalDataStorage.getDeploymentStore(
                    FileManagerTree.this.deployment.getInstrument().getName(),
                    FileManagerTree.this.deployment.getDeploymentName()));
            EventBus.publish(new StatusEvent(STATUS_SOURCE, true, 0, numberOfFiles, 0, "Starting"));
            if (statusProgressBar != null) {
                statusProgressBar.setMinimum(0);
                statusProgressBar.setMaximum(numberOfFiles);
            }
            syncFileToRepository(LocalDataStorage.getDeploymentStore(
                    FileManagerTree.this.deployment.getInstrument().getName(),
                    FileManagerTree.this.deployment.getDeploymentName()));
            return null;
        }

        /**
         * getDeepNumberOfFilesInDirectory
         * <p/>
         * recursively gets the number of files in the given directory and
         * all of its sub-directories
         *
         * @param directory = the starting directory
         * @return int
         */
        private int getDeepNumberOfFilesInDirectory(File directory) {
            int numberOfFilesInThisDirectory = 0;
            if ((directory.exists()) && (directory.isDirectory())) {
                File[] fileList = directory.listFiles();
                // listFiles returns null when the directory cannot be read.
                for (int i = 0; i < fileList.length; i++) {
                    if ((!fileList[i].getName().equals(".")) && (!fileList[i].getName().equals(".."))) {
                        if (fileList[i].isDirectory()) {
                            numberOfFilesInThisDirectory += getDeepNumberOfFilesInDirectory(fileList[i]);
                        } else {
                            numberOfFilesInThisDirectory++;
                        }
                    }
                }
            }
            return numberOfFilesInThisDirectory;
        }

        /**
         * Sends the given file, or every file under the given directory,
         * to the WebDAV repository.
         *
         * @param fileToSync = the file that needs to be synchronized.
         */
        private void syncFileToRepository(File fileToSync) {
            // A path that does not exist is skipped without a message or a change to the progress
            // bar.
            if (!fileToSync.exists()) {
                return;

            } else if (fileToSync.isDirectory()) {
                File[] fileList = fileToSync.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    // skip any '.' and '..' entries so the recursion
                    // doesn't loop back on itself
                    if ((!fileList[i].getName().equals("."))
                            && (!fileList[i].getName().equals(".."))) {
                        syncFileToRepository(fileList[i]);
                    }
                }

            } else {
                if (statusProgressBar != null) statusProgressBar.setString(fileToSync.getName());
                webDavStorage.putFile(fileToSync);
                // The bar moves only after putFile returns, so a failed upload leaves the count
                // short of the maximum.
                if (statusProgressBar != null) statusProgressBar.setValue(statusProgressBar.getValue() + 1);
                numberOfFilesPushed++;
                EventBus.publish(new StatusEvent(STATUS_SOURCE, true, 0, numberOfFiles, numberOfFilesPushed, "Sent " + fileToSync.getName()));
            }
        }

        /**
         * done
         * <p/>
         * method called by the event thread (VM) when the doInBackground
         * method is done running. This is provided by the superclass
         * SwingWorker
         */
        @Override
        public void done() {
            FileManagerTree.logger.debug("Synchronization complete");
            // Because done() always runs, the button comes back even when the push failed.
            FileManagerTree.this.pushAllToRepositoryButton.setEnabled(true);
            if (statusLabel != null) {
                statusLabel.setText("Repo Sync Complete");
            }
            EventBus.publish(new StatusEvent(STATUS_SOURCE, false, 0, numberOfFiles, numberOfFilesPushed, "Done"));
        }
    } // end of the SyncAllDataFilesWithRepository class def


    /**
     * This main() is used to start up JFC/Swing application.
     */
    public static void main(String args[]) {
        // The frame built here is empty; this component is never added to it.
        File currentDirectory = new File(".");
        currentDirectory = new File(currentDirectory.getAbsolutePath());
        currentDirectory = currentDirectory.getParentFile();

        final JFrame frame = new JFrame("FileTree");
        frame.setForeground(Color.black);
        frame.setBackground(Color.lightGray);

        frame.setLocationRelativeTo(null);
        frame.pack();
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }
}
