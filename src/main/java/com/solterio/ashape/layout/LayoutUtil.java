package com.solterio.ashape.layout;

import com.solterio.ashape.shapes.AShape;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

public class LayoutUtil 
{

 /** Gets the layout sizes.
     * @param from The from index in parents sub shapes.
     * @param to The to index in parents sub shapes.
     * @param sizeType The constraint type.
     * @param spanDim The dimension to check in. 0 == hor, 1 == ver.
     * @return The largest size, or the smallest if <code>sizeType</code> is max. May be <code>null</code>.
     */
    public static Integer getLayoutSizeParallel(AShape[] subs, int from, int to, int sizeType, int spanDim, Integer refVal)
    {
        Integer r= null;
        for (int i= from; i <= to; i++) {
            AShape sub= subs[i];
            if (sub.isVisible()) {
                Integer s= sub.getLayoutSize(sizeType, spanDim, refVal);

                // For max (type 2) the smallest size wins, otherwise the largest.
                if (s != null && (r == null || (sizeType != 2) == (s.intValue() > r.intValue()))) // if !max == s>r, then s>r if !max
                    r= s;
            }
        }
        return r;
    }

    /**
     * Sums sizes along the row. A size set in sizes overrides the sub shape's own, and the last
     * entry is reused for indexes past the end. Returns null if nothing had a size, or if any
     * entry lacks a max size.
     */
    public static Integer getLayoutSizeSerial(AShape[] subs, int from, int to, int sizeType, int spanDim, Integer refVal, AtRefNumber[] sizes, float refValPer) 
    {
        int tot= 0;
        boolean noSizes= true;
        int sl= sizes != null ? sizes.length : 0;
        for (int i= from; i <= to; i++) {
            Integer s= null;
	    
            AtRefNumber sz= null;
            if (sl > 0)
                sz= sizes[i < sl ? i : sl - 1];

            if (sz == null) {
                AShape sub= subs[i];
                if (sub.isVisible())
                    s= sub.getLayoutSize(sizeType, spanDim, refVal);
            }
            if (s == null && sz == null) {
		if (sizeType == 2) // A max size is unbounded if any sub shape lacks one.
			return null;
            } else {
                // A set size is resolved against refValPer, for example a fraction of 0.5 against
                // 200 gives 100.
                tot += sz != null ? sz.getIntValue(refValPer) : s.intValue();
                noSizes= false;
            }
        }
        return noSizes ? null : new Integer(tot);
    }
}
