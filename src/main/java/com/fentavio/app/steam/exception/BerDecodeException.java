package com.fentavio.app.steam.exception;

/**
 * BER decoding exception.
 */
public final class BerDecodeException extends Exception {
	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = -2265804415271565348L;

	private final int _position;

	/**
	 * Constructor of the BerDecodeException class.
	 */
	public BerDecodeException() {
		super();
		// Zero stands for "no position given" in every constructor that takes no position.
		this._position = 0;
	}

	/**
	 * Constructor of the BerDecodeException class.
	 *
	 * @param message Message of the exception.
	 */
	public BerDecodeException(final String message) {
		super(message);
		this._position = 0;
	}

	/**
	 * Constructor of the BerDecodeException class.
	 *
	 * @param message  Message of the exception.
	 * @param e        Inner exception.
	 */
	public BerDecodeException(final String message, final Exception e) {
		super(message, e);
		this._position = 0;
	}

	/**
	 * Constructor of the BerDecodeException class.
	 *
	 * @param message  Message of the exception.
	 * @param position Position in the buffer.
	 */
	public BerDecodeException(final String message, final int position) {
		super(message);
		this._position = position;
	}

	/**
	 * Constructor of the BerDecodeException class.
	 *
	 * @param message  Message of the exception.
	 * @param position Position in the buffer.
	 * @param e        Inner exception.
	 */
	public BerDecodeException(final String message, final int position, final Exception e) {
		super(message, e);
		this._position = position;
	}

	@Override
	public String getMessage() {
		// Always appends the position, even the default 0, followed by the platform line
		// separator. For example, "bad tag" at 7 becomes "bad tag (Position 7)" plus a newline.
		return new StringBuilder(String.valueOf(super.getMessage()))
				.append(String.format(" (Position %d)%s", this._position, System.getProperty("line.separator")))
				.toString();
	}
}
