/*
 * Stand-in for the map SDK's LinearRenditionSpreader: renditions whose colours run evenly from
 * one rendition's to another's.
 */
package com.zalberio.dp.util;

import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.RenditionImpl;

import java.awt.Color;
import java.util.Vector;

public class LinearRenditionSpreader {

	private LinearRenditionSpreader() {
	}

	/** count renditions, the first like start and the last like end. */
	public static Vector spread(int count, Rendition start, Rendition end) {
		Vector renditions = new Vector();
		for (int i = 0; i < count; i++) {
			double t = count == 1 ? 0 : (double) i / (count - 1);
			Rendition r = new RenditionImpl();
			r.merge(start);
			for (int p = 0; p < Rendition.PROPERTIES.length; p++) {
				Object a = start.getValue(Rendition.PROPERTIES[p]);
				Object b = end.getValue(Rendition.PROPERTIES[p]);
				if (a instanceof Color && b instanceof Color) {
					Color c1 = (Color) a;
					Color c2 = (Color) b;
					r.setValue(Rendition.PROPERTIES[p], new Color(mix(c1.getRed(), c2.getRed(), t),
						mix(c1.getGreen(), c2.getGreen(), t), mix(c1.getBlue(), c2.getBlue(), t)));
				}
			}
			renditions.add(r);
		}
		return renditions;
	}

	private static int mix(int a, int b, double t) {
		return (int) Math.round(a + (b - a) * t);
	}
}
