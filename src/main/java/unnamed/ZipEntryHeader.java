package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;

/**
 * A zip entry as ArchiveOutput writes it; prepare() turns it into a WinZip AES-256 entry.
 */
public class ZipEntryHeader extends ZipEntry {
	private static final int AES_METHOD = 99;
	private static final int AES_EXTRA_ID = 0x9901;

	private boolean encrypted;

	public ZipEntryHeader(String name) {
		super(name);
	}

	/**
	 * Sets CRC 0 (AE-2 leaves it out) and the 0x9901 extra field: vendor version 2, vendor id "AE",
	 * strength 3 (256 bits) and the actual method. The headers then carry method 99 and flag bit 0.
	 */
	public void prepare() {
		ByteBuffer extra = ByteBuffer.allocate(11).order(ByteOrder.LITTLE_ENDIAN);
		extra.putShort((short) AES_EXTRA_ID).putShort((short) 7).putShort((short) 2)
			.put((byte) 'A').put((byte) 'E').put((byte) 3).putShort((short) getMethod());
		setExtra(extra.array());
		setCrc(0);
		encrypted = true;
	}

	int getFlag() {
		return encrypted ? 1 : 0;
	}

	int getHeaderMethod() {
		return encrypted ? AES_METHOD : getMethod();
	}
}
