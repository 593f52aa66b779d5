/*
 * Drives the Files tab in a real frame against an FTP server that serves a copy of the test
 * deployment and a WebDAV server rooted at a temporary repository, both started once for the
 * class. Each test selects a deployment by publishing an EntityEvent on the event thread. It then
 * reads the tab through the tree model's root node, the tooltips of its controls, and the
 * StatusEvent and FileEvent objects a recorder collects from the EventBus. A job counts as
 * finished once its source posts an inactive StatusEvent. The holding status label lets a test
 * park a listing partway through and see how a refresh behaves around it.
 */
package org.pritador.esp.gui.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.bushe.swing.event.EventBus;
import org.bushe.swing.event.EventSubscriber;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pritador.esp.ApplicationConfiguration;
import org.pritador.esp.Deployment;
import org.pritador.esp.gui.data.LocalDataStorage;
import org.pritador.esp.gui.events.EntityEvent;
import org.pritador.esp.gui.events.FileEvent;
import org.pritador.esp.gui.events.StatusEvent;
import org.pritador.esp.testservers.LocalFtpServer;
import org.pritador.esp.testservers.LocalWebDAVServer;

/**
 * The Files tab: the deployment's local files merged with the instrument's FTP listing, Sync All
 * over FTP, Push All to the WebDAV repository, a refused FTP login. The instrument's FTP server
 * and the repository run on 127.0.0.1 for the duration of the class.
 */
public class FileManagerTreeTest {

	/**
	 * Class-level, so the served folders outlive every test; each test's store is another folder
	 * in it, and every folder is given a distinct name because the parent is shared.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static LocalFtpServer ftpServer;
	private static LocalWebDAVServer webDAVServer;
	private static File instrumentFiles;
	private static File repository;

	private JFrame frame;
	private FileManagerTree fileManagerTree;
	private final ApplicationConfiguration configuration = new ApplicationConfiguration();
	private final List<Object> events = new ArrayList<Object>();
	/**
	 * Events may arrive on threads other than the test thread, so every add and every scan of the
	 * list holds the list's lock.
	 */
	private final EventSubscriber<Object> recorder = new EventSubscriber<Object>() {
		public void onEvent(Object event) {
			synchronized (events) {
				events.add(event);
			}
		}
	};
	/** A status label that holds the listing which next reports the images folder, until released */
	private final AtomicBoolean holdListing = new AtomicBoolean();
	/**
	 * JUnit 4 builds a new instance for each test method, so each test gets its own one-shot latch
	 * and hold flag.
	 */
	private final CountDownLatch releaseListing = new CountDownLatch(1);
	private final JLabel holdingLabel = new JLabel() {
		@Override
		public void setText(String text) {
			super.setText(text);
			// The thread that reports the listing blocks here; getAndSet(false) means only the
			// first matching text after holdListing is set will block, and the cleared flag is
			// what tests wait on to know the listing is parked.
			if ("Refreshing directory images".equals(text) && holdListing.getAndSet(false)) {
				try {
					releaseListing.await();
				} catch (InterruptedException e) {
					// Restores the interrupt flag and lets the listing carry on rather than
					// swallow the interrupt.
					Thread.currentThread().interrupt();
				}
			}
		}
	};

	@BeforeClass
	public static void startServers() throws Exception {
		// Later paths address this copy as test_deployment under the FTP root.
		instrumentFiles = folder.newFolder("instrument");
		EspTestDeployment.copyTree(EspTestDeployment.resourceDeploymentDirectory().toPath(),
				new File(instrumentFiles, EspTestDeployment.DEPLOYMENT_NAME).toPath());
		// Deployments from createDeployment log in here; aRefusedLoginLeavesTheStoreAlone saves a
		// wrong password to provoke a refusal.
		ftpServer = new LocalFtpServer(21, instrumentFiles, "esp", "esp-secret");
		repository = folder.newFolder("repository");
		// The server maps /dav onto repository, so the configuration's base path /dav/ESP lands in
		// this ESP folder.
		new File(repository, "ESP").mkdir();
		webDAVServer = new LocalWebDAVServer(80, "/dav", repository);
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// Null checks cover a startServers that failed partway.
		if (ftpServer != null) {
			ftpServer.stop();
		}
		if (webDAVServer != null) {
			webDAVServer.stop();
		}
	}

	@Before
	public void showTheFilesTab() throws Exception {
		// Subscribing before the tab exists ensures that status from the first listing is
		// recorded.
		EventBus.subscribe(StatusEvent.class, recorder);
		EventBus.subscribe(FileEvent.class, recorder);
		configuration.setDataStorageWebDAVProtocol("http");
		configuration.setDataStorageWebDAVHostname("127.0.0.1");
		configuration.setDataStorageWebDAVURLBasePath("/dav/ESP");
		configuration.setDataStorageWebDAVUsername("esp");
		configuration.setDataStorageWebDAVPassword("esp-secret");
		// Components are built and shown on the event thread; invokeAndWait guarantees that frame
		// and fileManagerTree are assigned before the test body reads them.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				fileManagerTree = new FileManagerTree();
				fileManagerTree.setApplicationConfiguration(configuration);
				frame = new JFrame("files");
				frame.getContentPane().add(fileManagerTree);
				frame.setSize(400, 500);
				frame.setVisible(true);
			}
		});
	}

	@After
	public void closeTheFilesTab() throws Exception {
		EventBus.unsubscribe(StatusEvent.class, recorder);
		EventBus.unsubscribe(FileEvent.class, recorder);
		// Without this, a tab from this test would still receive selections published by later
		// tests.
		EventBus.unsubscribe(EntityEvent.class, fileManagerTree);
		// Lets background jobs end before the frame is disposed, so no job from this test is still
		// running when the next one starts.
		EspTestDeployment.waitForSwingWorkers(10000);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispose();
			}
		});
	}

	private void select(final Deployment deployment) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Publishing inside invokeAndWait means the tab has handled the selection before
				// select returns.
				EventBus.publish(new EntityEvent(deployment, EntityEvent.SELECTED));
			}
		});
	}

	private FileTreeNode root() {
		// Looks up the JTree and its root on every call, because a refresh may install a new root
		// node.
		return (FileTreeNode) EspTestDeployment.find(fileManagerTree, JTree.class).getModel().getRoot();
	}

	/**
	 * The waits use active == false as the end of a job; tests assert active == true separately to
	 * show that the job started.
	 */
	private boolean statusSeen(String source, boolean active) {
		synchronized (events) {
			for (Object event : events) {
				if (event instanceof StatusEvent && ((StatusEvent) event).getSource().equals(source)
						&& ((StatusEvent) event).isEventActive() == active) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void syncsTheInstrumentsFilesAndPushesThemToTheRepository() throws Exception {
		File store = folder.newFolder("store");
		final Deployment deployment = EspTestDeployment.createDeployment(store, "FTP ESP", "127.0.0.1");
		select(deployment);
		final File deploymentStore = LocalDataStorage.getDeploymentStore(deployment);

		// The listing shows what is only on the instrument
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root() != null && root().findChildByName("real.log") != null;
			}
		}, 10000, "the FTP listing");
		// real.log can appear while the images folder is still being listed, so workers must
		// finish before that folder is checked.
		EspTestDeployment.waitForSwingWorkers(10000);
		assertNotNull(root().findChildByName("images"));
		// Before the sync, real.log exists only on the instrument.
		assertTrue(root().findChildByName("real.log").remoteFileExists());
		assertFalse(root().findChildByName("real.log").localFileExists());
		assertEquals("Ready to attempt FTP Server actions", EspTestDeployment.findByToolTip(fileManagerTree, "Ready to attempt FTP").getToolTipText());

		// Sync All downloads it into the deployment's local store
		EspTestDeployment.click(EspTestDeployment.findByToolTip(fileManagerTree, "Sync all files"), 5, 5);
		final File localLog = new File(deploymentStore, "real.log");
		final File localImage = new File(deploymentStore, "images/d4w101jun2412h200ml30s.tif");
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: the job's end status and the tree node updated to
				// show the local copy.
				return statusSeen("Pulling FTP Files Down", false) && root().findChildByName("real.log").localFileExists();
			}
		}, 10000, "the FTP download");
		File remoteLog = new File(instrumentFiles, "test_deployment/real.log");
		// The local copy must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(remoteLog.toPath()), Files.readAllBytes(localLog.toPath()));
		EspTestDeployment.waitForSwingWorkers(10000);
		assertArrayEquals(Files.readAllBytes(new File(instrumentFiles, "test_deployment/images/d4w101jun2412h200ml30s.tif").toPath()),
				Files.readAllBytes(localImage.toPath()));
		assertTrue(statusSeen("Pulling FTP Files Down", true));
		// After the download, the local copy is no longer older or smaller than the remote one.
		assertFalse(root().findChildByName("real.log").isLocalOlderOrSmallerThanRemote());

		// Picking the .pcr file tells the details pane to show it
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JTree tree = EspTestDeployment.find(fileManagerTree, JTree.class);
				// A two-element path, root then the .pcr node, selects a top-level file; this
				// selection is what produces the FileEvent checked below.
				tree.setSelectionPath(new TreePath(new Object[] { root(), root().findChildByName("d4w101jun2412h200ml.pcr") }));
			}
		});
		synchronized (events) {
			FileEvent fileEvent = null;
			for (Object event : events) {
				if (event instanceof FileEvent) {
					// Keeps the last FileEvent recorded, which is the one from this selection.
					fileEvent = (FileEvent) event;
				}
			}
			assertNotNull(fileEvent);
			// The event names the file in the local deployment store, not the remote one.
			assertEquals(new File(deploymentStore, "d4w101jun2412h200ml.pcr"), fileEvent.getFile());
		}

		// Push All uploads the local store to the repository of the preferences
		EspTestDeployment.click(EspTestDeployment.findByToolTip(fileManagerTree, "Push all files to repository"), 5, 5);
		// Worked path: base path /dav/ESP on a server mapping /dav to repository, then instrument
		// FTP ESP, then the deployment directory test_deployment.
		final File pushedImage = new File(repository, "ESP/FTP ESP/test_deployment/images/d4w101jun2412h200ml30s.tif");
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return statusSeen("Pushing Files To Repository", false);
			}
		}, 10000, "the WebDAV push");
		// Files are compared only after the push reported its end.
		assertArrayEquals(Files.readAllBytes(localLog.toPath()), Files.readAllBytes(new File(repository, "ESP/FTP ESP/test_deployment/real.log").toPath()));
		assertArrayEquals(Files.readAllBytes(localImage.toPath()), Files.readAllBytes(pushedImage.toPath()));
		assertTrue(statusSeen("Pushing Files To Repository", true));
	}

	@Test
	public void pushAllRightAfterThePreferencesAreSavedPushesTheSelectedDeployment() throws Exception {
		Deployment deployment = EspTestDeployment.createDeployment(folder.newFolder("preferences-store"), "Preferences ESP", "127.0.0.1");
		File localLog = new File(LocalDataStorage.getDeploymentStore(deployment), "real.log");
		// real.log is put straight into the local store, so Push All has something to upload
		// without an FTP sync.
		Files.copy(new File(EspTestDeployment.resourceDeploymentDirectory(), "real.log").toPath(), localLog.toPath());
		select(deployment);
		// File > Preferences saved: the main window hands the tab the configuration again
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The same configuration is handed over again after a deployment is already
				// selected; the push below must still use that deployment.
				fileManagerTree.setApplicationConfiguration(configuration);
			}
		});
		EspTestDeployment.click(EspTestDeployment.findByToolTip(fileManagerTree, "Push all files to repository"), 5, 5);
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return statusSeen("Pushing Files To Repository", false);
			}
		}, 10000, "the WebDAV push");
		assertArrayEquals(Files.readAllBytes(localLog.toPath()), Files.readAllBytes(new File(repository, "ESP/Preferences ESP/test_deployment/real.log").toPath()));
	}

	@Test
	public void aRefusedLoginLeavesTheStoreAlone() throws Exception {
		File store = folder.newFolder("refused-store");
		Deployment deployment = EspTestDeployment.createDeployment(store, "Refused ESP", "127.0.0.1");
		deployment.setFtpPassword("wrong");
		// Saved before selecting, so the tab's login uses the wrong password.
		DeploymentDialog.saveDeployment(deployment, null, deployment.getInstrument());
		select(deployment);

		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return EspTestDeployment.findByToolTip(fileManagerTree, "Login failed") != null;
			}
		}, 10000, "the refused login");
		JComponent indicator = EspTestDeployment.findByToolTip(fileManagerTree, "Login failed");
		// 530 is the FTP reply for a refused login; the assertion message shows the whole tooltip
		// if it is missing.
		assertTrue(indicator.getToolTipText(), indicator.getToolTipText().contains("530"));

		EspTestDeployment.click(EspTestDeployment.findByToolTip(fileManagerTree, "Sync all files"), 5, 5);
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return statusSeen("Pulling FTP Files Down", false);
			}
		}, 10000, "the sync to give up");
		// The sync ended without writing a single file into the store.
		assertEquals(0, LocalDataStorage.getDeploymentStore(deployment).list().length);
	}

	@Test
	public void aRefreshClickedWhileTheFirstListingRunsEndsWithTheFullListing() throws Exception {
		fileManagerTree.setStatusLabel(holdingLabel);
		// Set before select, so the very first listing parks when it reaches the images folder.
		holdListing.set(true);
		select(EspTestDeployment.createDeployment(folder.newFolder("refresh-store"), "Refresh ESP", "127.0.0.1"));
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !holdListing.get();
			}
		}, 10000, "the first listing to reach the images folder");
		// Refresh is clicked while the first listing is still held.
		EspTestDeployment.click(EspTestDeployment.findByToolTip(fileManagerTree, "Refresh File Listing"), 5, 5);
		EspTestDeployment.waitForSwingWorkers(10000);
		// Released only after the refresh, so the two listings overlap; whichever finishes last
		// must leave images with its file.
		releaseListing.countDown();
		EspTestDeployment.waitForSwingWorkers(10000);
		assertNotNull(root().findChildByName("images").findChildByName("d4w101jun2412h200ml30s.tif"));
	}

	@Test
	public void aRefreshLeavesTheShownFilesAloneUntilItsListingIsDone() throws Exception {
		fileManagerTree.setStatusLabel(holdingLabel);
		Deployment deployment = EspTestDeployment.createDeployment(folder.newFolder("shown-store"), "Shown ESP", "127.0.0.1");
		select(deployment);
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return root() != null && root().findChildByName("real.log") != null;
			}
		}, 10000, "the FTP listing");
		EspTestDeployment.waitForSwingWorkers(10000);
		// Keeps the node shown before the refresh, to inspect it while the new listing is held.
		final FileTreeNode shownRoot = root();
		// The file exists only locally and appears after the shown listing, so only the refresh's
		// listing can add it.
		Files.write(new File(LocalDataStorage.getDeploymentStore(deployment), "new.log").toPath(), "new".getBytes());
		holdListing.set(true);
		EspTestDeployment.click(EspTestDeployment.findByToolTip(fileManagerTree, "Refresh File Listing"), 5, 5);
		EspTestDeployment.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !holdListing.get();
			}
		}, 10000, "the listing to reach the images folder");
		// An array cell carries the result out of the anonymous Runnable.
		final boolean[] shownEarly = new boolean[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Reads the nodes on the event thread, where the tree changes them.
				shownEarly[0] = shownRoot.findChildByName("new.log") != null;
			}
		});
		// Releasing before asserting ensures that a failed check cannot leave the listing thread
		// parked on the latch.
		releaseListing.countDown();
		EspTestDeployment.waitForSwingWorkers(10000);
		assertFalse(shownEarly[0]);
		assertNotNull(root().findChildByName("new.log"));
	}
}
