/*
 * Decodes a byte stream into characters in runs. A header byte picks the run's mode and length.
 * Each byte in a run is XORed with 0xFF on alternate reads and ORed with a high-byte base. Mode 3
 * runs instead carry raw two-byte little-endian values.
 */
package app.keypad;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class CompressedTextReader extends Reader {
	private int remaining = 0;
	private int mode;
	private int base;
	private boolean invert = true;
	private InputStream input;

	public CompressedTextReader(InputStream is) {
		input = is;
	}

	public int read() throws IOException {
		// Header byte: top two bits select the mode, low six bits the run length.
		if (remaining <= 0) {
			int header = input.read();
			if (header == -1) {
				return -1;
			}
			mode = (header & 0xC0) >> 6;
			remaining = header & 0x3F;
			// Mode 2 sets neither base nor invert, so it continues with the previous run's values.
			if (mode == 0) {
				base = 0;
				invert = true;
			} else if (mode == 1) {
				base = 6 << 8;
				invert = true;
			}
		}

		if (mode == 0x03) {
			remaining--;
			return input.read() | (input.read() << 8);
		}
		remaining--;
		int charCode = input.read();
		if (invert) {
			charCode = 0xff ^ charCode;
		}
		invert = !invert;
		// A decoded 32 skips the base, so a space stays 32 in mode 1: a stored 0xDF read while
		// inverting gives 0xFF ^ 0xDF = 32.
		if (charCode == 32) {
			return charCode;
		}
		return base | charCode;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int end = off + len;
		int size = 0;
		for (int i = off; i < end; i++) {
			int value = read();
			if (value < 0) {
				// -1 is returned only when nothing was copied in this call; otherwise the partial
				// count is returned.
				return size == 0 ? -1 : size;
			}
			size++;
			cbuf[i] = (char) value;
		}

		return size;
	}

	public void close() throws IOException {
		input.close();
	}
}
