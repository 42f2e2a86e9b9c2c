package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that reads from, and closes, the stream it is given.
 */
public final class InputWrapper extends InputStream {
	private final InputStream input;

	public InputWrapper(InputStream input) {
		this.input = input;
	}

	public final int read() throws IOException {
		return input.read();
	}

	public final void close() throws IOException {
		input.close();
	}
}
