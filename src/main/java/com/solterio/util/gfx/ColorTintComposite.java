/*
 * A Composite that is also its own CompositeContext and rewrites each source pixel band by band.
 * Each non-null AtRefNumber maps that band's value to a new one, which is clamped to 0–255, and
 * the result is written to the destination; the destination input raster is not read.
 */
package com.solterio.util.gfx;

import com.solterio.util.gfx.geometry.numbers.AtRefNumber;

import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class ColorTintComposite implements Composite, CompositeContext
{
	private final AtRefNumber band0;
	private final AtRefNumber band1;
	private final AtRefNumber band2;
	private final AtRefNumber band3;

	public ColorTintComposite(AtRefNumber band0, AtRefNumber band1, AtRefNumber band2, AtRefNumber band3)
	{
		this.band0 = band0;
		this.band1 = band1;
		this.band2 = band2;
		this.band3 = band3;
	}

	/**
	 * Returns this, so every rendering context shares this instance and its band fields, and
	 * nothing is allocated per paint.
	 */
	public final CompositeContext createContext(ColorModel colorModel, ColorModel colorModel1, RenderingHints renderingHints)
	{
		return this;
	}

	public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
	{
		// Reused for every pixel; a band whose AtRefNumber is null keeps the source value. Clamp
		// example: a mapped 300 becomes 255 and -4 becomes 0.
		int[] pixel = new int[4];
		int w = dstOut.getWidth(), h = dstOut.getHeight();

		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				src.getPixel(x, y, pixel);
				if (band0 != null) {
					int val = band0.getIntValue(pixel[0]);
					pixel[0] = val < 1 ? 0 : (val > 254 ? 255 : val);
				}
				if (band1 != null) {
					int val = band1.getIntValue(pixel[1]);
					pixel[1] = val < 1 ? 0 : (val > 254 ? 255 : val);
				}
				if (band2 != null) {
					int val = band2.getIntValue(pixel[2]);
					pixel[2] = val < 1 ? 0 : (val > 254 ? 255 : val);
				}
				if (band3 != null) {
					int val = band3.getIntValue(pixel[3]);
					pixel[3] = val < 1 ? 0 : (val > 254 ? 255 : val);
				}
				dstOut.setPixel(x, y, pixel);
			}
		}
	}

	public void dispose()
	{
	}

}
