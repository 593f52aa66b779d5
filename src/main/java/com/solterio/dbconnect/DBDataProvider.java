/*
 * Stores objects as rows in database tables described by a mapping list, hands them out as
 * property maps, and finds what other clients changed. Each write borrows a pooled connection,
 * turns autocommit off, and commits the object row, its to-many rows and one new update-table row
 * together. readChanges then selects the update-table rows numbered above lastUpdateNumber to
 * learn which IDs to read again. The versions map, staleIDs and lastUpdateNumber carry over
 * between calls and are touched only inside the synchronized public methods. With a version
 * column, update compares versions and asks the ConcurrentUpdateListeners whether to overwrite or
 * discard on a mismatch.
 */
package com.solterio.dbconnect;

import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.SimplePropertyMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;
import com.solterio.util.ListenerSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A {@link DataProvider} that keeps the objects in database tables described by a
 * {@link PropertyMappingList}. Every write also adds a row to the update table, which is how
 * changes of other clients are found, and is done in one transaction. With a version column, an
 * update only goes through if the row still has the version this provider last read or wrote.
 */
public class DBDataProvider implements DataProvider
{
	private final PooledConnectionProvider connectionProvider;
	private final PropertyMappingList mappingList;
	private final IDMapping idMapping;
	/**
	 * Null when the table has no version column; each version branch below tests this before using
	 * it.
	 */
	private final VersionMapping versionMapping;
	/** All column mappings but the version. */
	private final PropertyMapping[] columnMappings;

	/** ID to the version this provider last read or wrote. */
	private final HashMap versions = new HashMap();
	/** IDs whose stored row must be reported by the next readChanges. */
	private final LinkedHashSet staleIDs = new LinkedHashSet();
	/** The highest update table number seen. */
	private long lastUpdateNumber = 0;

	/**
	 * While null, log, logStatement and the other logging lines do nothing.
	 */
	private Logger logger = null;
	private final ListenerSet concurrentUpdateListeners = new ListenerSet(ConcurrentUpdateListener.class);

	/**
	 * The column list keeps the order of the mapping list without the version mapping. insertRow,
	 * updateRow and selectColumns all walk it, and the parameter indexes they bind depend on that
	 * shared order.
	 */
	public DBDataProvider(PooledConnectionProvider connectionProvider, PropertyMappingList mappingList)
	{
		this.connectionProvider = connectionProvider;
		this.mappingList = mappingList;
		this.idMapping = mappingList.getIDMapping();
		this.versionMapping = mappingList.getVersionMapping();

		PropertyMapping[] all = mappingList.getPropertyMappings();
		ArrayList cols = new ArrayList(all.length);
		for (int i = 0; i < all.length; i++) {
			// Compared by identity. For example, the mappings [id, title, version] give the
			// columns [id, title].
			if (all[i] != versionMapping)
				cols.add(all[i]);
		}
		columnMappings = (PropertyMapping[]) cols.toArray(new PropertyMapping[cols.size()]);
	}

	/**
	 * @param logger the logger for the reads and writes, or null
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}

	public void addConcurrentUpdateListener(ConcurrentUpdateListener l, boolean weak)
	{
		concurrentUpdateListeners.add(l, weak);
	}

	public Object getID(Map properties)
	{
		return properties.get(idMapping.getPropertyKey());
	}

	public boolean isStoredProperty(String propertyName)
	{
		for (int i = 0; i < columnMappings.length; i++) {
			// Mappings without a property key are skipped. The version mapping is never in
			// columnMappings, so its property never counts as stored.
			if (columnMappings[i].getPropertyKey() != null && columnMappings[i].getPropertyKey().getName().equals(propertyName))
				return true;
		}
		return false;
	}

	// ------------------------------------------ Reading -------------------------------------------

	public synchronized List readAll() throws SQLException
	{
		Connection conn = connectionProvider.borrowConnection();
		try {
			// The update number is read before the rows. A write committed between the two queries
			// is then still above lastUpdateNumber and is seen again by readChanges. In the other
			// order, such a write could be skipped.
			long updateNumber = readLastUpdateNumber(conn);
			HashMap readVersions = new HashMap();
			List rows = readAllRows(conn, readVersions);

			// The shared state is replaced only after both queries succeed, so an SQLException
			// leaves the earlier versions, staleIDs and lastUpdateNumber as they were.
			versions.clear();
			versions.putAll(readVersions);
			staleIDs.clear();
			lastUpdateNumber = updateNumber;

			log("Read all " + rows.size() + " rows of " + mappingList.getName() + ". Last update number: " + updateNumber);
			return rows;
		} finally {
			connectionProvider.returnConnection(conn);
		}
	}

	/**
	 * Returns ID to row for changed or new rows, and ID to null for rows that are gone. heldIDs
	 * are the objects the caller keeps, whose known versions keepVersions restores.
	 */
	public synchronized Map readChanges(Set heldIDs) throws SQLException
	{
		LinkedHashMap changes = new LinkedHashMap();
		// A copy taken before this read changes versions, so keepVersions can put the old values
		// back.
		HashMap known = new HashMap(versions);
		Connection conn = connectionProvider.borrowConnection();
		try {
			long updateNumber = readLastUpdateNumber(conn);

			// A maximum below the last number seen means the update table was cleared. An empty
			// table gives 0: MAX returns NULL and getLong reads that as 0. For example, last 120
			// and now 0 takes this branch.
			if (updateNumber < lastUpdateNumber) {
				// The update table was emptied or made anew: compare every row.
				HashMap readVersions = new HashMap();
				List rows = readAllRows(conn, readVersions);
				HashSet present = new HashSet(readVersions.keySet());
				for (Iterator it = versions.keySet().iterator(); it.hasNext();) {
					Object id = it.next();
					// An ID this provider had a version for but that no longer has a row is
					// reported as deleted.
					if (!present.contains(id))
						changes.put(id, null);
				}
				for (Iterator it = rows.iterator(); it.hasNext();) {
					Map row = (Map) it.next();
					Object id = getID(row);
					if (staleIDs.contains(id) || versionMapping == null || !readVersions.get(id).equals(versions.get(id)))
						changes.put(id, row);
				}
				versions.clear();
				versions.putAll(readVersions);
				staleIDs.clear();
				lastUpdateNumber = updateNumber;
				log("Update table " + mappingList.getUpdateMapping().getTableName() + " restarted. Compared all " + rows.size() + " rows, " + changes.size() + " changed.");
				return keepVersions(changes, known, heldIDs);
			}

			// Stale IDs come first, then the IDs from the update table. The set reads an ID
			// written five times only once.
			LinkedHashSet ids = new LinkedHashSet(staleIDs);
			UpdateMapping um = mappingList.getUpdateMapping();
			String sql = "SELECT " + um.getAutoColumnName() + ", " + um.getIDColumnName() + " FROM " + um.getTableName()
					+ " WHERE " + um.getAutoColumnName() + " > ? ORDER BY " + um.getAutoColumnName();
			// With no new update rows, lastUpdateNumber stays where it was.
			long maxNumber = lastUpdateNumber;
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				ps.setLong(1, lastUpdateNumber);
				ResultSet rs = ps.executeQuery();
				while (rs.next()) {
					maxNumber = Math.max(maxNumber, rs.getLong(1));
					HashMap idHolder = new HashMap();
					// The ID column goes through idMapping, so the ID takes the same form as getID
					// gives, and it matches the keys of versions and staleIDs.
					idMapping.fromColumnValue(idMapping.readColumn(rs, um.getIDColumnName()), idHolder);
					ids.add(idHolder.get(idMapping.getPropertyKey()));
				}
				rs.close();
			} finally {
				ps.close();
			}

			for (Iterator it = ids.iterator(); it.hasNext();) {
				Object id = it.next();
				Integer[] version = new Integer[1];
				Map row = readRow(conn, id, version);
				if (row == null) {
					// A missing row is reported only if this provider knew its version, or if
					// there is no version column. A row another client inserted and deleted
					// between two reads is not reported.
					if (versions.remove(id) != null || versionMapping == null)
						changes.put(id, null);
				} else if (staleIDs.contains(id) || versionMapping == null || !version[0].equals(versions.get(id))) {
					changes.put(id, row);
					if (versionMapping != null)
						versions.put(id, version[0]);
				}
			}
			// All stale IDs were in ids and have just been read, so they can be cleared.
			staleIDs.clear();
			lastUpdateNumber = maxNumber;

			if (changes.size() > 0)
				log("Read " + changes.size() + " changed rows of " + mappingList.getName() + ": " + changes.keySet());
			else if (logger != null)
				logger.finest("No changes in " + mappingList.getName() + ".");
			return keepVersions(changes, known, heldIDs);
		} finally {
			connectionProvider.returnConnection(conn);
		}
	}

	// ------------------------------------------ Writing -------------------------------------------

	public synchronized void insert(Map properties) throws SQLException
	{
		Object id = getID(properties);
		Connection conn = connectionProvider.borrowConnection();
		try {
			// With autocommit off, the object row, to-many rows and update row become visible
			// together. Any SQLException rolls all three back.
			conn.setAutoCommit(false);
			insertRow(conn, properties);
			writeIDToManyRows(conn, id, properties, false);
			writeUpdateRow(conn, id);
			conn.commit();
			// 1 is the same version that insertRow writes.
			if (versionMapping != null)
				versions.put(id, new Integer(1));
			log("Inserted " + mappingList.getName() + " " + id + ".");
		} catch (SQLException e) {
			rollback(conn);
			throw e;
		} finally {
			connectionProvider.returnConnection(conn);
		}
	}

	/**
	 * Returns false only when a listener left the action at DISCARD. Otherwise the row is written
	 * and true is returned.
	 */
	public synchronized boolean update(Map properties) throws SQLException
	{
		Object id = getID(properties);
		Connection conn = connectionProvider.borrowConnection();
		try {
			conn.setAutoCommit(false);
			Integer known = versionMapping != null ? (Integer) versions.get(id) : null;
			Integer newVersion = null;

			// Without versions this acts as an upsert: if the update matches no row, the object is
			// inserted.
			if (versionMapping == null) {
				if (updateRow(conn, properties, null, null) == 0)
					insertRow(conn, properties);
			} else {
				if (known == null) {
					// Never read or written here: take the stored version, or insert if there is no row.
					known = readVersion(conn, id);
					if (known == null) {
						insertRow(conn, properties);
						newVersion = new Integer(1);
					}
				}

				if (newVersion == null) {
					// For example, known version 4 sets version 5 with the condition version = 4.
					// Zero rows updated means another client changed or deleted the row.
					newVersion = new Integer(known.intValue() + 1);
					if (updateRow(conn, properties, newVersion, known) == 0) {
						// Read again to tell a deleted row (null) from a newer version for the
						// event.
						Integer stored = readVersion(conn, id);
						ConcurrentUpdateEvent ev = new ConcurrentUpdateEvent(this, id, stored == null);
						if (logger != null)
							logger.warning("Concurrent update of " + mappingList.getName() + " " + id + ": expected version " + known
									+ ", found " + (stored != null ? "version " + stored : "the row deleted") + ".");
						// Listeners run on the calling thread, inside the lock and with the
						// transaction still open. Nothing has been committed yet.
						fireConcurrentUpdate(ev);

						if (ev.getActionToTake() == ConcurrentUpdateEvent.DISCARD) {
							rollback(conn);
							// Marking the ID stale makes the next readChanges report the stored
							// row, or its deletion, so the caller takes the database's state.
							staleIDs.add(id);
							log("Dropped the update of " + mappingList.getName() + " " + id + " for the stored row.");
							return false;
						}

						// Overwrite either inserts the row again with version 1, or updates
						// against the version just read. For example, stored 7 becomes 8.
						if (stored == null) {
							insertRow(conn, properties);
							newVersion = new Integer(1);
						} else {
							newVersion = new Integer(stored.intValue() + 1);
							updateRow(conn, properties, newVersion, stored);
						}
						log("Overwrote the stored row of " + mappingList.getName() + " " + id + ".");
					}
				}
			}

			// The to-many rows are replaced on every update that goes through: the old rows are
			// deleted and the current values inserted.
			writeIDToManyRows(conn, id, properties, true);
			writeUpdateRow(conn, id);
			conn.commit();
			// newVersion stays null only without a version column.
			if (newVersion != null)
				versions.put(id, newVersion);
			log("Updated " + mappingList.getName() + " " + id + (newVersion != null ? " to version " + newVersion : "") + ".");
			return true;
		} catch (SQLException e) {
			rollback(conn);
			throw e;
		} finally {
			connectionProvider.returnConnection(conn);
		}
	}

	public synchronized void delete(Object id) throws SQLException
	{
		Connection conn = connectionProvider.borrowConnection();
		try {
			conn.setAutoCommit(false);
			String sql = "DELETE FROM " + mappingList.getName() + " WHERE " + idMapping.getColumnName() + " = ?";
			// The count is used only for the log message. A missing row still gets an update-table
			// row and a commit.
			int count = executeWithID(conn, sql, id);

			IDToManyPropertyMapping[] toMany = mappingList.getIDToManyPropertyMappings();
			for (int i = 0; i < toMany.length; i++) {
				executeWithID(conn, "DELETE FROM " + toMany[i].getName() + " WHERE " + toMany[i].getIDColumnName() + " = ?", id);
			}
			writeUpdateRow(conn, id);
			conn.commit();
			// With no known version, a later update of this ID reads the stored version, or
			// inserts the row if it is gone.
			versions.remove(id);
			log("Deleted " + mappingList.getName() + " " + id + (count == 0 ? " (there was no row)." : "."));
		} catch (SQLException e) {
			rollback(conn);
			throw e;
		} finally {
			connectionProvider.returnConnection(conn);
		}
	}

	// ------------------------------------------ Helpers -------------------------------------------

	/**
	 * Puts back the versions known before the read for the changed rows the caller holds, so that a
	 * write of the caller's change of such an object meets the other client's version.
	 */
	private Map keepVersions(Map changes, Map known, Set heldIDs)
	{
		// Example: the caller holds A, this provider knew version 3, and another client wrote
		// version 4. readChanges stores 4, and this puts 3 back. The caller's next update of A
		// then expects 3, matches no row, and raises a ConcurrentUpdateEvent instead of
		// overwriting the other change without notice.
		for (Iterator it = changes.keySet().iterator(); it.hasNext();) {
			Object id = it.next();
			// IDs that had no known version keep the version just read.
			if (heldIDs.contains(id) && known.containsKey(id))
				versions.put(id, known.get(id));
		}
		return changes;
	}

	private long readLastUpdateNumber(Connection conn) throws SQLException
	{
		UpdateMapping um = mappingList.getUpdateMapping();
		PreparedStatement ps = conn.prepareStatement("SELECT MAX(" + um.getAutoColumnName() + ") FROM " + um.getTableName());
		try {
			ResultSet rs = ps.executeQuery();
			// A result with no row also counts as 0.
			long max = rs.next() ? rs.getLong(1) : 0;
			rs.close();
			return max;
		} finally {
			ps.close();
		}
	}

	private String selectColumns()
	{
		StringBuffer sb = new StringBuffer(128);
		for (int i = 0; i < columnMappings.length; i++) {
			if (sb.length() > 0)
				sb.append(", ");
			// Version column last. readCurrentRow reads by column name, so only the set of columns
			// matters to it.
			sb.append(columnMappings[i].getColumnName());
		}
		if (versionMapping != null)
			sb.append(", ").append(versionMapping.getColumnName());
		return sb.toString();
	}

	private Map readCurrentRow(ResultSet rs, Integer[] version) throws SQLException
	{
		IdentityHashMap map = new IdentityHashMap();
		for (int i = 0; i < columnMappings.length; i++) {
			PropertyMapping m = columnMappings[i];
			// Columns that are not read back are still selected, but they are left out of the
			// returned map.
			if (m.isReadBack())
				m.fromColumnValue(m.readColumn(rs, m.getColumnName()), map);
		}
		if (versionMapping != null)
			version[0] = (Integer) versionMapping.readColumn(rs, versionMapping.getColumnName());
		return map;
	}

	private List readAllRows(Connection conn, Map readVersions) throws SQLException
	{
		ArrayList rows = new ArrayList();
		String sql = "SELECT " + selectColumns() + " FROM " + mappingList.getName();
		if (logger != null)
			logger.finer(sql);
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ResultSet rs = ps.executeQuery();
			// One holder is reused for all rows; its value is copied into readVersions before the
			// next row.
			Integer[] version = new Integer[1];
			while (rs.next()) {
				Map row = readCurrentRow(rs, version);
				rows.add(row);
				if (versionMapping != null)
					readVersions.put(getID(row), version[0]);
			}
			rs.close();
		} finally {
			ps.close();
		}
		return rows;
	}

	private Map readRow(Connection conn, Object id, Integer[] version) throws SQLException
	{
		String sql = "SELECT " + selectColumns() + " FROM " + mappingList.getName() + " WHERE " + idMapping.getColumnName() + " = ?";
		if (logger != null)
			logger.finer(sql + " [" + id + "]");
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			PropertyMapping.setParameterValue(ps, 1, id, idMapping.getSqlType());
			ResultSet rs = ps.executeQuery();
			// Null when no row has that ID.
			Map row = rs.next() ? readCurrentRow(rs, version) : null;
			rs.close();
			return row;
		} finally {
			ps.close();
		}
	}

	private Integer readVersion(Connection conn, Object id) throws SQLException
	{
		// Called only when versionMapping is not null.
		String sql = "SELECT " + versionMapping.getColumnName() + " FROM " + mappingList.getName() + " WHERE " + idMapping.getColumnName() + " = ?";
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			PropertyMapping.setParameterValue(ps, 1, id, idMapping.getSqlType());
			ResultSet rs = ps.executeQuery();
			Integer version = rs.next() ? (Integer) versionMapping.readColumn(rs, versionMapping.getColumnName()) : null;
			rs.close();
			return version;
		} finally {
			ps.close();
		}
	}

	private void insertRow(Connection conn, Map properties) throws SQLException
	{
		StringBuffer cols = new StringBuffer(128);
		StringBuffer marks = new StringBuffer(64);
		// One placeholder per column. For example, three columns and a version give (a, b, c, v)
		// VALUES (?, ?, ?, ?), with the version bound to 1 at index 4.
		for (int i = 0; i < columnMappings.length; i++) {
			if (i > 0) {
				cols.append(", ");
				marks.append(", ");
			}
			cols.append(columnMappings[i].getColumnName());
			marks.append('?');
		}
		if (versionMapping != null) {
			cols.append(", ").append(versionMapping.getColumnName());
			marks.append(", ?");
		}
		String sql = "INSERT INTO " + mappingList.getName() + " (" + cols + ") VALUES (" + marks + ")";
		logStatement(sql, properties);

		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			int index = 1;
			for (int i = 0; i < columnMappings.length; i++)
				columnMappings[i].setParameter(ps, index++, properties);
			if (versionMapping != null)
				ps.setInt(index, 1);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * @param newVersion the version to set, or null for none
	 * @param expectedVersion the version the row must have, or null for any
	 * @return the number of rows updated
	 */
	private int updateRow(Connection conn, Map properties, Integer newVersion, Integer expectedVersion) throws SQLException
	{
		StringBuffer sql = new StringBuffer(256).append("UPDATE ").append(mappingList.getName()).append(" SET ");
		boolean first = true;
		for (int i = 0; i < columnMappings.length; i++) {
			// The ID column is left out of SET because it is the WHERE key.
			if (columnMappings[i] == idMapping)
				continue;
			if (!first)
				sql.append(", ");
			sql.append(columnMappings[i].getColumnName()).append(" = ?");
			first = false;
		}
		if (newVersion != null)
			sql.append(first ? "" : ", ").append(versionMapping.getColumnName()).append(" = ?");
		sql.append(" WHERE ").append(idMapping.getColumnName()).append(" = ?");
		if (expectedVersion != null)
			sql.append(" AND ").append(versionMapping.getColumnName()).append(" = ?");
		logStatement(sql.toString(), properties);

		PreparedStatement ps = conn.prepareStatement(sql.toString());
		try {
			// Parameters are bound in SQL order: SET values, the new version, the ID, then the
			// expected version. For example, with two non-ID columns the ID is index 4 when a new
			// version is set, and the expected version is index 5.
			int index = 1;
			for (int i = 0; i < columnMappings.length; i++) {
				if (columnMappings[i] != idMapping)
					columnMappings[i].setParameter(ps, index++, properties);
			}
			if (newVersion != null)
				ps.setInt(index++, newVersion.intValue());
			idMapping.setParameter(ps, index++, properties);
			if (expectedVersion != null)
				ps.setInt(index, expectedVersion.intValue());
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	private void writeIDToManyRows(Connection conn, Object id, Map properties, boolean deleteOld) throws SQLException
	{
		IDToManyPropertyMapping[] toMany = mappingList.getIDToManyPropertyMappings();
		for (int t = 0; t < toMany.length; t++) {
			String table = toMany[t].getName();
			String idCol = toMany[t].getIDColumnName();
			SimplePropertyMapping valueMapping = toMany[t].getValueMapping();

			// On insert there are no old rows, so the caller passes false and the delete is
			// skipped.
			if (deleteOld)
				executeWithID(conn, "DELETE FROM " + table + " WHERE " + idCol + " = ?", id);

			Object value = properties.get(valueMapping.getPropertyKey());
			if (value == null)
				continue;
			// A single value is treated like a one-element array. Duplicates and nulls are
			// dropped, keeping the first order: [x, null, x, y] inserts two rows, x and y.
			LinkedHashSet elements = new LinkedHashSet(value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(new Object[] {value}));
			elements.remove(null);
			if (elements.isEmpty())
				continue;

			String sql = "INSERT INTO " + table + " (" + idCol + ", " + valueMapping.getColumnName() + ") VALUES (?, ?)";
			if (logger != null)
				logger.finer(sql + " " + elements.size() + " rows for " + id);
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				for (Iterator it = elements.iterator(); it.hasNext();) {
					PropertyMapping.setParameterValue(ps, 1, id, idMapping.getSqlType());
					PropertyMapping.setParameterValue(ps, 2, SimplePropertyMapping.convert(it.next(), javaClassOf(valueMapping.getSqlType())), valueMapping.getSqlType());
					ps.addBatch();
				}
				ps.executeBatch();
			} finally {
				ps.close();
			}
		}
	}

	/**
	 * Only the ID is given. readChanges relies on each new row getting a higher number in the auto
	 * column than the rows before it.
	 */
	private void writeUpdateRow(Connection conn, Object id) throws SQLException
	{
		UpdateMapping um = mappingList.getUpdateMapping();
		executeWithID(conn, "INSERT INTO " + um.getTableName() + " (" + um.getIDColumnName() + ") VALUES (?)", id);
	}

	private int executeWithID(Connection conn, String sql, Object id) throws SQLException
	{
		if (logger != null)
			logger.finer(sql + " [" + id + "]");
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			PropertyMapping.setParameterValue(ps, 1, id, idMapping.getSqlType());
			return ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * Integer types map to Integer, BIGINT to Long, and character types to String. Any other type
	 * gives null.
	 */
	private static Class javaClassOf(int sqlType)
	{
		switch (sqlType) {
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
				return Integer.class;
			case Types.BIGINT:
				return Long.class;
			default:
				return PropertyMapping.isCharType(sqlType) ? String.class : null;
		}
	}

	private void fireConcurrentUpdate(ConcurrentUpdateEvent ev)
	{
		// Every listener gets the same event, so the last one to call setActionToTake decides.
		for (Iterator it = concurrentUpdateListeners.iterator(); it.hasNext();)
			((ConcurrentUpdateListener) it.next()).cuncurrentUpdateOccured(ev);
	}

	private void rollback(Connection conn)
	{
		try {
			// Rolls back only when autocommit is off. A failure here is logged and swallowed, so
			// the caller rethrows the original SQLException.
			if (!conn.getAutoCommit())
				conn.rollback();
		} catch (SQLException e) {
			if (logger != null)
				logger.warning("Rollback failed: " + e.getMessage());
		}
	}

	private void log(String msg)
	{
		if (logger != null)
			logger.fine(msg);
	}

	private void logStatement(String sql, Map properties)
	{
		if (logger != null) {
			logger.finer(sql);
			// At FINEST, the value of every column is also logged, as converted by toColumnValue.
			if (logger.isLoggable(java.util.logging.Level.FINEST)) {
				StringBuffer sb = new StringBuffer(256);
				for (int i = 0; i < columnMappings.length; i++)
					sb.append(i > 0 ? ", " : "").append(columnMappings[i].getColumnName()).append('=').append(columnMappings[i].toColumnValue(properties));
				logger.finest(sb.toString());
			}
		}
	}
}
