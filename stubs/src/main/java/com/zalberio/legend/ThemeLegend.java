/*
 * Stand-in for the map SDK's ThemeLegend: draws a theme's legend, its title and one swatch with
 * its label per bin, as an image.
 */
package com.zalberio.legend;

import com.zalberio.graphics.MapPainter;
import com.zalberio.theme.Theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

public class ThemeLegend {

	private static final int MARGIN = 6;
	private static final int SWATCH = 16;

	private Theme m_theme;
	private String m_title;
	private Font m_titleFont = new Font("SansSerif", Font.BOLD, 12);
	private Font m_font = new Font("SansSerif", Font.PLAIN, 11);

	public ThemeLegend(Theme theme) {
		m_theme = theme;
		m_title = theme.getName();
	}

	public String getTitle() {
		return m_title;
	}

	public void setTitle(String title) {
		m_title = title;
	}

	public void setTitleFont(Font font) {
		m_titleFont = font;
	}

	public void setFont(Font font) {
		m_font = font;
	}

	/** Writes the legend as an image in the MIME type's format. */
	public void toStream(OutputStream out, String mimeType) throws IOException {
		Graphics2D probe = MapPainter.graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		FontMetrics title = probe.getFontMetrics(m_titleFont);
		FontMetrics text = probe.getFontMetrics(m_font);
		int row = Math.max(SWATCH, text.getHeight()) + 4;
		int w = title.stringWidth(m_title);
		for (int i = 0; i < m_theme.getBinCount(); i++) {
			w = Math.max(w, SWATCH + MARGIN + text.stringWidth(m_theme.getBinLabel(i)));
		}
		int h = MARGIN + title.getHeight() + 4 + row * m_theme.getBinCount() + MARGIN;
		BufferedImage image = MapPainter.newImage(w + 2 * MARGIN, h, Color.white, mimeType);
		Graphics2D g = MapPainter.graphics(image);
		g.setColor(Color.black);
		g.setFont(m_titleFont);
		g.drawString(m_title, MARGIN, MARGIN + title.getAscent());
		int y = MARGIN + title.getHeight() + 4;
		for (int i = 0; i < m_theme.getBinCount(); i++) {
			MapPainter.swatch(g, m_theme.getBinRendition(i), MARGIN, y, SWATCH, SWATCH);
			g.setColor(Color.black);
			g.setFont(m_font);
			g.drawString(m_theme.getBinLabel(i), MARGIN + SWATCH + MARGIN, y + (SWATCH + text.getAscent()) / 2 - 1);
			y += row;
		}
		g.dispose();
		out.write(MapPainter.encode(image, mimeType));
	}
}
