package com.solterio.calendar.layout;

import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.util.ArrayList;
import java.util.ListIterator;

/** Distributes the space in an area and returns ListIterators for easy iteration.
 */
public class Distributor {

	public static final int MIN = 0;
	public static final int PREFERRED = 1;
	public static final int MAX = 2;


	private final float start;
	private final int count;
	private final float size;
	private final float step;
	private final float margin;
	private final float gap;
	private final boolean hasEdgeGap;
	private final boolean roundGaps;

	private ArrayList floatList;
	private ArrayList doubleList;
	private ArrayList integerList;
	private ArrayList floatGapList;
	private ArrayList doubleGapList;
	private ArrayList integerGapList;

	 /** Creates a new Distributor.
	 * @param availStart The start of the area to divide.
	 * @param availSize The size of the area to divide.
	 * @param sizeIn The size that is wanted or null
	 * @param minSize The min size that is wanted or null
	 * @param maxSize The max size that is wanted or null
	 * @param gapIn The minimum or exact gapIn between elements or null.
	 * @param edgeGapIn The minimum or exact gapIn to the edges or null.
	 * @param count The number of elements that will be placed in.
	 * @param roundGaps If the integer sizes should be rounded per element from the rounded start and end positions.
     */
	public Distributor(float availStart, float availSize, AtRefNumber sizeIn, AtRefNumber minSize, AtRefNumber maxSize, AtRefNumber gapIn, AtRefNumber edgeGapIn, int count, boolean roundGaps) {
		this.start = availStart;
		this.count = count;
		this.roundGaps = roundGaps;

		// The edge gap is resolved against the full size and taken off both ends before element
		// sizes are worked out.
		float edgeGapVal = edgeGapIn != null ? (float) edgeGapIn.getValue(availSize) : 0;

		this.margin = edgeGapVal;
		this.hasEdgeGap = edgeGapIn != null;

		if(edgeGapVal != 0f)
			availSize -= 2f * edgeGapVal;

		if (MigUtil.NEW_SIZE_CALCULATIONS)
		{
			int bestCount = this.count;

			float s = availSize;
			float practicalGap = 0;
			// Gaps only exist between elements; one element gets the whole size. A count of zero
			// gives NaN or infinite sizes.
			if (bestCount > 1)
			{
				if (gapIn instanceof AtNumber)
					practicalGap = (float) ((AtNumber) gapIn).getValue();
				else if (gapIn != null)
					practicalGap = (float) gapIn.getValue(availSize / (bestCount - 1));

				s -= practicalGap * (bestCount - 1);
			}

			// A requested size that would overflow the space left after gaps is capped, e.g. 100
			// space, 3 elements, gap 5 leaves 90, so 40 is cut to 30. Clamping to min and max
			// afterwards can still overflow.
			float elemSize = sizeIn != null ? (float) sizeIn.getValue(availSize) : (s / bestCount);
			// Cap the size if it is too big
			if (elemSize * bestCount > s)
				elemSize = s / bestCount;

			elemSize = (float) clamp(elemSize, minSize, maxSize, availSize);

			this.size = elemSize;
			this.gap = practicalGap;
			this.step = size + gap;
		}
		else
		{
			float gapSize;
			float size = 0;

			if (sizeIn == null) {
				if (gapIn == null) {
					size = (float)availSize / this.count;
				} else if (gapIn instanceof AtNumber) {
					size = (availSize - (this.count - 1) * ((AtNumber) gapIn).getValue()) / this.count;
				} else {
					float avg = (float)availSize / this.count;
					size = avg - (float) gapIn.getValue(availSize - avg);
				}
			} else if (sizeIn != null) {
				size = (float) sizeIn.getValue(availSize);
			}

			this.size = (float) clamp(size, minSize, maxSize, availSize);

			if (gapIn != null) {
				gapSize = (float) gapIn.getValue(availSize);
			} else {
				// Without a gap, leftover space is spread between elements, e.g. 100 space, 4
				// elements of 20 gives a gap of 20/3.
				gapSize = count > 1 ? (availSize - this.size * count) / (count - 1) : 0;
			}

			this.gap = gapSize;
			this.step = this.size + this.gap;
		}
	}

	/**
	 * The minimum is tested first, so when min exceeds max the minimum wins for small sizes.
	 */
	private final float clamp(float floatSize, AtRefNumber min, AtRefNumber max, float availSize) {
		if(min != null) {
			float minS = min.getValue(availSize);
			if(floatSize < minS)
				return minS;
		} if(max != null) {
			float maxS = max.getValue(availSize);
			if(floatSize > maxS)
				return maxS;
		}
		return floatSize;
	}

	// Returns a Iterator that returns Doubles: start and gap size for each gap.
	public ListIterator getDoubleGapIterator(int start) {
        if(doubleGapList == null) {
            doubleGapList = buildDoubles(true);
        }
        return doubleGapList.listIterator(start);
	}

	// Returns a Iterator that returns Floats: start and gap size for each gap.
	public ListIterator getFloatGapIterator(int start) {
		if(floatGapList == null) {
            floatGapList = buildFloats(true);
        }
		return floatGapList.listIterator(start);
	}

	// Returns a Iterator that returns Integers: start and gap size for each gap.
	public ListIterator getIntegerGapIterator(int start) {
		if(integerGapList == null) {
             integerGapList = buildIntegers(true);
         }
		return integerGapList.listIterator(start);
	}

	// Returns a Iterator that returns Doubles: start and size for each element.
	public ListIterator getDoubleIterator(int start) {
		if(doubleList == null) {
             doubleList = buildDoubles(false);
         }
		return doubleList.listIterator(start);
	}

	// Returns a Iterator that returns Floats: start and size for each element.
	public ListIterator getFloatIterator(int start) {
		if(floatList == null) {
             floatList = buildFloats(false);
         }
		return floatList.listIterator(start);
	}

	// Returns a Iterator that returns Integers: start and size for each element.
	public ListIterator getIntegerIterator(int start) {
		if(integerList == null) {
             integerList = buildIntegers(false);
         }
		return integerList.listIterator(start);
	}

	// Returns the length of the actual elements
	public double getLineLength() {
		return size;
	}

	public double getBoundsLength() {
		// One step per element, so the trailing gap counts too, plus the edge gap on both sides.
		return (step * count + 2f * margin);
	}

	private ArrayList buildDoubles(boolean asGap) {
		// Entries alternate start, length, so a ListIterator start index must be even to land on
		// an element start.
		ArrayList<Double> vec = new ArrayList<Double>((this.count << 1) + 2);
        Double val1 = asGap ? new Double(gap) : new Double(size);
        double offs = this.start + margin;

        // With an edge gap the gap lists have two extra entries, each with the margin as its
        // length, for the first and last.
        int count1 = asGap && hasEdgeGap ? this.count + 2 : this.count;
        for(int i = 0; i < count1; i++) {
			vec.add(new Double(offs + i * step));
            if(asGap && hasEdgeGap && (i == 0 || i == count1 - 1)) {
                vec.add(new Double(margin));
            } else {
			    vec.add(val1);
            }
		}

		return vec;
	}

	private ArrayList buildFloats(boolean asGap) {
		ArrayList<Float> vec = new ArrayList<Float>((this.count << 1) + 2);
        Float val1 = asGap ? new Float(gap) : new Float(size);
		double offs = this.start + margin;

        int count1 = asGap && hasEdgeGap ? this.count + 2 : this.count;
		for(int i = 0; i < count1; i++)	{
			vec.add(new Float(offs + i * step));
            if(asGap && hasEdgeGap && (i == 0 || i == count1 - 1)) {
                vec.add(new Float(margin));
            } else {
			    vec.add(val1);
            }
		}
		return vec;
	}

	private ArrayList buildIntegers(boolean asGap) {
		ArrayList<Integer> vec = new ArrayList<Integer>((this.count << 1) + 2);
		float offs = this.start + margin;

        int count1 = asGap && hasEdgeGap ? this.count + 2 : this.count;
        float div = asGap ? gap : size;
        Integer lastInt = new Integer(Math.round(div));
        for(int i = 0; i < count1; i++)	{
            float val = offs + i * step;
			// Adds 0.5 then truncates, which rounds only non-negative positions to nearest.
			int val1 = (int) (val + 0.5f);
            if(roundGaps) {
                // Length is the rounded end minus the rounded start, so adjacent elements meet
                // with no drift, e.g. starts 0.4 and 10.6 with size 10.2 give 0 and 11.
                lastInt = new Integer((int) (val + div + 0.5f) - val1);
            }

			vec.add(new Integer(val1));
		    vec.add(lastInt);
        }
		return vec;
	}


    /** Distributes the total length by all sizes in the numbers array.
     *
     * @param numbers The min, pref, max sizes for the elements to fit total with
     * @param total The total size of all sizes
     * @param fillAndWeights If unfilled space should be distributed and weights respected
     * @return The sizes that fit the total length.
     */
	public static float[] distribute(AtRefNumber[][] numbers, float total, boolean fillAndWeights) {
		// Each row is {min, preferred, max}; a null preferred counts as a weight of one fraction.
		float[] dims = new float[numbers.length];

		// Do a first pass where we only check if any dimension type is from AtNumber. Those have precedence
		float totConstSize = 0;
		float minFracSum = 0;
        AtRefNumber oneFrac = new AtFraction(1);
		for(int i = 0; i < dims.length; i++) {
            AtRefNumber[] row = numbers[i];
            AtRefNumber w = row[1] != null ? row[1] : oneFrac;

            // Fixed numbers, or every row when weights are off, take their constrained size first;
            // the others share what remains by weight.
            if(w instanceof AtNumber || !fillAndWeights) {
                float constSize = GfxUtil.getConstrainedSize(w, row[0], row[2], total);

                if(constSize < 0) constSize = 0;

                dims[i] = constSize;

                totConstSize += constSize;

            } else if(fillAndWeights) {
                minFracSum += w.getValue(1);
            }
		}

		float remainingSize = total - totConstSize;
		for(int i = 0; i < dims.length; i++) {
            AtRefNumber[] row = numbers[i];
            AtRefNumber w = row[1];

            if(w instanceof AtNumber || !fillAndWeights)
                continue;

            if(w == null) w = oneFrac;

			float frac = (float)w.getValue(1) / minFracSum;
			float val = GfxUtil.getConstrainedSize(new AtFraction(frac), row[0], row[2], remainingSize);

            if(val < 0) val = 0;

			dims[i] = val;
			totConstSize += val;
		}

		// The tolerance absorbs float error, so totals that are already filled skip scaling.
		if (!fillAndWeights || Math.abs(totConstSize - total) < .000001) {
			return dims;    // Done
		}
        
		// Scale the sizes to fill the total, fixing one clipped element per round
		float[] newDims = new float[dims.length];
        boolean[] fixed = new boolean[dims.length];
		int unfixedSize = 0;
        boolean newRoundNeeded = true;
		// Each round scales the unfixed sizes to fill the remainder; the first one that falls
		// outside its min or max is fixed to that limit and the round restarts, so each pass fixes
		// at most one element.
		while (newRoundNeeded) {
			float div = (float)(total - unfixedSize) / totConstSize;
            
            // A zero or negative total would give a useless divisor, so sizes are kept as they
            // are.
            if(totConstSize <= 0) div = 1f;

			newRoundNeeded = false;
			for (int i = 0; i < dims.length; i++) {
                if(fixed[i]) continue;

				float val = dims[i] * div;

                Float clipped = clip(val, numbers[i], total);
                if (clipped != null) {
                    newDims[i] = clipped;
                    unfixedSize += clipped;
                    newRoundNeeded = true;
                    totConstSize -= dims[i];
                    fixed[i] = true;
                    break;
                } else {
                    newDims[i] = val;
                }
            }
		}
		return newDims;
	}

    public static AtRefNumber[][] cloneSizes(AtRefNumber[][] sizesB) {
        AtRefNumber[][] sizesBC = new AtRefNumber[sizesB.length][];
        for (int i = 0; i < sizesBC.length; i++) {
            AtRefNumber[] src = sizesB[i];
            sizesBC[i] = new AtRefNumber[] {src[0], src[1], src[2]};
        }
        return sizesBC;
    }

    private static Float clip(float val, AtRefNumber[] row, float remainingSize) {
        if(row[0] != null) {
            float l = (float)row[0].getValue(remainingSize);
            if(val < l)
                return l;
        } else if(val < 0) {
            return 0f;
        }

        if(row[2] != null) {
            float l = (float)row[2].getValue(remainingSize);
            if(val > l)
                return l;
        }
        return null;
    }

    /**
     * Sums of rounded running positions always equal tot, e.g. 10 over 3 gives 3, 4, 3.
     */
    public static int[] distribute(int tot, int count) {
        float step = (float)tot / count;
        int[] ints = new int[count];

        float v0 = 0;

        for (int i = 0; i < ints.length; i++) {
            int v1 = (int)(v0 + 0.5f);
            ints[i] = (int)((v0 += step) + 0.5f) - v1;
        }
        return ints;
    }

    public static int[] roundSizes(float[] floats) {
        int[] ints = new int[floats.length];

        float v0 = 0;

        for (int i = 0; i < ints.length; i++) {
            int v1 = (int)(v0 + 0.5f);
            // Rounds cumulatively so the parts add up to the rounded total, e.g. {1.5, 1.5, 1.5}
            // gives 2, 1, 2.
            ints[i] = (int)((v0 += floats[i]) + 0.5f) - v1;
        }
        return ints;
    }

    public static int[] roundSizes(float step, int count) {
        int[] ints = new int[count];

        float v0 = 0;

        for (int i = 0; i < ints.length; i++) {
            int v1 = (int)(v0 + 0.5f);
            ints[i] = (int)((v0 += step) + 0.5f) - v1;
        }
        return ints;
    }

    /** Will give each element (width, height etc) the needed integer bounds that span out the entire start-end span.
     * <p>
     * The array will be in the format: {{start, width}, {start, width}, ...}, or {{start, end}, ...} if {@code obeyGaps} is set.
     *
     * @param sizes The sizes to round
     * @param gap The gap between each element
     * @param obeyGaps If the second value should be the rounded end position instead of the width
     * @param useEdgeGap If the end position should be rounded one unit further
     * @return An array of int bounds that will span out the sizes
     */
    public static int[][] distribute(float[] sizes, float gap, boolean obeyGaps, boolean useEdgeGap) {
        int[][] ints = new int[sizes.length][2];

        float v0 = 0;

        // Positions include the gap after each element, but rounding is of the running float sum,
        // so rounding error does not build up.
        for (int i = 0; i < ints.length; i++) {
            ints[i][0] = (int)(v0 + 0.5f);

            float nextV = v0 + sizes[i];
            if (obeyGaps) {
                ints[i][1] = (int)(nextV + (useEdgeGap ? 1.5f : 0.5f));
            } else {
				ints[i][1] = (int)(nextV + 0.5f) - ints[i][0];
            }

            v0 = nextV + gap;
        }
        return ints;
    }

}
