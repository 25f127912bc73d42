package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Writes a zip file: a local header as each entry starts, then the data as given, and on close the
 * central directory and the end record. Sizes and CRC come from the entry; nothing is counted.
 */
public class ArchiveOutput {
	// 5.1 is the version AES encryption needs.
	private static final int VERSION = 51;
	private static final int UTF8_NAMES = 0x800;

	private final OutputStream out;
	private final List<ZipEntryHeader> entries = new ArrayList<>();
	private final List<Long> offsets = new ArrayList<>();
	private long position;

	public ArchiveOutput(File file) throws FileNotFoundException {
		out = new BufferedOutputStream(new FileOutputStream(file));
	}

	public void putNextEntry(ZipEntryHeader entry) throws IOException {
		entries.add(entry);
		offsets.add(position);
		writeHeader(entry, -1);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
		position += len;
	}

	public long getPosition() {
		return position;
	}

	public void close() throws IOException {
		long start = position;
		for (int i = 0; i < entries.size(); i++) {
			writeHeader(entries.get(i), offsets.get(i));
		}
		ByteBuffer end = ByteBuffer.allocate(22).order(ByteOrder.LITTLE_ENDIAN);
		end.putInt(0x06054b50).putShort((short) 0).putShort((short) 0)
			.putShort((short) entries.size()).putShort((short) entries.size())
			.putInt((int) (position - start)).putInt((int) start).putShort((short) 0);
		write(end.array());
		out.close();
	}

	/**
	 * Writes the local header, or given the local header's offset the central directory record,
	 * each followed by the name and the extra field.
	 */
	private void writeHeader(ZipEntryHeader entry, long localOffset) throws IOException {
		boolean central = localOffset >= 0;
		byte[] name = entry.getName().getBytes(StandardCharsets.UTF_8);
		byte[] extra = entry.getExtra() == null ? new byte[0] : entry.getExtra();
		ByteBuffer header = ByteBuffer.allocate(46).order(ByteOrder.LITTLE_ENDIAN);
		header.putInt(central ? 0x02014b50 : 0x04034b50);
		if (central) {
			header.putShort((short) VERSION);
		}
		header.putShort((short) VERSION).putShort((short) (entry.getFlag() | UTF8_NAMES))
			.putShort((short) entry.getHeaderMethod()).putInt(dosTime(entry.getTime()))
			.putInt((int) entry.getCrc()).putInt((int) entry.getCompressedSize())
			.putInt((int) entry.getSize()).putShort((short) name.length).putShort((short) extra.length);
		if (central) {
			// comment length, disk, internal and external attributes, then the local header offset
			header.putShort((short) 0).putShort((short) 0).putShort((short) 0).putInt(0)
				.putInt((int) localOffset);
		}
		write(header.array(), 0, header.position());
		write(name);
		write(extra);
	}

	private static int dosTime(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return (c.get(Calendar.YEAR) - 1980) << 25 | (c.get(Calendar.MONTH) + 1) << 21
			| c.get(Calendar.DAY_OF_MONTH) << 16 | c.get(Calendar.HOUR_OF_DAY) << 11
			| c.get(Calendar.MINUTE) << 5 | c.get(Calendar.SECOND) >> 1;
	}
}
