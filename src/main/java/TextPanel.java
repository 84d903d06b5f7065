/*
 * Holds text lines decoded from UTF-16LE bytes and paints them inside bounds (x, y, width,
 * height). A plain list uses setBounds, paint and scrollUp/scrollDown one line at a time. A paged
 * detail view uses configure, paintDetail and advanceText, where lines alternate a title index and
 * a body, and scrollState holds character offsets into the body. configure must run before
 * paintDetail or advanceText, since it creates scrollState.
 */
import javax.microedition.lcdui.Graphics;

final public class TextPanel {
	public String lines[];

	public short bounds[];

	public short topLine;

	public byte visibleLines;// 一屏显示行数

	public byte lineGap = 1;// 每行间隔的像素数

	public byte lineHeight;// 每行像素数

	public byte charStep;// 每次显示的字数.

	public boolean atEnd = false;

	// 详细文的显示位置
	public short[] scrollState;

	public byte mode;

	public final void clear() {
		for (short i = 0; i < lines.length; i++) {
			if (lines[i] != null) {
				lines[i] = null;
			}
		}
		lines = null;
	}

	// UTF-16LE 文本: 跳过开头两字节, 以 CR LF 分行
	public final void parseText(byte[] arr) {
		mode = 0;
		short len = 0;
		// The first pass only counts CR LF pairs to size the array, so text after the last CR LF
		// gets no line.
		for (short i = 2; arr != null && i + 2 < arr.length; i += 2) {
			if (arr[i] == 0x0d && arr[i + 1] == 0x00 && arr[i + 2] == 0x0a) {
				len++;
			}
		}
		lines = new String[len];
		int count = 0;
		if (arr == null)
			return;
		int size = arr.length;
		StringBuffer part = new StringBuffer("");

		for (int j = 2; j + 1 < size; j = j + 2) {
			// After the two skipped bytes, 41 00 0D 00 0A 00 yields one line, "A"; the extra +2
			// steps over the LF pair.
			if (arr[j] == 0x0d && arr[j + 1] == 0x00 && j + 2 < size && arr[j + 2] == 0x0a) {
				lines[count] = part.toString();
				count++;
				part = new StringBuffer("");
				j = j + 2;
			} else {
				// Each character is two bytes, low byte first.
				part.append((char) ((0x000000FF & arr[j])
						+ ((0x000000FF & arr[j + 1]) << 8)));
			}
		}
	}

	public final void setBounds(short[] bounds) {
		if (this.bounds != null) {
			this.bounds = null;
		}
		this.bounds = bounds;

		this.topLine = 0;
		lineHeight = (byte) (BoyGameCanvas.font.getHeight() + lineGap);// 每行高度=字高+行距

		// Example: a height of 60 with a line height of 13 shows 4 lines.
		visibleLines = (byte) (this.bounds[3] / this.lineHeight);// 高/每行高度=显示行数
	}

	public final void paint(Graphics g, byte mode, int fillColor, int textColor) {
		switch (mode) {
		case 1:
			g.setColor(fillColor);
			g.fillRect(bounds[0] - 1, bounds[1], bounds[2] + 2, bounds[3]);
			break;
		case 2:

			// Mode 2 draws images[15] as a backdrop, shifted 3 px left and 2 px up.
			g.drawImage(BoyGameCanvas.images[15], bounds[0] - 3,
					bounds[1] - 2, Graphics.TOP | Graphics.LEFT);

			break;
		}
		g.setColor(textColor);
		int y = bounds[1] + lineGap;
		for (byte i = 0; i < visibleLines; i++) {
			if ((topLine + i) < lines.length) {
				int stringX = 0;

				// This reads the field set by parseText, not the mode parameter; panel mode 5
				// centres each line across the full screen width.
				if (this.mode == 5) {
					stringX = (BoyGameCanvas.screenW - BoyGameCanvas.font
							.stringWidth(lines[topLine + i])) >> 1;
				} else {
					stringX = bounds[0];
				}
				g.drawString(lines[topLine + i], stringX, y, Graphics.TOP | Graphics.LEFT);
			}
			// y advances even for rows past the last line, keeping row spacing fixed.
			y = y + lineHeight;
		}
	}

	public final void configure(short[] bounds, byte charStep, byte visibleline) {
		if (this.bounds != null) {
			this.bounds = null;
		}
		this.bounds = bounds;

		this.topLine = 0;
		this.charStep = charStep;
		lineHeight = (byte) (BoyGameCanvas.font.getHeight() + lineGap);// 每行高度=字高+行距

		visibleLines = visibleline;

		if (scrollState == null) {
			scrollState = new short[2];
		}
		scrollState[0] = 0;
		scrollState[1] = 0;
	}

	// lines 成对存放: 标题索引, 正文
	public final void paintDetail(Graphics g, byte mode, int fillColor,
			int textColor) {

		// The title entry is a decimal index into texts[0]; for 19 and 20 the origin moves to
		// bounds[2], bounds[3].
		byte index = Byte.parseByte(lines[topLine]);
		int offset = 0;
		switch (index) {
		case 19:

			offset = 2;
			break;
		case 20:

			offset = 2;
			break;
		}

		// The box is charStep widths of a full-width glyph wide.
		int w = BoyGameCanvas.font.stringWidth("田") * charStep;
		int h = lineHeight * (visibleLines + 1) + 30;

		switch (mode) {
		case 1:
			g.setColor(fillColor);
			g.fillRect(bounds[offset] - 1, bounds[offset + 1], w + 2, h);
		// Case 1 falls through to the shared break after filling.
		case 2:
			break;
		}
		g.setClip(bounds[offset] - 1, bounds[offset + 1], w + 30, h);
		g.setColor(textColor);

		g.drawString(BoyGameCanvas.texts[0].lines[index] + "：",
				bounds[offset] + 15, bounds[offset + 1] + 20, Graphics.TOP | Graphics.LEFT);
		// Row i shows the body from scrollState[0] + i*charStep to the running end, capped at the
		// body length. Example: 25 characters, charStep 10 and 2 rows show 0–10 and 10–20; the
		// next page starts at 20, shows 20–25, and skips row 2 because 30 ≥ 25.
		scrollState[1] = scrollState[0];
		int y = bounds[offset + 1] + lineHeight + lineGap + 20;
		for (byte i = 0; i < visibleLines; i++) {
			scrollState[1] = scrollState[1] + charStep <= lines[topLine + 1]
					.length() ? (short) (scrollState[1] + charStep)
					: (short) lines[topLine + 1].length();
			if (scrollState[0] + i * charStep < scrollState[1]) {
				g.drawString(lines[topLine + 1].substring(scrollState[0] + i
						* charStep, scrollState[1]),
						bounds[offset] + 15, y, Graphics.TOP | Graphics.LEFT);
			}
			y = y + lineHeight;
		}
	}

	// /滚动事件

	public final void scrollUp() {
		if (topLine > 0) {
			topLine--;
		}
		atEnd = false;
	}

	public final void scrollDown() {
		// atEnd marks a press after the last line is already visible.
		if ((topLine + visibleLines) < lines.length) {
			topLine++;
		} else {
			atEnd = true;
		}
	}

	public final void advanceText() {
		// Keys 5 and 4 first page through the current body, then jump to the next title/body pair;
		// past the last pair keyCode becomes 13 for the caller.
		if (BoyGameCanvas.keyCode == 5
				|| BoyGameCanvas.keyCode == 4) {
			// 首先判断本页有没有播放完毕
			if (scrollState[0] + charStep * visibleLines < lines[topLine + 1]
					.length()) {
				scrollState[0] = (short) (scrollState[0] + charStep
						* visibleLines);
				// Setting keyCode to 0 consumes the key so one press advances only once.
				BoyGameCanvas.keyCode = 0;
			} else if (topLine + 2 < lines.length) {
				topLine = (short) (topLine + 2);
				scrollState[0] = 0;
				BoyGameCanvas.keyCode = 0;

			} else {
				BoyGameCanvas.keyCode = 13;
			}

		}
	}
}
