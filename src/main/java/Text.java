/**
 * The client's string: bytes of one-byte characters with a count, built by TextFactory and
 * changed in place by append, appendChar and insert. The int and byte arguments that are not
 * positions are guards and change nothing.
 */
class Text {

	/**
	 * Only the first count bytes are the text; the array may be longer.
	 */
	byte[] bytes;

	int count;

	Text() {
		bytes = new byte[16];
		count = 0;
	}

	/**
	 * The array is taken as it is, not copied, so changes to it change this text.
	 */
	Text(byte[] bytes, int count) {
		this.bytes = bytes;
		this.count = count;
	}

	public String toString() {
		// ISO-8859-1 maps each byte to the char 0..255 of the same value.
		return new String(bytes, 0, count, java.nio.charset.StandardCharsets.ISO_8859_1);
	}

	public boolean equals(Object other) {
		// Case-sensitive; hashCode agrees, since equal bytes give equal hashes.
		return other instanceof Text && equalsText((Text) other, 0);
	}

	public int hashCode() {
		return hash(0);
	}

	int length(int guard) {
		return count;
	}

	int charAt(boolean guard, int index) {
		return bytes[index] & 0xff;
	}

	private void ensure(int size) {
		if (bytes.length < size)
			bytes = java.util.Arrays.copyOf(bytes, Math.max(size, bytes.length * 2 + 1));
	}

	/**
	 * This text with one character added, as a new Text: the text itself is left as it is, since
	 * an input line may start as a shared constant (ModelList.emptyText).
	 */
	Text append(byte guard, int ch) {
		// copyOf pads the new array, so the original's bytes are never written.
		Text text = new Text(java.util.Arrays.copyOf(bytes, count + 1), count + 1);
		text.bytes[count] = (byte) ch;
		return text;
	}

	void appendChar(int guard, int ch) {
		ensure(count + 1);
		bytes[count++] = (byte) ch;
	}

	void append(int guard, Text text) {
		insert(count, guard, text);
	}

	void insert(int position, int guard, Text text) {
		ensure(count + text.count);
		// The tail moves right before the new text is copied in; arraycopy handles the overlap.
		System.arraycopy(bytes, position, bytes, position + text.count, count - position);
		System.arraycopy(text.bytes, 0, bytes, position, text.count);
		count += text.count;
	}

	Text substring(int guard, int start, int end) {
		// A copy, so the result shares no bytes with this text.
		return new Text(java.util.Arrays.copyOfRange(bytes, start, end), end - start);
	}

	/** The text from start to its end. */
	Text substringFrom(int start, byte guard) {
		return substring(0, start, count);
	}

	int indexOf(Text text, int guard) {
		// Tries every start where the whole text fits; an empty text matches at 0.
		for (int i = 0; i + text.count <= count; i++)
			if (regionMatches(i, text, false))
				return i;
		return -1;
	}

	boolean startsWith(Text prefix, int guard) {
		return prefix.count <= count && regionMatches(0, prefix, false);
	}

	boolean endsWith(Text suffix, byte guard) {
		return suffix.count <= count && regionMatches(count - suffix.count, suffix, false);
	}

	private boolean regionMatches(int start, Text text, boolean ignoreCase) {
		for (int i = 0; i < text.count; i++) {
			int a = bytes[start + i] & 0xff, b = text.bytes[i] & 0xff;
			if (ignoreCase) {
				a = lower(a);
				b = lower(b);
			}
			if (a != b)
				return false;
		}
		return true;
	}

	boolean equalsText(Text text, int guard) {
		// Null or a different count is false before any byte is compared.
		return text != null && text.count == count && regionMatches(0, text, false);
	}

	boolean equalsIgnoreCase(Text text, int guard) {
		return text != null && text.count == count && regionMatches(0, text, true);
	}

	private static int lower(int ch) {
		// ASCII A..Z and Latin-1 0xC0..0xDE except 0xD7 shift up by 32: 'A' (65) gives 'a' (97).
		return (ch >= 'A' && ch <= 'Z') || (ch >= 0xc0 && ch <= 0xde && ch != 0xd7) ? ch + 32 : ch;
	}

	private static int upper(int ch) {
		// The reverse, skipping 0xF7; 0xDF and 0xFF have no upper case in this range and stay.
		return (ch >= 'a' && ch <= 'z') || (ch >= 0xe0 && ch <= 0xfe && ch != 0xf7) ? ch - 32 : ch;
	}

	/** The text in lower case. */
	Text normalize(byte guard) {
		Text text = substring(0, 0, count);
		for (int i = 0; i < count; i++)
			text.bytes[i] = (byte) lower(text.bytes[i] & 0xff);
		return text;
	}

	/** The name form: trimmed, lower case, spaces as underscores. */
	Text normalized(int guard) {
		// E.g. "  Bob Smith " gives "bob_smith".
		Text text = trim(guard).normalize((byte) 0);
		for (int i = 0; i < text.count; i++)
			if (text.bytes[i] == ' ')
				text.bytes[i] = '_';
		return text;
	}

	Text trim(int guard) {
		int start = 0, end = count;
		// Every byte up to 32, control characters too, counts as blank; an all-blank text trims to
		// empty.
		while (start < end && (bytes[start] & 0xff) <= ' ')
			start++;
		while (end > start && (bytes[end - 1] & 0xff) <= ' ')
			end--;
		return substring(0, start, end);
	}

	/** Display form of a name: underscores as spaces, each word capitalised. */
	Text formatName(int guard) {
		Text text = substring(0, 0, count);
		boolean start = true;
		for (int i = 0; i < text.count; i++) {
			int ch = text.bytes[i] & 0xff;
			if (ch == '_')
				ch = ' ';
			ch = start ? upper(ch) : lower(ch);
			text.bytes[i] = (byte) ch;
			// Set from the changed character, so an underscore turned space capitalises the next
			// letter: "bob_smith" gives "Bob Smith".
			start = ch == ' ';
		}
		return text;
	}

	/** The display form of a name (formatName). */
	Text toTitleCase(int guard) {
		return formatName(guard);
	}

	/** The name as a base-37 long (encodeName). */
	long toLong(boolean guard) {
		return encodeName(guard);
	}

	Text toText(boolean guard) {
		return this;
	}

	int hash(int guard) {
		int hash = 0;
		for (int i = 0; i < count; i++)
			hash = hash * 31 + (bytes[i] & 0xff);
		return hash;
	}

	/** A name as a base-37 long: letters 1-26, digits 27-36, anything else 0; at most 12. */
	long encodeName(boolean guard) {
		long value = 0L;
		// Twelve digits fit a long, since 37^12 is about 6.6e18; "ab" gives 1 * 37 + 2 = 39.
		for (int i = 0; i < count && i < 12; i++) {
			int ch = lower(bytes[i] & 0xff);
			value *= 37L;
			if (ch >= 'a' && ch <= 'z')
				value += ch - 'a' + 1;
			else if (ch >= '0' && ch <= '9')
				value += ch - '0' + 27;
		}
		// Trailing characters outside letters and digits add 0 digits; dividing them out makes "ab
		// " equal "ab". A name with no letters or digits gives 0.
		while (value % 37L == 0L && value != 0L)
			value /= 37L;
		return value;
	}

	/** Copies the characters from start to end into dst at offset; returns how many. */
	int encode(int start, byte[] dst, int guard, int offset, int end) {
		System.arraycopy(bytes, start, dst, offset, end - start);
		return end - start;
	}

	boolean isNumber(int radix) {
		if (count == 0)
			return false;
		for (int i = 0; i < count; i++) {
			int ch = bytes[i] & 0xff;
			// The radix is ignored; a sign is allowed only first and only when digits follow, so
			// "-" and "" are false.
			if (!(ch >= '0' && ch <= '9') && !(i == 0 && count > 1 && (ch == '-' || ch == '+')))
				return false;
		}
		return true;
	}

	int parseInt(int guard) {
		try {
			// Invalid text or a value out of int range gives 0.
			return Integer.parseInt(toString());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int cameraYaw;

	/** The route finder's cost by tile. */
	static int[][] pathCost = new int[104][104];

	static int cameraPitch;

	static IndexedSprite chatBackground;

	static Text edgeStoneName = TextFactory.create(true, "redstone2");

	// The sound effect volume (0..256); full until the settings variable says otherwise.
	static int soundEffectVolume = 256;

	/**
	 * Whether a "continue" (a component of action type 6) was clicked and the server has not
	 * answered with an interface yet: its option then sends nothing more and it shows the busy
	 * text. The first commit names this one flag requestSent, busy and disabled as well.
	 */
	static boolean inputOpen;

	/** Packet 35's flag for each player option (LocaleText.playerOptions): true where its byte was 0. */
	static boolean[] optionPriority = new boolean[5];


	static int waitText;

	static int infoText;

	static int fallbackText;

	static int readyText;

	static Text labelFile;

	static boolean requestSent;

	Text substring(int start, byte guard) {
		return substringFrom(start, guard);
	}
}
