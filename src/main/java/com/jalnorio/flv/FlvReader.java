/*
 * Incremental parser: the caller fills buffer from bufferPos up to buffer.length, then calls
 * parse(), which only acts on a full buffer. The file header is read in two steps: 9 bytes, then
 * the rest up to the data offset plus the first 4-byte previous-tag size. After that, each tag is
 * an 11-byte header followed by its body and a 4-byte trailer. Each finished unit goes to the
 * listener, and position tracks the file offset of the next unit.
 */
package com.jalnorio.flv;

public class FlvReader {
	public interface FlvListener {
		public void onHeader(FlvHeader header);

		public void onTag(FlvTag tag);
	}

	public long position;
	public byte[] buffer;
	public int bufferPos;
	ParseState state;
	FlvHeader header;
	FlvTag currentTag;

	FlvListener listener;

	/**
	 * A nonzero start position skips the file header entirely and expects the first bytes to be a
	 * tag header.
	 */
	public FlvReader(long position) {
		this.position = position;
		if (position == 0) {
			this.state = ParseState.FILE_HEADER;
			this.buffer = new byte[9];
			this.bufferPos = 0;
		} else {
			this.state = ParseState.HEADER;
			this.buffer = new byte[11];
			this.bufferPos = 0;
		}
	}

	public void setListener(FlvListener listener) {
		this.listener = listener;
	}

	public void parse() throws FlvException {
		try {
			// With a partial buffer nothing changes, so the caller can keep filling and call
			// again.
			if (this.bufferPos != this.buffer.length)
				return;

			switch (state) {
			case FILE_HEADER:
				header = new FlvHeader();
				header.header = buffer;
				if (header.isInvalid())
					throw new FlvException("flv header error!");
				// Example: data offset 9 gives a 13-byte buffer with its first 9 bytes already
				// filled, so only 4 more bytes are awaited.
				buffer = new byte[header.getDataOffset() + 4];
				System.arraycopy(header.header, 0, buffer, 0, 9);
				bufferPos = 9;
				state = ParseState.FILE_HEADER_REST;
				break;

			case FILE_HEADER_REST:
				position += buffer.length;
				header.data = buffer;
				if (listener != null) {
					listener.onHeader(header);
				}
				buffer = new byte[11];
				bufferPos = 0;
				state = ParseState.HEADER;
				break;

			case HEADER:
				switch (buffer[0]) {
				case 0x08:
				case 0x28:
					currentTag = new AudioTag();
					break;
				case 0x09:
				case 0x29:
					currentTag = new VideoTag();
					break;
				case 0x12:
				case 0x32:
					currentTag = new ScriptTag();
					break;
				default:
					currentTag = new FlvTag();
					break;
				}

				currentTag.header = buffer;
				// Example: data size 100 gives 115 bytes, made of the header, the body and the
				// trailer that isCorrupt checks.
				buffer = new byte[11 + 4 + currentTag.getDataSize()];
				System.arraycopy(currentTag.header, 0, buffer, 0, 11);

				bufferPos = 11;
				state = ParseState.DATA;

				break;

			case DATA:
				currentTag.position = position;
				position += buffer.length;
				currentTag.payload = buffer;

				if (currentTag.isCorrupt()) {
					throw new FlvException("flv tag error!");
				}
				if (listener != null) {
					listener.onTag(currentTag);
				}

				// The state is reset for the next 11-byte tag header; the listener keeps the
				// delivered tag and its arrays.
				currentTag = null;
				buffer = new byte[11];
				bufferPos = 0;

				state = ParseState.HEADER;
				break;
			}
		} catch (FlvException e) {
			throw sneakyThrow(e);
		}
	}

	// Rethrows the checked exception without declaring it on parse().
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
