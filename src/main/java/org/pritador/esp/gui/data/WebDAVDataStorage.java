/*
 * Mirrors files from a local deployment directory onto a WebDAV server through the Sardine client.
 * The constructor normalises the protocol, host and base path, opens a Sardine client and refuses
 * to finish unless the base path can be found on the server. setDeployment must be called before
 * putFile, because local paths are turned into remote URLs from the deployment's instrument name
 * and deployment name. putFile then checks whether the remote copy exists and how long it is,
 * creates any missing parent collections one level at a time and uploads, logging failures rather
 * than throwing them.
 */
package org.pritador.esp.gui.data;

import com.github.sardine.DavResource;
import com.github.sardine.Sardine;
import com.github.sardine.SardineFactory;
import com.github.sardine.impl.SardineException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Calendar;
import java.util.List;

import javax.activation.MimetypesFileTypeMap;

import org.apache.log4j.Logger;
import org.pritador.esp.Deployment;
import org.pritador.esp.Instrument;

public class WebDAVDataStorage {
	
	private static Logger logger = Logger.getLogger(WebDAVDataStorage.class);
	
	private String protocol;
	private String hostname;
	private String baseUrl;
	private String username;
	private String password;
	
	/**
	 * Set by setDeployment; getWebDAVURL returns null while this is null, so putFile cannot build
	 * a remote URL until a deployment is set.
	 */
	private Deployment deployment;
	
	/**
	 * Created in the constructor and shared by every remote call; putFile does nothing but log a
	 * warning while it is null.
	 */
	private Sardine sardine = null;

	/**
	 * Every argument is checked before the client is built, and the base path must exist remotely,
	 * so a constructed instance has a normalised protocol, host and base path.
	 */
	public WebDAVDataStorage(String protocol, String hostname, String baseUrlString, String username, String password) throws IllegalArgumentException, SardineException {
		logger.debug("Constructor called with:\nProtocol = " + protocol + "\nHostname = " + hostname + "\nBaseUrlString = " + baseUrlString + "\nUsername = " + username);
		this.protocol = protocol;
		this.hostname = hostname;
		this.baseUrl = baseUrlString;
		this.username = username;
		this.password = password;

		if (this.protocol == null) {
			throw new IllegalArgumentException("No protocol was defined (should be something like http or https)");
		}

		if (this.hostname == null) {
			throw new IllegalArgumentException("No hostname was defined");
		}

		if (baseUrl == null) {
			throw new IllegalArgumentException("Base URL not defined (even no directory should be defined as '/')");
		}

		// Strip off any trailing '/' and ':' from the protocol and any
		// leading or trailing '/' from the hostname
		while (this.protocol.endsWith("/")) {
			this.protocol = this.protocol.substring(0,this.protocol.length() - 1);
		}
		while(this.protocol.endsWith(":")) {
			this.protocol  = this.protocol.substring(0, this.protocol.length() - 1);
		}
		// A host such as "/storage.example/" becomes "storage.example", so the host can be placed
		// straight after "://" when URLs are built.
		while(this.hostname.startsWith("/")){
			this.hostname  = this.hostname.substring(1);
		}
		while (this.hostname.endsWith("/")) {
			this.hostname = this.hostname.substring(0, this.hostname.length() - 1);
		}

		// Unless the base URL is just '/', it should start with exactly
		// one '/' and have no trailing '/'
		if (!baseUrl.equals("/")) {
			// Strip off any leading '/'
			while (baseUrl.startsWith("/")) {
				// Stripping every leading slash and then adding exactly one means
				// "alfresco/webdav/" and "//alfresco/webdav" both become "/alfresco/webdav"; an
				// empty string or "///" ends up as "/".
				baseUrl  = baseUrl.substring(1);
			}

			// Strip off any trailing '/'
			while (baseUrl.endsWith("/")) {
				baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
			}
			// And make sure it starts with one
			baseUrl = "/" + baseUrl;
		}

		// Do initial connection check and make sure
		// the base URL exists on the server
		logger.debug("Going to start sardine connection...");
		sardine = SardineFactory.begin(this.username, this.password);
		logger.debug("OK, connected");
		URI fileURI = null;
		try {
			// The four-argument URI constructor needs an absolute path when a host is given, which
			// the leading slash above guarantees, and it quotes illegal characters such as spaces,
			// which toASCIIString then keeps encoded.
			fileURI = new URI(this.protocol, this.hostname, baseUrl, null);
		} catch (URISyntaxException e) {
			logger.error("URISyntaxException : " + e.getMessage());
		}
		if (fileURI == null || !webdavResourceExists(fileURI.toASCIIString())) {
			throw new IllegalArgumentException("It does not appear that the base directory " + baseUrl + " on the webdav server exists.");
		}
	}

	/**
	 * Maps a local file to its remote URL by keeping only what follows the deployment name in its
	 * absolute path. For deployment "Dep" in instrument "Test Instrument" and local "/data/Test
	 * Instrument/Dep/sub/a.tif", the relative part is "/sub/a.tif" and the URL path is base +
	 * "/Test Instrument/Dep/sub/a.tif", encoded with %20 for the space.
	 */
	private String getWebDAVURL(File localFile) throws URISyntaxException {
		logger.debug("Going to convert file " + localFile + " to a WebDAV url");
		String urlToReturn = null;
		if (localFile != null && this.deployment != null) {
			String absolutePath = localFile.getAbsolutePath();
			logger.debug("Absolute path is " + absolutePath);
			// The cut uses the first occurrence of the deployment name anywhere in the absolute
			// path.
			String relativePath = absolutePath.substring(absolutePath.indexOf(deployment.getDeploymentName()) + deployment.getDeploymentName().length());
			// Swap out any '\' characters 
			relativePath = relativePath.replaceAll("\\\\", "/");
			logger.debug("Relative path is " + relativePath);
			// An existing directory gets a trailing slash, so the deployment directory itself maps
			// to ".../Dep/" and its subdirectories end in "/".
			if (localFile.exists() && localFile.isDirectory()) {
				relativePath = relativePath + "/";
			}
			URI fileURI = new URI(protocol, hostname, baseUrl + "/" + deployment.getInstrument().getName() + "/" + deployment.getDeploymentName() + relativePath, null);
			logger.debug("The file URI will be " + fileURI.toString());
			if (fileURI != null) {
				urlToReturn = fileURI.toASCIIString();
			}
		}
		return urlToReturn;
	}

	/**
	 * Returns true only when the server confirms the URL; a null URL, a false answer with an empty
	 * listing, or errors from both calls all give false.
	 */
	private boolean webdavResourceExists(String webdavResourceUrl) {
		logger.debug("Checking to see if " + webdavResourceUrl + " exists on the web dav server ...");
		if (webdavResourceUrl != null) {
			try {
				// First of all see if this url exists
				boolean exists = sardine.exists(webdavResourceUrl);
				logger.debug("The call to exists returned " + exists);
				if (exists) {
					return true;
				}
			} catch (IOException e1) {
				if (e1 instanceof SardineException) {
					logger.debug("SardineException caught trying to see if the Url exists " + webdavResourceUrl + ": " + ((SardineException)e1).getStatusCode() + ":" + ((SardineException)e1).getResponsePhrase());
				} else {
					logger.debug("IOException caught trying to see if the Url exists " + webdavResourceUrl + ": " + e1.getMessage());
				}
			}

			// Fall back to listing the resources at the url
			try {
				// Reached when exists answered false or threw; a non-empty listing counts as proof
				// that the resource is there.
				List<DavResource> davResources = sardine.list(webdavResourceUrl.toString());
				if (davResources.size() > 0) {
					return true;
				} else {
					return false;
				}
			} catch (IOException e) {
				if (e instanceof SardineException) {
					logger.debug("SardineException caught trying to see if the Url exists by listing resources at " + webdavResourceUrl + ":" + ((SardineException)e).getStatusCode() + ":" + ((SardineException)e).getResponsePhrase());
					return false;
				} else {
					logger.debug("IOException caught trying to see if the Url exists by listing resources at " + webdavResourceUrl + ": " + e.getMessage() );
					return false;
				}
			} 
		}
		return false;

	}

	/**
	 * Reports only whether a client object was created; no request is sent to the server.
	 */
	public boolean checkConnectionToWebDAVServer() throws Exception {
		if (sardine == null) {
			return false;
		} else {
			return true;
		}
	}
	
	private void logDavResource(DavResource resource) {
		if (resource != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("Resource -> " + resource + "\n");
			sb.append("ContentLength -> " + resource.getContentLength() + "\n");
			sb.append("ContentType -> " + resource.getContentType() + "\n");
			sb.append("Creation -> " + resource.getCreation() + "\n");
			sb.append("Etag -> " + resource.getEtag() + "\n");
			sb.append("Href -> " + resource.getHref().toString() + "\n");
			sb.append("Href(as ASCII) -> " + resource.getHref().toASCIIString() + "\n");
			sb.append("Modified -> " + resource.getModified() + "\n");
			sb.append("Name -> " + resource.getName() + "\n");
			sb.append("Path -> " + resource.getPath() + "\n");
			sb.append("isDirectory -> " + resource.isDirectory() + "\n");
			logger.debug(sb.toString());
		}
	}

	/**
	 * The deployment is stored before it is validated, so a deployment rejected by one of these
	 * checks still remains on this instance after the exception.
	 */
	public void setDeployment(Deployment deployment) throws IllegalArgumentException {
		this.deployment = deployment;
		if (this.deployment == null) {
			throw new IllegalArgumentException("No deployment was specified");
		}
		if (this.deployment.getDeploymentName() == null || this.deployment.getDeploymentName().equals("")) {
			throw new IllegalArgumentException("The name of the deployment was empty");
		}
		if (this.deployment.getInstrument() == null) {
			throw new IllegalArgumentException("The deployment did not have an instrument associated with it");
		}
		if (this.deployment.getInstrument().getName() == null || this.deployment.getInstrument().getName().equals("")) {
			throw new IllegalArgumentException("The instrument associated with the deployment did not have a name");
		}
	}

	/**
	 * Uploads one regular file, skipping null, missing files and directories. A file is sent when
	 * it is absent remotely, or when the remote copy is strictly shorter than the local one; an
	 * equal or longer remote copy is kept.
	 */
	public void putFile(File fileToPut) {
		if (sardine != null) {
			if (fileToPut != null && fileToPut.exists() && !fileToPut.isDirectory()) {
				logger.debug("Going to try to put file " + fileToPut.getAbsolutePath() + " on the remote server");

				String mimeType = "application/octet-stream";

				// Replaces the default set just above; MimetypesFileTypeMap itself falls back to
				// application/octet-stream for file types it does not know.
				mimeType = new MimetypesFileTypeMap().getContentType(fileToPut);
				logger.debug("Mime type will be set to " + mimeType);

				String webDAVUrlString = null;
				try {
					webDAVUrlString =  getWebDAVURL(fileToPut);
				} catch (URISyntaxException e2) {
					logger.error("URISyntaxException caught: " + e2.getMessage());
				}
				logger.debug("The webdav url for that file should be: " + webDAVUrlString);

				// A null URL, from a missing deployment or a URI error, reads as not existing, so
				// the upload path is taken, but the put below is skipped for a null URL.
				boolean fileExists = webdavResourceExists(webDAVUrlString);
				logger.debug("fileExists? = " + fileExists);

				boolean putFile = false;
				// Check to see if the file already exists, if it does
				// and is a smaller size than the file to upload, we should 
				// replace it
				if (fileExists) {
					logger.debug("File already exists let's look at some properties");
					List<DavResource> resources = null;
					try {
						resources = sardine.list(webDAVUrlString);
					} catch (IOException e1) {
						if (e1 instanceof SardineException) {
							logger.error("SardineException caught trying list resources at " + webDAVUrlString + ":" + ((SardineException)e1).getStatusCode() + ":" + ((SardineException)e1).getResponsePhrase());
						} else {
							logger.error("IOException caught trying to list resources at " + webDAVUrlString + ": " + e1.getMessage());
						}
						// The remote copy's length is unknown, so it is kept as it is.
						return;
					}
					Long contentLength = null;
					// Takes the length of the first resource in the listing and ignores the rest;
					// a listing that is empty or gives no length leaves this null, which blocks
					// the upload.
					for (DavResource resource : resources) {
						if (contentLength != null) {
							break;
						} else {
							contentLength = resource.getContentLength();
						}
					}
					if (contentLength != null && contentLength < fileToPut.length() && webDAVUrlString != null) {
						logger.debug("WebDAV contentLength = " + contentLength + " and file length = " + fileToPut.length() + " shows local file is bigger, so will upload it");
						putFile = true;	
					} else {
						logger.debug("File exists and is of equal or greater length, so will not upload new version");
					}
				} else {
					logger.debug("That file does not exist yet, so let's put it there ...");
					putFile = true;
				}

				if (putFile) {
					// Let's deal with creating the directory where the file will live
					try {
						// WebDAV servers refuse a PUT whose parent collection does not exist, so
						// every ancestor of the file is made to exist first. An
						// IllegalArgumentException from that helper is not caught here and ends
						// putFile before the upload.
						createWebDAVDirectory(getWebDAVURL(fileToPut.getParentFile()));
					} catch (URISyntaxException e3) {
						logger.error("URISyntaxException caught trying to make sure parent directory exists: " + e3.getMessage());
					}

					try {
						InputStream fis = new FileInputStream(fileToPut);
						if (webDAVUrlString != null) {
							try{
								// Errors from the upload are logged and not rethrown, so the
								// caller learns of failure only through the log.
								sardine.put(webDAVUrlString, fis, mimeType);
							} catch (IOException e) {
								if (e instanceof SardineException) {
									logger.error("SardineException caught trying to put " + webDAVUrlString + ":" + ((SardineException)e).getStatusCode() + ":" + ((SardineException)e).getResponsePhrase());
								} else {
									logger.error("IOException caught trying to put " + webDAVUrlString + " to the remote server: " + e.getMessage());
								}
							}
						}
					} catch (FileNotFoundException e1) {
						logger.error("FileNotFound Exception caught on file " + fileToPut.getAbsolutePath() + ": " + e1.getMessage());
					}
				
				}
			}
		} else {
			logger.warn("putFile was called, but the Sardine instance did not exists, this is very unusual");
		}
	}

	/**
	 * Walks the path below the base URL one segment at a time and creates each missing collection.
	 * For the relevant path "/Test%20Instrument/Dep/sub/", the split yields "",
	 * "Test%20Instrument", "Dep" and "sub"; the empty part is skipped and base/Test%20Instrument,
	 * then .../Dep, then .../sub are checked in that order.
	 */
	private void createWebDAVDirectory(String webdavDirectoryUrlString) throws IllegalArgumentException {
		logger.debug("Going to make sure the directory referenced by " + webdavDirectoryUrlString + " exists on the remote server.");
		if (webdavDirectoryUrlString == null) {
			return;
		}
		// Drops the prefix by its length, so this only works for URLs that begin with protocol,
		// "://", host and base exactly as this instance built them, which holds for getWebDAVURL
		// output.
		String relevantPath = webdavDirectoryUrlString.substring((protocol + "://" + hostname + baseUrl).length());
		logger.debug("So the path to make sure exists can be shortened to " + relevantPath);
		String[] webdavPathComponents = relevantPath.split("/");
		logger.debug("Path components are: ");
		for (int i=0; i < webdavPathComponents.length;i++) {
			logger.debug(webdavPathComponents[i]);
		}
		StringBuilder webdavPathBuilder = new StringBuilder();
		webdavPathBuilder.append(protocol + "://" + hostname + baseUrl);
		for (int i=0; i < webdavPathComponents.length; i++) {
			if (webdavPathComponents[i] != null && !webdavPathComponents[i].equals("")) {
				webdavPathBuilder.append("/" + webdavPathComponents[i]);
				logger.debug("Going to deal with directory " + webdavPathBuilder.toString());
				// Check to see if this sub directory exists
				if (!webdavResourceExists(webdavPathBuilder.toString())) {
					logger.debug("Directory does not exist, will try to create it ...");
					// It doesn't so create it
					URI webdavPathURI = null;
					try {
						webdavPathURI = new URI(webdavPathBuilder.toString());
					} catch (URISyntaxException e) {
						throw new IllegalArgumentException("Could not create URI pointing to " + webdavPathBuilder.toString());
					}
					if (webdavPathURI != null) {
						try {
							// A failure here is only logged; the walk goes on to deeper segments,
							// and the put that follows will meet any collection that is still
							// missing.
							sardine.createDirectory(webdavPathURI.toASCIIString());
						} catch (IOException e) {
							if (e instanceof SardineException) {
								logger.error("SardineException trying to create the directory " + webdavPathURI.toASCIIString() + ": " + ((SardineException)e).getStatusCode() + ":" + ((SardineException)e).getResponsePhrase() + ":" + e.getMessage());
							} else {
								logger.error("IOException trying to create the directory " + webdavPathURI.toASCIIString() + ": " + e.getMessage());
							}
						}
					}
				} else {
					logger.debug("Directory exists, nothing to do");
				}
			}
		}
	}

	/**
	 * Builds an instrument with one deployment spanning 120 hours, connects, sets the deployment
	 * and uploads one file. If the constructor throws, wdds stays null and no upload is tried; if
	 * only setDeployment throws, the upload is still tried.
	 */
	public static void main(String[] args) {
		logger.debug("WebDAVDataStorage.main is starting");
		File fileToPut = new File("/Users/someuser/esp_data/Test Instrument/Test Deployment/sub directory/da09oct0110h1000ml.tif");
		logger.debug("Creating a test instrument");
		Instrument testInstrument = new Instrument();
		testInstrument.setName("Test Instrument");
		testInstrument.setSerialNumber("1");
		logger.debug("Going to create a new deployment");
		Deployment testDeployment = new Deployment();
		testDeployment.setName("Test Deployment");
		Calendar startCalendar = Calendar.getInstance();
		testDeployment.setStartDatetime(startCalendar.getTime());
		startCalendar.add(Calendar.HOUR, 120);
		testDeployment.setEndDatetime(startCalendar.getTime());
		testInstrument.addDeployment(testDeployment);
		WebDAVDataStorage wdds = null;
		try {
			wdds = new WebDAVDataStorage("https://", "/storage.example/", "/alfresco/webdav/Data/ESP","USERNAME","PASSWORD");
			wdds.setDeployment(testDeployment);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SardineException e) {
			e.printStackTrace();
		}
		if (wdds!=null){
			wdds.putFile(fileToPut);
		}
	}

}
