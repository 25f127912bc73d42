package unnamed;

/**
 * Exception thrown when an unexpected error occurs while
 * accessing an archive.
 */
public class ArchiveException extends RuntimeException {
	/**
	 * Unchecked, so methods can throw it without declaring it.
	 */
	public ArchiveException(String m) {
		super(m);
	}
}
