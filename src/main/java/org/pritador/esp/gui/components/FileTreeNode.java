package org.pritador.esp.gui.components;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

/**
 * The Class FileTreeNode is a subclass of DefaultMutableTreeNode that is
 * specifically used to provide access to information from a local and remote
 * file associated with the tree node.
 */
public class FileTreeNode extends DefaultMutableTreeNode {

	
	/** The Constant serialVersionUID - Increment when signature changes */
	private static final long serialVersionUID = 1L;
	
	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(FileTreeNode.class);
	
	/** The local file. */
	private File localFile = null;
	
	/** The full FTP path of the remote file. */
	private String fullFTPPath = null;
	
	/** The remote file. */
	private FTPFile remoteFile = null;
	
	/** The relative path of node to common base. */
	private String relativePath = null;

	/**
	 * Instantiates a new file tree node.
	 *
	 * @param userObject the user object
	 */
	public FileTreeNode(String userObject) {
		super(userObject);
	}

	/**
	 * Checks if is directory - tries to decide based on whether the local file
	 * or remote file is a directory.
	 *
	 * @return true, if is directory
	 */
	public boolean isDirectory() {
		// A node counts as a directory if either side says so, so a local file paired with a
		// remote directory of the same name still sorts and renders as a folder.
		if ((localFile != null && localFile.isDirectory()) ||
				(remoteFile != null && remoteFile.isDirectory())) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the relative path.
	 *
	 * @return the relative path
	 */
	public String getRelativePath() {
		return relativePath;
	}

	// Methods for manipulating the local file
	/**
	 * Sets the local file.
	 *
	 * @param localBaseDirectory the local base directory
	 * @param localFile the new local file
	 */
	public void setLocalFile(File localBaseDirectory, File localFile) {
		// Save the file
		this.localFile = localFile;
		// figure out the relative path
		if (localBaseDirectory != null && localFile != null) {
			// Try to figure out the relative path from the user provided local
			// base dir
			relativePath = localFile.getAbsolutePath().substring(
					localBaseDirectory.getAbsolutePath().length())
					.replace(File.separatorChar, '/');
		}
		// Check to make sure that the relative path doesn't start with a / and
		// if it does, chop it
		if (relativePath != null && relativePath.startsWith("/"))
			relativePath = relativePath.substring(1);
	}

	/**
	 * Checks if is local file set.
	 *
	 * @return true, if is local file set
	 */
	public boolean isLocalFileSet() {
		if (localFile == null)
			return false;
		return true;
	}

	/**
	 * Local file exists.
	 *
	 * @return true, if successful
	 */
	public boolean localFileExists() {
		if (localFile != null && localFile.exists())
			return true;
		return false;
	}

	/**
	 * Gets the local file.
	 *
	 * @return the local file
	 */
	public File getLocalFile() {
		return localFile;
	}

	/**
	 * Gets the local absolute path.
	 *
	 * @return the local absolute path
	 */
	public String getLocalAbsolutePath() {
		if (localFile != null)
			return localFile.getAbsolutePath();
		return null;
	}

	/**
	 * Sets the remote file.
	 *
	 * @param remoteBaseDirectory the remote base directory
	 * @param fullFTPPath the full ftp path
	 * @param remoteFile the remote file
	 */
	public void setRemoteFile(String remoteBaseDirectory, String fullFTPPath,
			FTPFile remoteFile) {
		// Save the FTP file
		this.remoteFile = remoteFile;
		// Save the full path
		this.fullFTPPath = fullFTPPath;

		// figure out the relative path
		if (remoteFile != null && fullFTPPath != null
				&& remoteBaseDirectory != null) {
			// Try to figure out the relative path from the user provided remote
			// base dir
			relativePath = fullFTPPath
					.substring(remoteBaseDirectory.length());
		}
	}

	/**
	 * Checks if is remote file set.
	 *
	 * @return true, if is remote file set
	 */
	public boolean isRemoteFileSet() {
		if (remoteFile == null)
			return false;
		return true;
	}

	/**
	 * Remote file exists.
	 *
	 * @return true, if successful
	 */
	public boolean remoteFileExists() {
		if (remoteFile != null)
			return true;
		return false;
	}

	/**
	 * Gets the remote file.
	 *
	 * @return the remote file
	 */
	public FTPFile getRemoteFile() {
		return remoteFile;
	}

	/**
	 * Gets the full remote ftp path.
	 *
	 * @return the full remote ftp path
	 */
	public String getFullRemoteFTPPath() {
		return fullFTPPath;
	}

	/**
	 * Checks if is local older or smaller than remote.
	 *
	 * @return true, if is local older or smaller than remote
	 */
	public boolean isLocalOlderOrSmallerThanRemote() {
		// Answers false whenever either side is missing or the local file is absent, so callers
		// must check existence separately to tell "in sync" from "not comparable".
		if (localFile != null && localFile.exists() && remoteFile != null) {
			// Local counts as current only when it is both at least as new and at least as large;
			// a local file newer but smaller, e.g. 900 bytes against 1000, still reports true.
			if (localFile.lastModified() >= remoteFile.getTimestamp()
					.getTimeInMillis()
					&& localFile.length() >= remoteFile.getSize())
				return false;
			else
				return true;
		} else {
			return false;
		}
	}

	/**
	 * Finds and returns the child tree node of this node by matching up with
	 * the named child
	 *
	 * @param name
	 *            the name to match up
	 * @return the file tree node
	 */
	public FileTreeNode findChildByName(String name) {
		// children() returns a raw Enumeration; the cast assumes every child is a FileTreeNode,
		// and a child of another type throws ClassCastException in the loop.
		@SuppressWarnings("unchecked")
		Enumeration<FileTreeNode> childEnumeration = (Enumeration<FileTreeNode>) (Enumeration<?>) children();
		while (childEnumeration.hasMoreElements()) {
			FileTreeNode childTreeNode = (FileTreeNode) childEnumeration
					.nextElement();
			// Matching uses toString(), which is the user object passed to the constructor, so the
			// name must match exactly and case-sensitively; with duplicate names the first child
			// wins.
			if (childTreeNode.toString().equals(name)) {
				return childTreeNode;
			}
		}
		// If we are here we couldn't find the child to return
		return null;
	}

	/**
	 * Adds the child and sort to keep directories first and lexigraphic order
	 * by child name.
	 *
	 * @param childToAdd the child to add
	 */
	public void addChildAndSort(FileTreeNode childToAdd) {
		// check for null or no children
		if (children != null && children.size() > 0) {
			// Try to jump through children to add this child in lexigraphical order
			@SuppressWarnings("unchecked")
			Enumeration<FileTreeNode> childEnumeration = (Enumeration<FileTreeNode>) (Enumeration<?>) children();
			// Counts children already passed, so nodeNumber - 1 is the index of the child being
			// compared, where the new node is inserted ahead of it.
			int nodeNumber = 0;
			boolean nodeInserted = false;
			while (childEnumeration.hasMoreElements()) {
				// loop through children
				FileTreeNode childTreeNode = (FileTreeNode) childEnumeration
						.nextElement();
				nodeNumber++;
				// Directories go before every non-directory: a new directory is placed at the
				// first file it meets, even if earlier directories sort after it by name.
				if (childToAdd.isDirectory() && !childTreeNode.isDirectory()) {
					insert(childToAdd, nodeNumber - 1);
					nodeInserted = true;
					break;
				} else  if ((childToAdd.isDirectory() || !childTreeNode.isDirectory()) && 
						(childTreeNode.toString().compareTo(childToAdd.toString()) > 0)) {
					insert(childToAdd, nodeNumber - 1);
					nodeInserted = true;
					break;
				}
			}
			// Reached when no existing child sorts after the new one, so it is appended at the
			// end; equal names land after the existing node.
			if (!nodeInserted)
				add(childToAdd);
		} else {
			// We have no children so just add
			add(childToAdd);
		}
	}

	/**
	 * The main method for testing outside of a container.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		
		logger.debug("Staring main ...");
		
		// Get some local directory info
		File currentDirectory = new File(".");
		// Resolving "." to an absolute path first gives getParentFile() a real parent; on the bare
		// relative File it would return null.
		currentDirectory = new File(currentDirectory.getAbsolutePath());
		// The test data is looked up under the parent of the working directory, so main has to be
		// run from a directory one level below the project root.
		currentDirectory = currentDirectory.getParentFile();
		File localBaseDirectory = new File(currentDirectory.getAbsolutePath()
				+ File.separator + "src" + File.separator + "main"
				+ File.separator + "resources" + File.separator + "test"
				+ File.separator + "data" + File.separator + "MACK"
				+ File.separator + "test_deployment");
		try {
			logger.debug("localBaseDirectory points to: \n->"
					+ localBaseDirectory.getAbsolutePath() + "\n->"
					+ localBaseDirectory.getCanonicalPath());
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		}
		File localEmptyDirectory = new File(localBaseDirectory
				.getAbsolutePath()
				+ File.separator
				+ "testdir");
		try {
			logger.debug("localTifFile points to: \n->"
					+ localEmptyDirectory.getAbsolutePath() + "\n->"
					+ localEmptyDirectory.getCanonicalPath());
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		}
		File localTifFile = new File(localBaseDirectory.getAbsolutePath()
				+ File.separator + "da10mar2223h749ml.tif");
		try {
			logger.debug("localTifFile points to: \n->"
					+ localTifFile.getAbsolutePath() + "\n->"
					+ localTifFile.getCanonicalPath());
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		}
		File localCSVFile = new File(localBaseDirectory.getAbsolutePath()
				+ File.separator + "CTD 69ef6a60-06ff-11e0-9312-8d43a6dbc119.csv");
		try {
			logger.debug("localCSVFile points to: \n->"
					+ localCSVFile.getAbsolutePath() + "\n->"
					+ localCSVFile.getCanonicalPath());
		} catch (IOException e) {
			System.err.println("IOException: " + e.getMessage());
			e.printStackTrace();
		}
		String remoteBaseDirectory = "/pub/espuser/ESP/test/data/MACK/test_deployment";
		FTPClient ftpClient = new FTPClient();
		try {
			logger.debug("Connecting to ftp.example");
			ftpClient.connect("ftp.example");
			logger.debug("Reply: " + ftpClient.getReplyString());
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// connect() failures are only printed, so the reply code is what decides whether to
		// continue; each step below repeats this check and disconnects on failure.
		if (!FTPReply.isPositiveCompletion(ftpClient
				.getReplyCode())) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logger.error("Connection failed!");
			return;
		}
		// Now try to log in
		try {
			logger.debug("Logging in ...");
			ftpClient.login("anonymous", "espuser@mail.example");
			logger.debug("Reply: " + ftpClient.getReplyString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!FTPReply.isPositiveCompletion(ftpClient
				.getReplyCode())) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logger.error("Login failed!");
			return;
		}
		// Now try to change directory
		try {
			logger.debug("Changing to remote directory "
					+ remoteBaseDirectory);
			ftpClient
					.changeWorkingDirectory(remoteBaseDirectory);
			logger.debug("Reply: " + ftpClient.getReplyString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!FTPReply.isPositiveCompletion(ftpClient
				.getReplyCode())) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logger.error("Directory change failed!");
			return;
		}

		// Now try to get list of remote files
		FTPFile[] ftpFiles = null;
		try {
			logger.debug("Getting remote file listing...");
			ftpFiles = ftpClient.listFiles();
			logger.debug("Reply" + ftpClient.getReplyString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!FTPReply.isPositiveCompletion(ftpClient
				.getReplyCode())) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			logger.error("Remote file list failed!");
			return;
		}
		// Reached only when the listing reply was a positive completion.
		for (int i = 0; i < ftpFiles.length; i++) {
			FTPFile ftpFile = (FTPFile) ftpFiles[i];
			logger.debug("ftpFile: " + ftpFile);
			logger.debug("-> Group: " + ftpFile.getGroup());
			logger.debug("-> HardLinkCount: " + ftpFile.getHardLinkCount());
			logger.debug("-> Link: " + ftpFile.getLink());
			logger.debug("-> Name: " + ftpFile.getName());
			logger.debug("-> RawListing: " + ftpFile.getRawListing());
			logger.debug("-> Size: " + ftpFile.getSize());
			logger.debug("-> Timestamp: " + ftpFile.getTimestamp());
			logger.debug("-> Type: " + ftpFile.getType());
			logger.debug("-> User: " + ftpFile.getUser());
			logger.debug("-> User Read Permission: "
					+ ftpFile.hasPermission(FTPFile.USER_ACCESS,
							FTPFile.READ_PERMISSION));
			logger.debug("-> User Write Permission: "
					+ ftpFile.hasPermission(FTPFile.USER_ACCESS,
							FTPFile.WRITE_PERMISSION));
			logger.debug("-> User Execute Permission: "
					+ ftpFile.hasPermission(FTPFile.USER_ACCESS,
							FTPFile.EXECUTE_PERMISSION));
			logger.debug("-> Group Read Permission: "
					+ ftpFile.hasPermission(FTPFile.GROUP_ACCESS,
							FTPFile.READ_PERMISSION));
			logger.debug("-> Group Write Permission: "
					+ ftpFile.hasPermission(FTPFile.GROUP_ACCESS,
							FTPFile.WRITE_PERMISSION));
			logger.debug("-> Group Execute Permission: "
					+ ftpFile.hasPermission(FTPFile.GROUP_ACCESS,
							FTPFile.EXECUTE_PERMISSION));
			logger.debug("-> World Read Permission: "
					+ ftpFile.hasPermission(FTPFile.WORLD_ACCESS,
							FTPFile.READ_PERMISSION));
			logger.debug("-> World Write Permission: "
					+ ftpFile.hasPermission(FTPFile.WORLD_ACCESS,
							FTPFile.WRITE_PERMISSION));
			logger.debug("-> World Execute Permission: "
					+ ftpFile.hasPermission(FTPFile.WORLD_ACCESS,
							FTPFile.EXECUTE_PERMISSION));
			logger.debug("-> isDirectory: " + ftpFile.isDirectory());
			logger.debug("-> isFile: " + ftpFile.isFile());
			logger.debug("-> isSymbolicLink: " + ftpFile.isSymbolicLink());
			logger.debug("-> isUnknown: " + ftpFile.isUnknown());
		}
		
		// Now try to ID the remote equivalents of the local files
		FTPFile remoteTifFile = null;
		FTPFile remoteCSVFile	 = null;
		FTPFile remoteEmptyDirectory = null;
		FTPFile remoteHiresDirectory = null;
		
		// Relative paths keep their leading separator, e.g. "/testdir", so appending to
		// remoteBaseDirectory without an extra slash yields ".../test_deployment/testdir".
		String relativeTifPath = localTifFile.getAbsolutePath().substring(
				localBaseDirectory.getAbsolutePath().length());
		// Converts Windows backslashes so the path is valid on the FTP server; on Unix it is
		// unchanged.
		relativeTifPath = relativeTifPath.replaceAll("\\\\", "/");
		String equivalentRemoteTifPath = remoteBaseDirectory
				+ relativeTifPath;
		String relativeCSVPath = localCSVFile.getAbsolutePath().substring(
				localBaseDirectory.getAbsolutePath().length());
		relativeCSVPath = relativeCSVPath.replaceAll("\\\\", "/");
		String equivalentRemoteCSVPath = remoteBaseDirectory
				+ relativeCSVPath;
		String relativeEmptyDirectoryPath = localEmptyDirectory
				.getAbsolutePath().substring(
						localBaseDirectory.getAbsolutePath().length());
		relativeEmptyDirectoryPath = relativeEmptyDirectoryPath.replaceAll(
				"\\\\", "/");

		String equivalentRemoteEmptyDirectoryPath = remoteBaseDirectory
				+ relativeEmptyDirectoryPath;

		String equivalentHiresDirectoryPath = remoteBaseDirectory
				+ "/hires";
		
		// Searching for remote tif file
		FTPFile[] equivalentTifFTPFiles = null;
		try {
			equivalentTifFTPFiles = ftpClient
					.listFiles(equivalentRemoteTifPath);
		} catch (IOException e) {
			logger.error("IOException caught trying to get remote FTP file for "
					+ equivalentRemoteTifPath + ": " + e.getMessage());
		}
		// If the remote tif file is available as a file, save it
		if (equivalentTifFTPFiles != null
				&& equivalentTifFTPFiles.length > 0) {
			// listFiles on a path returns the entry itself for a file, so the first element is
			// taken; for a directory it would list the contents instead.
			remoteTifFile = equivalentTifFTPFiles[0];
		}
		
		// Searching for remote CSV file
		FTPFile[] equivalentCSVFTPFiles = null;
		try {
			equivalentCSVFTPFiles = ftpClient
					.listFiles(equivalentRemoteCSVPath);
		} catch (IOException e) {
			logger.error("IOException caught trying to get remote FTP file for "
					+ equivalentRemoteCSVPath + ": " + e.getMessage());
		}
		// If the remote CSV file is available as a file, save it
		if (equivalentCSVFTPFiles != null
				&& equivalentCSVFTPFiles.length > 0) {
			remoteCSVFile = equivalentCSVFTPFiles[0];
		}


		// Searching for remote empty directory file
		FTPFile[] equivalentEmptyDirectoryFTPFiles = null;
		try {
			equivalentEmptyDirectoryFTPFiles = ftpClient
					.listFiles(equivalentRemoteEmptyDirectoryPath);
		} catch (IOException e) {
			logger
					.error("IOException caught trying to get remote FTP file for "
							+ equivalentRemoteEmptyDirectoryPath
							+ ": "
							+ e.getMessage());
		}
		// If the remote empty directory is available, save it
		if (equivalentEmptyDirectoryFTPFiles != null
				&& equivalentEmptyDirectoryFTPFiles.length > 0) {
			remoteEmptyDirectory = equivalentEmptyDirectoryFTPFiles[0];
		}

		// Searching for remote directory of "hires"
		FTPFile[] equivalentHiresDirectoryFTPFiles = null;
		// Change into the hires directory and back to its parent, then list the parent
		try {
			// Entering and leaving hires, then listing its parent, yields the directory's own
			// entry rather than its contents, which listing its path directly would return.
			ftpClient.changeWorkingDirectory(equivalentHiresDirectoryPath);
			ftpClient.changeToParentDirectory();
			
			equivalentHiresDirectoryFTPFiles = ftpClient.listFiles();
			
		} catch (IOException e) {
			logger
					.error("IOException caught trying to get remote FTP file for "
							+ equivalentHiresDirectoryPath + ": "
							+ e.getMessage());
		}
		if (equivalentHiresDirectoryFTPFiles != null
				&& equivalentHiresDirectoryFTPFiles.length > 0) {
			// Loop through the listing to see if there is an entry named "hires"
			for (int i = 0; i < equivalentHiresDirectoryFTPFiles.length; i++) {
				FTPFile fileToCheck = equivalentHiresDirectoryFTPFiles[i];
				// No break, so if several entries are named hires the last one is kept; it stays
				// null when absent.
				if ("hires".equals(fileToCheck.getName()))
					remoteHiresDirectory = equivalentHiresDirectoryFTPFiles[i];
			}
		}

		
		try {
			ftpClient.logout();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			ftpClient.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		// Build the local tree
		FileTreeNode rootNode = new FileTreeNode(localBaseDirectory.getName());
		rootNode.setLocalFile(localBaseDirectory, localBaseDirectory);
		
		FileTreeNode emptyDirNode = new FileTreeNode(localEmptyDirectory.getName());
		emptyDirNode.setLocalFile(localBaseDirectory, localEmptyDirectory);
		// relativePath is set again here and overwrites the one from setLocalFile whenever the
		// remote entry was found.
		emptyDirNode.setRemoteFile(remoteBaseDirectory, equivalentRemoteEmptyDirectoryPath, remoteEmptyDirectory);

		FileTreeNode hiresDirNode = new FileTreeNode("hires");
		// This node is only from the remote listing
		hiresDirNode.setRemoteFile(remoteBaseDirectory, equivalentHiresDirectoryPath, remoteHiresDirectory);
		
		FileTreeNode tifNode = new FileTreeNode(localTifFile.getName());
		tifNode.setLocalFile(localBaseDirectory, localTifFile);
		tifNode.setRemoteFile(remoteBaseDirectory, equivalentRemoteTifPath, remoteTifFile);

		FileTreeNode csvNode = new FileTreeNode(localCSVFile.getName());
		csvNode.setLocalFile(localBaseDirectory, localCSVFile);
		csvNode.setRemoteFile(remoteBaseDirectory, equivalentRemoteCSVPath, remoteCSVFile);
		
		rootNode.add(emptyDirNode);
		rootNode.add(hiresDirNode);
		rootNode.add(tifNode);
		rootNode.add(csvNode);

		// Build a tree with this node as the root node
		JScrollPane scrollpane = new JScrollPane();
		JTree tree = new JTree(rootNode);
		// The renderer needs FileTreeNode values to pick sync icons; other node types get the
		// unknown icon.
		tree.setCellRenderer(new FileTreeNodeRenderer());
		scrollpane.getViewport().add(tree);

		// Put it in a container
		JFrame frame = new JFrame("Test Leaf Tree Override");
		frame.setForeground(Color.black);
		frame.setBackground(Color.lightGray);
		frame.add("Center", scrollpane);

		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	}

}
