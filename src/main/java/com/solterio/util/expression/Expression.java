package com.solterio.util.expression;

import com.solterio.util.PropertyProvider;

import java.io.Serializable;

/**
 * A logical expression. An expression
 * may implement the {@code toString()} method as to render it as a nice text
 * message to the user.
 * <p>
 * Note that the {@code equals()} method is not part of the interface, but it is
 * implemented by some expressions, such as the {@link LogicalExpression} and
 * {@link StaticExpression}
 */
public interface Expression extends Serializable
{
	/**
	 * Evaluates the expression provide by the <code>provider</code>.
	 *
	 * @param provider the properties provider
	 *
	 * @return the result of the evaluation.
	 */
	boolean evaluate(PropertyProvider provider);
}
