package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;

/**
 * Reads a zip entry's data as it lies in the file, still compressed. The data is found through the
 * local header offsets in the central directory, since a local header followed by a data
 * descriptor doesn't give the size.
 */
public class ZipEntryReader {
	private static final int END_SIGNATURE = 0x06054b50;

	private final RandomAccessFile file;
	private final Map<String, Long> localOffsets = new HashMap<>();
	private long remaining;

	public ZipEntryReader(String zipPath) throws IOException {
		file = new RandomAccessFile(zipPath, "r");
		// The end record is 22 bytes, followed by a comment of up to 65535 bytes.
		long end = file.length() - 22;
		while (readInt(end) != END_SIGNATURE) {
			end--;
		}
		int count = readShort(end + 10);
		long pos = readInt(end + 16) & 0xffffffffL;
		for (int i = 0; i < count; i++) {
			byte[] name = new byte[readShort(pos + 28)];
			// The offset is the last field before the name, so the name is read next.
			long local = readInt(pos + 42) & 0xffffffffL;
			file.readFully(name);
			localOffsets.put(new String(name, StandardCharsets.UTF_8), local);
			pos += 46 + name.length + readShort(pos + 30) + readShort(pos + 32);
		}
	}

	/**
	 * Moves to the entry's data, after its local header's name and extra field.
	 */
	public void openEntry(ZipEntry entry) throws IOException {
		long local = localOffsets.get(entry.getName());
		long data = local + 30 + readShort(local + 26) + readShort(local + 28);
		file.seek(data);
		remaining = entry.getCompressedSize();
	}

	/**
	 * Fills buffer as far as the entry goes; -1 at the entry's end.
	 */
	public int read(byte[] buffer) throws IOException {
		if (remaining == 0) {
			return -1;
		}
		int count = (int) Math.min(buffer.length, remaining);
		file.readFully(buffer, 0, count);
		remaining -= count;
		return count;
	}

	public void close() throws IOException {
		file.close();
	}

	private int readInt(long pos) throws IOException {
		file.seek(pos);
		return Integer.reverseBytes(file.readInt());
	}

	private int readShort(long pos) throws IOException {
		file.seek(pos);
		return Short.reverseBytes(file.readShort()) & 0xffff;
	}
}
