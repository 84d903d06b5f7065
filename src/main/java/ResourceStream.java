/*
 * Reads a whole resource into memory and then hands it out either as an image or through a
 * little-endian cursor, where readShort and readByte advance position.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceStream {

	public byte[] data;

	public int size, position;

	public ResourceStream(String name) {
		try {
			// The leading slash makes name absolute from the resource root.
			InputStream is = (new ResourceAnchor()).getClass().getResourceAsStream("/" + name);

			ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[128];
			int bytes_num;
			while ((bytes_num = is.read(buffer)) != -1) {
				output.write(buffer, 0, bytes_num);
			}
			data = output.toByteArray();
			size = data.length;

			is.close();
			output.close();
		} catch (Exception e) {
		}
	}

	public final void release() {

		this.data = null;
	}

	public final short readShort() {
		// Low byte first: bytes 0x34 then 0x12 give 0x1234.
		int a = ((0x000000FF & data[position + 1]) << 8)
				+ (0x000000FF & data[position]);
		position = position + 2;
		return (short) a;
	}

	public final byte readByte() {
		position++;
		return data[position - 1];
	}

	public final Image toImage() {
		// Uses size from the constructor, so the image spans every byte that was read.
		return Image.createImage(data, 0, size);

	}
}
