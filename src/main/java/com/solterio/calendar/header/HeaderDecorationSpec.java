package com.solterio.calendar.header;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

/**
 * A set of row decorations, label rotations and anti-alias hints for a <code>HeaderGrid</code>.
 * <p>
 * @see com.solterio.calendar.header.HeaderGrid
 */
public class HeaderDecorationSpec {

	/**
	 * Holds a row decoration, a label rotation and an anti-alias hint for each row. Row indexes
	 * past an array's end use its last entry.
	 */
	private final CellDecorationRow[] rows;
	private final int[] labelRots;
	private final int[] antiAliasHints;

	// Caches
	private transient AtRefNumber[] sizes		= null;
	private transient int[] rangeTypes			= null;

	/**
	 * Creates a header decoration for a header grid where all columns should have the same header row decoration and label rotation.
	 * @param row The header row decoration rule. All columns in a <code>HeaderGrid</code> will use this decoration.
	 * @param labelRot The rotation of the row text.
	 * @param roundedText Ignored. The anti-alias hint 9 is always used.
	 * @see com.solterio.calendar.header.HeaderGrid
	 */
	public HeaderDecorationSpec(CellDecorationRow row, int labelRot, boolean roundedText) {
		// roundedText is ignored. The hint is always 9.
		this(new CellDecorationRow[] {row}, labelRot, 9);
	}

	/**
	 * Creates a header decoration for a header grid.
	 * The array can contain less elements than there are rows. In this case the last value is used for all overshooting calls.
	 * @param row The header row decoration rules.
	 * @param labelRot The rotation of the row text.
	 * @param roundedText Ignored. The anti-alias hint 9 is always used.
	 * @see com.solterio.calendar.header.HeaderGrid
	 */
	public HeaderDecorationSpec(CellDecorationRow[] row, int labelRot, boolean roundedText) {
		this(row, labelRot, 9);
	}

	/**
	 * Creates a header decoration for a header grid where all columns should have the same header row decoration and label rotation.
	 * @param row The header row decoration rule. All columns in a <code>HeaderGrid</code> will use this decoration.
	 * @param labelRot The rotation of the row text.
	 * @param antiAliasHint One of the {@link com.solterio.ashape.shapes.TextAShape} AA_* fields. 
	 * @see com.solterio.calendar.header.HeaderGrid
	 */
	public HeaderDecorationSpec(CellDecorationRow row, int labelRot, int antiAliasHint) {
		this(new CellDecorationRow[] {row}, labelRot, antiAliasHint);
	}

	/**
	 * Creates a header decoration for a header grid.
	 * The array can contain less elements than there are rows. In this case the last value is used for all overshooting calls.
	 * @param row The header row decoration rules.
	 * @param labelRot The rotation of the row text.
	 * @param antiAliasHint One of the {@link com.solterio.ashape.shapes.TextAShape} AA_* fields. 
	 * @see com.solterio.calendar.header.HeaderGrid
	 */
	public HeaderDecorationSpec(CellDecorationRow[] row, int labelRot, int antiAliasHint) {
		this(row, new int[] {labelRot}, new int[] { antiAliasHint });
	}

	public HeaderDecorationSpec(CellDecorationRow[] row, int[] labelRots, int[] antiAliasHints)
	{
		// At least one entry is needed, because the indexed getters fall back to the last one. A
		// null rows array is not checked here.
		if (labelRots.length < 1 || antiAliasHints.length < 1)
			throw new IllegalArgumentException("Array length must be > 0!");

		this.rows = row;
		this.labelRots = labelRots;
		this.antiAliasHints = antiAliasHints;
	}

	/**
	 * Returns the sizes for this header decorator as an array.
	 * @return The sizes for this header decorator.
	 */
	public AtRefNumber[] getSizes()
	{
		if(sizes == null) {
			// A null rows array or a null entry fails here, unlike hasMouseEffects, which skips
			// null.
			sizes = new AtRefNumber[rows.length];
			for (int i = 0; i < sizes.length; i++) {
				sizes[i] = rows[i].getSize();
			}
		}
		return sizes;
	}

	/**
	 * Returns the merge boundary types for this header decorator as an array.
	 * @return The merge boundary types for this header decorator.
	 */
	public int[] getRangeTypes()
	{
		if(rangeTypes == null) {
			rangeTypes = new int[rows.length];
			for (int i = 0; i < rangeTypes.length; i++) {
				rangeTypes[i] = rows[i].getMergeBoundaryType();
			}
		}
		return rangeTypes;
	}

	/**
	 * Returns the row decoration for the indexed row. Indexes past the end return the last row decoration.
	 * @param rowIndex The row index.
	 * @return The row decoration.
	 */
	public CellDecorationRow getRow(int rowIndex) {
		// Index past the end clamps to the last entry, so a single row array applies to every row.
		// An empty array throws.
		return rows[rowIndex >= rows.length ? rows.length - 1 : rowIndex];
	}

	/**
	 * Returns the first label rotation.
	 * @return The label rotation.
	 * @see com.solterio.ashape.shapes.TextAShape
	 */
	public int getLabelRot() {
		return labelRots[0];
	}

	/**
	 * Returns the first anti-alias hint.
	 * @return The anti-alias hint.
	 * @see com.solterio.ashape.shapes.TextAShape
	 */
	public int getAntiAliasHint() {
		return antiAliasHints[0];
	}

	/**
	 * Returns the label rotation to use for the indexed row.
	 * @param rowIndex The row index.
	 * @return The label rotation.
	 * @see com.solterio.ashape.shapes.TextAShape
	 */
	public int getLabelRot(int rowIndex) {
		// Example: with labelRots {0, 90}, row 5 gets 90.
		return rowIndex >= labelRots.length ? labelRots[labelRots.length - 1] : labelRots[rowIndex];
	}

	/**
	 * Returns the anti-alias hint to use for the indexed row.
	 * @param rowIndex The row index.
	 * @return The anti-alias hint.
	 * @see com.solterio.ashape.shapes.TextAShape
	 */
	public int getAntiAliasHint(int rowIndex) {
		return rowIndex >= antiAliasHints.length ? antiAliasHints[antiAliasHints.length - 1] : antiAliasHints[rowIndex];
	}

	/**
	 * Returns if any of the rows have mouse effects.
	 * @return If any of the rows have mouse effects.
	 */
	public boolean hasMouseEffects()
	{
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				CellDecorationRow row = rows[i];
				// Null entries are skipped.
				if (row != null && row.hasMouseEffects())
					return true;
			}
		}
		return false;
	}
}
