package org.pritador.esp.gui.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.pritador.esp.Deployment;

public class LocalDataStorage {

	private static File rootDirectory = null;

	/**
	 * Sets the shared root for every instrument and deployment store, creating it if it is
	 * missing. The root must be set before any other method here, because they all dereference
	 * rootDirectory. A failed mkdirs is not reported.
	 */
	public static void setLocalDataStorage(File rootDir) throws IOException {
		rootDirectory = rootDir;
		// Got an path try to just make it
		if (!rootDirectory.exists()) {
			rootDirectory.mkdirs();
		} else {
			// It existed, but not as a directory
			if (!rootDirectory.isDirectory()) {
				throw new IOException(
						"The rootDirectory specified is not a directory");
			}
		}
	}

	public static File getRootDirectory() {
		return rootDirectory;
	}

	/**
	 * Allows a caller to add an instrument store with the specified string.
	 * 
	 * @param instrumentName
	 *            The name of the instrument to create the store for
	 * @return True if the store was created or already existed, false if it
	 *         could not be created
	 */
	public static boolean addInstrumentStore(String instrumentName) {
		boolean instrumentDirectoryReady = false;
		// Path is root/instrumentName. mkdirs also creates a missing root. An existing plain file
		// with that name gives false.
		File instrumentDirectory = new File(rootDirectory.getAbsolutePath()
				+ File.separatorChar + instrumentName);
		// If it does not exist, try to create it
		if (!instrumentDirectory.exists()) {
			instrumentDirectoryReady = instrumentDirectory.mkdirs();
		} else {// Let's make sure it is a directory
			if (instrumentDirectory.isDirectory()) {
				instrumentDirectoryReady = true;
			}
		}
		return instrumentDirectoryReady;
	}

	/**
	 * Checks on disk to see what instruments have been created and returns the
	 * names
	 * 
	 * @return An array of strings with the instrument names
	 */
	public static String[] getInstrumentNames() {
		File[] allInstrumentFiles = getInstrumentDirectories();
		String[] instrumentNames = new String[allInstrumentFiles.length];
		for (int i = 0; i < allInstrumentFiles.length; i++) {
			instrumentNames[i] = allInstrumentFiles[i].getName();
		}
		return instrumentNames;
	}

	/**
	 * Helper method that will return the directory on disk for a given named
	 * instrument
	 * 
	 * @param name
	 *            The name of the instrument to get the instrument directory
	 *            for.
	 * @return The File representation of the instrument directory
	 */
	public static File getInstrumentStore(String name) {
		// Make sure this instrument is defined
		addInstrumentStore(name);
		// Get instrument files and then find the right one
		File[] allInstrumentStores = getInstrumentDirectories();
		for (int i = 0; i < allInstrumentStores.length; i++) {
			if (allInstrumentStores[i].getName().equals(name)) {
				return allInstrumentStores[i];
			}
		}
		for (int i = 0; i < allInstrumentStores.length; i++) {
			if (allInstrumentStores[i].getName().equalsIgnoreCase(name)) {
				return allInstrumentStores[i];
			}
		}
		return null;
	}

	/**
	 * Helper method that will list the instrument directories in the datastore
	 * 
	 * @return An array of Files for the directories that represent instruments
	 */
	public static File[] getInstrumentDirectories() {
		ArrayList<File> instrumentDirectories = new ArrayList<File>();
		// Lists only one level. Plain files in the root are not instruments and are skipped.
		File[] allFilesAndDirectories = rootDirectory.listFiles();
		for (int i = 0; i < allFilesAndDirectories.length; i++) {
			// If it is a directory and not a '.' or a '..'
			if (allFilesAndDirectories[i].isDirectory()
					&& !allFilesAndDirectories[i].getName().equals(".")
					&& !allFilesAndDirectories[i].equals("..")) {
				instrumentDirectories.add(allFilesAndDirectories[i]);
			}
		}
		return instrumentDirectories.toArray(new File[instrumentDirectories
				.size()]);
	}

	/**
	 * Helper method that will delete an instrument store
	 * 
	 * @param instrumentName
	 *            The name of the instrument to remove
	 * @return True if the instrument directory no longer exists
	 */
	public static boolean removeInstrumentStore(String instrumentName) {
		boolean noLongerExists = false;
		File instrumentStore = getInstrumentStore(instrumentName);
		if (instrumentStore.exists()) {
			noLongerExists = deepDeleteDirectory(instrumentStore);
		} else {
			noLongerExists = true;
		}
		return noLongerExists;
	}

	/**
	 * Allows a caller to add an deployment store with the specified string in
	 * the specified instrument.
	 * 
	 * @param instrumentName
	 *            The name of the instrument to create the deployment in
	 * @param deploymentName
	 *            The name of the deployment to create the store for
	 * @return True if the store was created or already existed, false if it
	 *         could not be created
	 */
	public static boolean addDeploymentStore(String instrumentName,
			String deploymentName) {
		boolean deploymentDirectoryReady = false;
		// Path is root/instrument/deployment. mkdirs creates a missing instrument directory too.
		File deploymentDirectory = new File(rootDirectory.getAbsolutePath()
				+ File.separatorChar + instrumentName + File.separatorChar
				+ deploymentName);
		// If it does not exist, try to create it
		if (!deploymentDirectory.exists()) {
			deploymentDirectoryReady = deploymentDirectory.mkdirs();
		} else {// Let's make sure it is a directory
			if (deploymentDirectory.isDirectory()) {
				deploymentDirectoryReady = true;
			}
		}
		return deploymentDirectoryReady;
	}

	/**
	 * Helper method to return the deployment directories undeen a given
	 * instrument
	 * 
	 * @param instrumentName
	 *            The name of the instrument to get the deployments for.
	 * @return Files for the deployment directories
	 */
	public static File[] getDeploymentDirectories(String instrumentName) {
		ArrayList<File> instrumentDeploymentDirectories = new ArrayList<File>();
		File instrumentDirectory = getInstrumentStore(instrumentName);
		File[] allFilesAndDirectories = instrumentDirectory.listFiles();
		for (int i = 0; i < allFilesAndDirectories.length; i++) {
			// If it is a directory and not a '.' or a '..'
			if (allFilesAndDirectories[i].isDirectory()
					&& !allFilesAndDirectories[i].getName().equals(".")
					&& !allFilesAndDirectories[i].equals("..")) {
				instrumentDeploymentDirectories.add(allFilesAndDirectories[i]);
			}
		}
		return instrumentDeploymentDirectories
				.toArray(new File[instrumentDeploymentDirectories.size()]);
	}

	/**
	 * Helper method that will query the directory and return the list of
	 * deployment names under an instrument.
	 * 
	 * @param instrumentName
	 *            The name of the instrument to query for deployment names
	 * @return The array of strings with the deployment names
	 */
	public static String[] getDeploymentNames(String instrumentName) {
		File[] allDeploymentFiles = getDeploymentDirectories(instrumentName);
		String[] deploymentNames = new String[allDeploymentFiles.length];
		for (int i = 0; i < allDeploymentFiles.length; i++) {
			deploymentNames[i] = allDeploymentFiles[i].getName();
		}
		return deploymentNames;
	}

	/**
	 * Get the file location of the data storage for the specified deployment
	 * 
	 * @param deployment
	 *            The deployment to find the location for
	 * @return The File location for the deployment
	 */
	public static File getDeploymentStore(Deployment deployment) {
		if (deployment != null && deployment.getDeploymentName() != null
				&& deployment.getInstrument() != null
				&& deployment.getInstrument().getName() != null) {
			return getDeploymentStore(deployment.getInstrument().getName(),
					deployment.getDeploymentName());
		}
		return null;
	}

	/**
	 * Helper method that will locate a deployment store
	 * 
	 * @param instrumentName
	 *            The instrument the deployment is in
	 * @param deploymentName
	 *            The deployment to locate
	 * @return The File object that points to the deployment
	 */
	public static File getDeploymentStore(String instrumentName,
			String deploymentName) {
		// Make sure this deployment is defined
		addDeploymentStore(instrumentName, deploymentName);
		// Get deployment files and then find the right one
		File[] allDeploymentStores = getDeploymentDirectories(instrumentName);
		for (int i = 0; i < allDeploymentStores.length; i++) {
			if (allDeploymentStores[i].getName().equals(deploymentName)) {
				return allDeploymentStores[i];
			}
		}
		for (int i = 0; i < allDeploymentStores.length; i++) {
			if (allDeploymentStores[i].getName().equalsIgnoreCase(
					deploymentName)) {
				return allDeploymentStores[i];
			}
		}
		return null;
	}

	/**
	 * Convenience method that will return the absolute path for the deployment
	 * directory as a string. Returns null if the deployment hasn't been
	 * connected to the instrument or if the deploymentname is not specified
	 * 
	 * @param deployment
	 *            The deployment to find the file location for
	 * @return The absolute path for the deployment as a string
	 */
	public static String getDeploymentDirectoryAsString(Deployment deployment) {
		if (deployment != null && deployment.getInstrument() != null
				&& deployment.getInstrument().getName() != null
				&& deployment.getDeploymentName() != null) {
			File deploymentStore = getDeploymentStore(deployment
					.getInstrument().getName(), deployment.getDeploymentName());
			if (deploymentStore != null) {
				return deploymentStore.getAbsolutePath();
			}
		}
		return null;
	}

	/**
	 * Allows a caller to delete a deployment store with the specified string in
	 * the specified instrument.
	 * 
	 * @param instrumentName
	 *            The instrument of the deployment to create
	 * @param deploymentName
	 *            The name of the deployment to create the store for
	 * @return True if the store was removed
	 */
	public static boolean removeDeploymentStore(String instrumentName,
			String deploymentName) {
		// The result reflects only whether the top directory was finally deleted. Failures on
		// nested entries show up as a false from that last delete.
		boolean noLongerExists = false;
		File deploymentStore = getDeploymentStore(instrumentName,
				deploymentName);
		if (deploymentStore.exists()) {
			noLongerExists = deepDeleteDirectory(deploymentStore);
		} else {
			noLongerExists = true;
		}
		return noLongerExists;
	}

	/**
	 * Helper method that will build a File object for a relative path that
	 * should come from a deployment. Returns null if the deployment does not
	 * have an instrument or instrument name or if for some reason, the full
	 * path cannot be formed.
	 * 
	 * @param deployment
	 *            The deployment to find the path for
	 * @param relativeFileName
	 *            The relative path from the deployment that the file is expected
	 *            to be found at
	 * @return A File object pointing to the file location, may not be currently
	 *         instantiated
	 */
	public static File getRelativeFileFromDeployment(Deployment deployment,
			String relativeFileName) {
		// Be sure the deployment exists and it has the needed information
		if (deployment != null && deployment.getDeploymentName() != null
				&& deployment.getInstrument() != null
				&& deployment.getInstrument().getName() != null
				&& relativeFileName != null) {
			// Find the instrument and deployment directory
			File instrumentAndDeploymentFile = getDeploymentStore(deployment
					.getInstrument().getName(), deployment
					.getDeploymentName());
			if (instrumentAndDeploymentFile != null) {
				StringBuilder filePathBuilder = new StringBuilder();
				// Add the instrument and deployment location on disk
				filePathBuilder.append(instrumentAndDeploymentFile
						.getAbsolutePath());
				// If the path does not already end in a file separator and the
				// relative path does not start with one, append it
				if (!instrumentAndDeploymentFile.getAbsolutePath().endsWith(
						File.separator)
						&& !relativeFileName.startsWith(File.separator)) {
					filePathBuilder.append(File.separator);
				}
				// Now if the relative path contains any file separators, we
				// have to parse it
				if (relativeFileName.contains("/")
						|| relativeFileName.contains("\\")) {
					// Need to know what to split on
					String separatorCharToUse = null;
					// If "/" appears anywhere, only "/" is split on, so any backslashes in the
					// same string stay inside the fragments.
					if (relativeFileName.contains("/")) {
						separatorCharToUse = "/";
					} else {
						separatorCharToUse = "\\";
					}
					// Now split it try the split method
					String pathFragments[] = relativeFileName
							.split(Pattern.quote(separatorCharToUse));
					// Before each fragment a separator is added unless one is already last. This
					// also covers the empty first fragment of a path with a leading separator.
					for (int i = 0; i < pathFragments.length; i++) {
						// If last char is not a file separator, append it
						if (!filePathBuilder.toString().endsWith(
								File.separator)) {
							filePathBuilder.append(File.separatorChar);
						}
						filePathBuilder.append(pathFragments[i]);
					}
				} else {// There are no separators specified, but let's add it
					// anyway
					filePathBuilder.append(relativeFileName);
				}
				// The file path has been built, so create the file object
				return new File(filePathBuilder.toString());
			}
		}
		return null;
	}

	/**
	 * Helper method that will return the log file for a deployment
	 * 
	 * @param deployment
	 *            The deployment to find the log file for
	 * @return The File object representation of the log file
	 */
	public static File getLogFile(Deployment deployment) {
		// The deployment must be non-null here, since it is dereferenced before the null checks in
		// getRelativeFileFromDeployment.
		return getRelativeFileFromDeployment(deployment, deployment
				.getLogFileRelativeLocation());
	}

	/**
	 * Returns a deep list of all the files under the specified deployment
	 * 
	 * @param instrumentName
	 *            The instrument containing the deployment name
	 * @param deploymentName
	 *            The name of the deployment to find the files for
	 * @return An array of File objects that represents the files
	 */
	public static File[] getDeepDeploymentDataFiles(String instrumentName,
			String deploymentName) {
		ArrayList<File> deepFileListing = new ArrayList<File>();
		// Recurisvely add the files
		addFilesRecursively(deepFileListing, getDeploymentStore(
				instrumentName, deploymentName));
		// Return the list
		return deepFileListing.toArray(new File[deepFileListing.size()]);
	}

	/**
	 * A helper that will recursively list files from the given directory.
	 * 
	 * @param fileListing
	 *            The listing of all the files found thus far. The new files
	 *            will be added to the list
	 * @param directory
	 *            The directory to query for entries to add to the list
	 */
	public static void addFilesRecursively(ArrayList<File> fileListing,
			File directory) {
		// List the entries of this directory
		File[] allFiles = directory.listFiles();
		// Iterate through all files
		for (int i = 0; i < allFiles.length; i++) {
			// If it is not an '.' or a '..'
			if (!allFiles[i].getName().equalsIgnoreCase(".")
					&& !allFiles[i].getName().equalsIgnoreCase("..")) {
				// If it is a file add it
				if (allFiles[i].isFile() && allFiles[i].exists()) {
					fileListing.add(allFiles[i]);
				} else if (allFiles[i].isDirectory()) {
					addFilesRecursively(fileListing, allFiles[i]);
				}
			}
		}
	}

	/**
	 * Deletes all files and subdirectories under dir and then the directory
	 * itself.
	 * 
	 * @param path
	 *            The directory to delete the files from
	 * @return true, if path was deleted
	 */
	private static boolean deepDeleteDirectory(File path) {
		if (path.exists()) {
			File[] files = path.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deepDeleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}
		return (path.delete());
	}

}
