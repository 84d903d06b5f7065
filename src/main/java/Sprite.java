/*
 * A sprite whose whole state is a ten-short array: image index, type, draw x/y, the x/y passed to
 * the blocking check, a visible flag, a pixel offset into an image strip, a frame count and a
 * direction. init fills the array, step moves the sprite 30 px per call in its direction and
 * clears the visible flag, and draw clips a window onto the strip.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {

	public short state[] = new short[10];

	public final void init(byte direction, byte type, short tileX, short tileY,
			short screenX, short screenY) {

		state[1] = type;
		state[6] = 1; // visible
		switch (type) {
		case 0:
			// For type 0, the image fields are set only when weaponKind is 26; otherwise indices
			// 0, 7 and 8 keep their earlier values.
			switch (BoyGameCanvas.weaponKind) {
			case 26:
				state[0] = 20;// imgKind

				// Directions 0 and 1 pick their own frame, 2 reuses frame 1 and 3 reuses frame 0,
				// so direction 2 gives slice 10.
				byte imgDir = 0;
				if (direction < 2) {
					imgDir = direction;
				} else {
					if (direction == 2) {
						imgDir = 1;
					} else {
						if (direction == 3) {
							imgDir = 0;
						}
					}
				}
				state[7] = (byte) (imgDir * 10);// slice
				state[8] = 10;// count

				break;
			}
			break;
		case 1:
			state[0] = 21;// imgKind
			state[7] = 0;// slice
			state[8] = 10;// count
			break;
		}
		state[2] = tileX;
		state[3] = tileY;
		state[4] = screenX;
		state[5] = screenY;
		state[9] = direction;
	}

	// direction
	public final void step() {
		// Moves 30 px per step: 0 up, 1 left, 2 right, 3 down. The sprite is hidden once it would
		// pass a 20 px margin or isFlightBlocked returns a positive value.
		switch (state[9]) {
		case 0:
			// Example: at y 5, the next y would be -25, past the -20 margin, so the sprite is
			// hidden without moving.
			if (state[3] - 30 >= -20) {
				if (BoyGameCanvas.isFlightBlocked(state[4], state[5] - 30) <= 0) {
					state[3] = (short) (state[3] - 30);
					state[5] = (short) (state[5] - 30);
				} else {
					state[6] = 0;
				}
			} else {
				state[6] = 0;
			}
			break;
		case 1:
			if (state[2] - 30 >= -20) {
				if (BoyGameCanvas.isFlightBlocked(state[4] - 30, state[5]) <= 0) {
					state[2] = (short) (state[2] - 30);
					state[4] = (short) (state[4] - 30);
				} else {
					state[6] = 0;
				}
			} else {
				state[6] = 0;
			}
			break;
		case 2:
			if (state[2] + 30 <= BoyGameCanvas.screenW + 20) {
				if (BoyGameCanvas.isFlightBlocked(state[4] + 30, state[5]) <= 0) {
					state[2] = (short) (state[2] + 30);
					state[4] = (short) (state[4] + 30);
				} else {
					state[6] = 0;
				}
			} else {
				state[6] = 0;
			}
			break;
		case 3:
			if (state[3] + 30 <= BoyGameCanvas.screenH + 20) {
				if (BoyGameCanvas.isFlightBlocked(state[4], state[5] + 30) <= 0) {
					state[3] = (short) (state[3] + 30);
					state[5] = (short) (state[5] + 30);
				} else {
					state[6] = 0;
				}
			} else {
				state[6] = 0;
			}
			break;
		}
	}

	public final void draw(Graphics g) {
		int w = 0;
		int h = 0;
		// Hidden sprites, or any weaponKind other than 26, get a 0×0 clip, so nothing shows.
		if (state[6] == 1) {
			switch (BoyGameCanvas.weaponKind) {
			case 26:
				w = 10;
				h = 10;
				break;
			}
		}
		g.setClip(state[2], state[3], w, h);
		// The strip is shifted left by the slice so the 10 px clip shows the frame at that offset.
		g.drawImage(BoyGameCanvas.images[state[0]], state[2] - state[7],
				state[3], Graphics.TOP | Graphics.LEFT);
	}
}
