package bmp;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads little-endian ("swapped") numbers and counts the bytes read or skipped so far.
 */
public class SwappedDataInputStream extends FilterInputStream {

	private long position = 0;

	public SwappedDataInputStream(InputStream in) {
		super(in);
	}

	/** @return the number of bytes read or skipped so far */
	public long curPos() {
		return position;
	}

	@Override
	public int read() throws IOException {
		int value = in.read();
		if (value >= 0)
			position++;
		return value;
	}

	/** Reads until len bytes are read or the stream ends. */
	@Override
	public int read(byte[] buffer, int offset, int len) throws IOException {
		int total = 0;
		while (total < len) {
			int count = in.read(buffer, offset + total, len - total);
			if (count < 0)
				break;
			total += count;
		}
		position += total;
		return total == 0 && len > 0 ? -1 : total;
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long count = in.skip(n - total);
			if (count <= 0) {
				if (read() < 0)
					break;
				count = 1;
				position--;
			}
			total += count;
		}
		position += total;
		return total;
	}

	private int readByte() throws IOException {
		int value = read();
		if (value < 0)
			throw new EOFException();
		return value;
	}

	public short readShort() throws IOException {
		return (short) (readByte() | readByte() << 8);
	}

	public int readInt() throws IOException {
		return readByte() | readByte() << 8 | readByte() << 16 | readByte() << 24;
	}
}
