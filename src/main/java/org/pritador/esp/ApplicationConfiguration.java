/*
 * Maps one row of the application_configuration table to a JPA entity that holds a name and the
 * WebDAV protocol, hostname, base path, username and password used for data storage. The two named
 * queries load every row or the rows with a given name. The database fills in the id on insert.
 * Equality uses the ids when both sides have one and otherwise the protocol, hostname and base
 * path compared ignoring case, which is why hashCode is a constant. TransactionLogger is
 * registered as the listener for its lifecycle events.
 */
package org.pritador.esp;

import java.io.Serializable;
import java.math.BigInteger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EntityListeners;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.pritador.persistence.IEntity;
import org.pritador.persistence.TransactionLogger;

/**
 * Named application settings that hold storage connection details.
 */
@Entity
@Table(name = "application_configuration")
@EntityListeners(TransactionLogger.class)

@NamedQueries({
	// findByName binds the :name parameter and may return several rows, since nothing shown makes
	// the name column unique.
	@NamedQuery(name = "ApplicationConfiguration.findAll", query = "SELECT a FROM ApplicationConfiguration a"),
	@NamedQuery(name = "ApplicationConfiguration.findByName", query = "SELECT a FROM ApplicationConfiguration a WHERE a.name = :name")})
public class ApplicationConfiguration implements Serializable, IEntity {

	private static final long serialVersionUID = 1L;
	// Set by the database on insert; there is no setter, so only persistence fills it.
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id", nullable = false)
	private BigInteger id;
	// The name is only a label: equals and hashCode ignore it.
	@Column(name = "name")
	private String name;
	@Column(name = "data_storage_webdav_protocol")
	private String dataStorageWebDAVProtocol;
	@Column(name = "data_storage_webdav_hostname")
	private String dataStorageWebDAVHostname;
	@Column(name = "data_storage_webdav_url_base_path")
	private String dataStorageWebDAVURLBasePath;
	@Column(name = "data_storage_webdav_username")
	private String dataStorageWebDAVUsername;
	// Stored as given; toStringRepresentation leaves this field out of its output.
	@Column(name = "data_storage_webdav_password")
	private String dataStorageWebDAVPassword;
    
	public ApplicationConfiguration() {
	}

	public BigInteger getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataStorageWebDAVProtocol() {
		return dataStorageWebDAVProtocol;
	}

	public void setDataStorageWebDAVProtocol(String dataStorageWebDAVProtocol) {
		this.dataStorageWebDAVProtocol = dataStorageWebDAVProtocol;
	}

	public String getDataStorageWebDAVHostname() {
		return dataStorageWebDAVHostname;
	}

	public void setDataStorageWebDAVHostname(String dataStorageWebDAVHostname) {
		this.dataStorageWebDAVHostname = dataStorageWebDAVHostname;
	}

	public String getDataStorageWebDAVURLBasePath() {
		return dataStorageWebDAVURLBasePath;
	}

	public void setDataStorageWebDAVURLBasePath(String dataStorageWebDAVURLBasePath) {
		this.dataStorageWebDAVURLBasePath = dataStorageWebDAVURLBasePath;
	}

	public String getDataStorageWebDAVUsername() {
		return dataStorageWebDAVUsername;
	}

	public void setDataStorageWebDAVUsername(String dataStorageWebDAVUsername) {
		this.dataStorageWebDAVUsername = dataStorageWebDAVUsername;
	}

	public String getDataStorageWebDAVPassword() {
		return dataStorageWebDAVPassword;
	}

	public void setDataStorageWebDAVPassword(String dataStorageWebDAVPassword) {
		this.dataStorageWebDAVPassword = dataStorageWebDAVPassword;
	}
	
	
	// One hash for all: equals can match a saved configuration with an unsaved one, and the id
	// is only set on the first persist, so the id can't feed the hash.
	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object object) {
		// A null argument fails the instanceof test and gives false, as does an object of any
		// other type.
		if (!(object instanceof ApplicationConfiguration)) {
			return false;
		}
		ApplicationConfiguration other = (ApplicationConfiguration) object;
		// Two persisted configurations are equal exactly when their ids are.
		if (this.id != null && other.id != null) {
			if (this.id.equals(other.id)) {
				return true;
			} else {
				return false;
			}
		} else if ((this.dataStorageWebDAVProtocol != null) && (this.dataStorageWebDAVHostname != null) && (this.dataStorageWebDAVURLBasePath != null)
			&& (other.dataStorageWebDAVProtocol != null) && (other.dataStorageWebDAVHostname != null) && (other.dataStorageWebDAVURLBasePath != null)) {
			// Reached when either side lacks an id. All three location fields must be non-null on
			// both sides and match ignoring case, so protocol HTTPS with base path /DAV equals
			// protocol https with /dav on the same hostname. Name, username and password play no
			// part.
			if (this.dataStorageWebDAVProtocol.equalsIgnoreCase(other.dataStorageWebDAVProtocol) &&
				this.dataStorageWebDAVHostname.equalsIgnoreCase(other.dataStorageWebDAVHostname) &&
				this.dataStorageWebDAVURLBasePath.equalsIgnoreCase(other.dataStorageWebDAVURLBasePath)) {
				return true;
			} else {
				return false;
			}
		}
		// Reached when an id is missing and any of the six location values is null.
		return false;
	}

	// Returns the same generated id as getId, so it is null until the entity has been persisted.
	@Override
	public BigInteger getPrimaryKey() {
		return id;
	}

	@Override
	public void resetPrimaryKey() {
		// Always throws; the key can't be cleared.
		throw new UnsupportedOperationException("Not supported yet.");
	}

	// Empty, because this entity declares no associations that would need loading.
	@Override
	public void invokeLazyGetters() {
	}

	@Override
	public String toString() {
		// Only the id is printed, so every unsaved instance prints id=null.
		return "org.pritador.esp.ApplicationConfiguration[id=" + id + "]";
	}

	@Override
	public String toStringRepresentation(String delimeter) {
		// Builds the text in field order with the delimiter after every value except the last.
		// With delimiter ", " it gives ...ApplicationConfiguration[id=7, name=main, ...,
		// dataStorageWebDAVUsername=u].
		String s = "org.pritador.esp.ApplicationConfiguration" + "[";
		s += "id" + "=" + id + delimeter;
		s += "name" + "=" + name + delimeter;
		s += "dataStorageWebDAVProtocol" + "=" + dataStorageWebDAVProtocol + delimeter;
		s += "dataStorageWebDAVHostname" + "=" + dataStorageWebDAVHostname + delimeter;
		s += "dataStorageWebDAVURLBasePath" + "=" + dataStorageWebDAVURLBasePath + delimeter;
		// Ends with the username and the closing bracket, so the password is never written.
		s += "dataStorageWebDAVUsername" + "=" + dataStorageWebDAVUsername + "]";
		return s;
	}
}
