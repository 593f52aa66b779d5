package com.solterio.dbconnect;

import com.solterio.dbconnect.mappings.IDMapping;
import com.solterio.dbconnect.mappings.IDToManyPropertyMapping;
import com.solterio.dbconnect.mappings.PropertyMapping;
import com.solterio.dbconnect.mappings.UpdateMapping;
import com.solterio.dbconnect.mappings.VersionMapping;

/**
 * The mappings of one kind of object to one table: the column mappings (one of which must be an
 * {@link IDMapping}), an optional table for an array property and the update table.
 */
public class PropertyMappingList
{
	private final String tableName;
	private final PropertyMapping[] mappings;
	private final IDToManyPropertyMapping[] idToManyMappings;
	private final UpdateMapping updateMapping;
	private final IDMapping idMapping;
	private final VersionMapping versionMapping;

	/**
	 * @param tableName the main table
	 * @param mappings the columns of the main table
	 * @param idToManyMapping a table for an array property, or null
	 * @param updateMapping the update table
	 */
	public PropertyMappingList(String tableName, PropertyMapping[] mappings, IDToManyPropertyMapping idToManyMapping, UpdateMapping updateMapping)
	{
		this.tableName = tableName;
		// Only the array is copied, here and in getPropertyMappings, so callers can not change
		// which mappings are held. The mapping objects themselves are shared.
		this.mappings = (PropertyMapping[]) mappings.clone();
		// There is at most one array table. It is kept as an array so the getter returns an empty
		// array, never null, when there is none.
		this.idToManyMappings = idToManyMapping != null ? new IDToManyPropertyMapping[] {idToManyMapping} : new IDToManyPropertyMapping[0];
		this.updateMapping = updateMapping;

		IDMapping id = null;
		VersionMapping version = null;
		// Only the first IDMapping and the first VersionMapping are picked. Later ones stay in the
		// mapping list but no getter returns them.
		for (int i = 0; i < mappings.length; i++) {
			if (mappings[i] instanceof IDMapping && id == null)
				id = (IDMapping) mappings[i];
			else if (mappings[i] instanceof VersionMapping && version == null)
				version = (VersionMapping) mappings[i];
		}
		// A table without an ID column is rejected here, so getIDMapping never returns null.
		if (id == null)
			throw new IllegalArgumentException("The mappings of table " + tableName + " have no IDMapping.");
		this.idMapping = id;
		this.versionMapping = version;
	}

	/**
	 * @return the name of the main table
	 */
	public String getName()
	{
		return tableName;
	}

	public PropertyMapping[] getPropertyMappings()
	{
		return (PropertyMapping[]) mappings.clone();
	}

	/**
	 * @return the tables of the array properties, an empty array if none
	 */
	public IDToManyPropertyMapping[] getIDToManyPropertyMappings()
	{
		return (IDToManyPropertyMapping[]) idToManyMappings.clone();
	}

	public UpdateMapping getUpdateMapping()
	{
		return updateMapping;
	}

	public IDMapping getIDMapping()
	{
		return idMapping;
	}

	/**
	 * @return the version column or null if the table has none
	 */
	public VersionMapping getVersionMapping()
	{
		return versionMapping;
	}
}
