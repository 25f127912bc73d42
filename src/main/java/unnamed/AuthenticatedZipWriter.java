package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies the entries of a ZIP file into a new archive, passing each
 * entry's data through the authenticator and adding the authenticator's
 * header and final authentication data around it.
 */
public class AuthenticatedZipWriter {
	private static final Logger log = Logger.getLogger(AuthenticatedZipWriter.class.getName());
	protected ArchiveOutput output;
	protected Authenticator authenticator;
	
	public AuthenticatedZipWriter(File target, Authenticator authenticator)
		throws FileNotFoundException {
		this.output = new ArchiveOutput(target);
		this.authenticator = authenticator;
	}
		
	/**
	 * Initializes the authenticator for each entry before its header, since the salt and verifier
	 * written ahead of the data come from it.
	 */
	protected void writeEntry(ZipEntry zipEntry, ZipEntryReader reader,
			String password)
		throws IOException {

		/* setup mac */
		authenticator.init(password, 256);

		ZipEntryHeader header = new ZipEntryHeader(zipEntry.getName());
		header.setMethod(zipEntry.getMethod());
		header.setSize(zipEntry.getSize());
		// The header goes out before the data, so the compressed size is set from the source entry
		// plus 28, not counted.
		header.setCompressedSize(28 + zipEntry.getCompressedSize() );
		header.setTime(zipEntry.getTime());
		header.prepare();
		output.putNextEntry(header);

		// Validation info, salts, etc.
		output.write(authenticator.getSalt());
		output.write(authenticator.getPasswordVerifier());

		/* copy the data */
		byte [] buffer = new byte[1024];
		while (true) {
			int count = reader.read(buffer);
			if (count == -1) break;
			// Each chunk passes through the authenticator before it is written; only the first
			// count bytes are valid.
			authenticator.process(buffer, count);
			output.write(buffer, 0, count);
		};
	
		/* write authentication data */	
		byte [] final_auth = authenticator.getFinalAuthentication();
		// The guard skips building the array text unless FINE logging is on.
		if (log.isLoggable(Level.FINE)) {
			log.fine("finalAuthentication=" + Arrays.toString(final_auth) + " at pos=" + output.getPosition());
		}
		output.write(final_auth);
	}
	
	protected void writeArchive(ZipFile archive, String password)
		throws IOException {
		
		// One reader serves every entry and is closed even if an entry fails.
		ZipEntryReader reader = new ZipEntryReader(archive.getName());
		try {
			for (Enumeration<? extends ZipEntry> entries = archive.entries();
				entries.hasMoreElements();)
			{
				ZipEntry entry = entries.nextElement();
				reader.openEntry(entry);
				writeEntry(entry, reader, password);
			}
		} finally {
			reader.close();	
		}
	}

	/**
	 * The target stays open afterwards; call close() once every source is written.
	 */
	public void writeFile(File source, String password)
		throws IOException {
			
		/* Open the zip file as a zip file using the ZipFile
		 * class. */
		ZipFile archive = new ZipFile(source);
		try {
			writeArchive(archive, password);
		} finally {
			archive.close();
		}
	}
	
	public void close()
		throws IOException {
		output.close();
	}

}
