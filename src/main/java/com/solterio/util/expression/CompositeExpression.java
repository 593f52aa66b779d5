/*
 * Holds a pair of operand expressions for binary expression subclasses, and compares them by
 * concrete class and by operand order.
 */
package com.solterio.util.expression;

public abstract class CompositeExpression implements Expression {
	protected final transient Expression expression1;
	protected final transient Expression expression2;

	private static final long serialVersionUID = 1L;

	public CompositeExpression(Expression expression1, Expression expression2) {
		this.expression1 = expression1;
		this.expression2 = expression2;
	}

	public Expression getExpression1() {
		return expression1;
	}

	public Expression getExpression2() {
		return expression2;
	}

	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing getClass rather than using instanceof keeps two different subclasses with the
		// same operands unequal.
		if (o == null || getClass() != o.getClass()) return false;

		final CompositeExpression that = (CompositeExpression) o;

		// Operand order counts here, so operands (a, b) and (b, a) are not equal.
		return expression1.equals(that.expression1) && expression2.equals(that.expression2);
	}

	public int hashCode() {
		return java.util.Objects.hash(expression1, expression2);
	}
}
