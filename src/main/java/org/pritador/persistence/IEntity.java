/*
 * Entity contract whose toStringRepresentation TransactionLogger uses to describe entities in
 * debug logs.
 */
package org.pritador.persistence;

public interface IEntity {
	
	<T> T getPrimaryKey();
	
	void resetPrimaryKey();
	
	void invokeLazyGetters();
	
	String toStringRepresentation(String identifier);
}
