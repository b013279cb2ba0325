/**
 * Linked data holder: next chains nodes, and the constructor starts flags at zero.
 */
public class Node {

	public Node() {
		flags = 0;
	}

	public volatile Object value;

	Object extra;

	Node next;

	public int size;

	int index;

	public volatile int flags;

	int entityKey;

	static int[] iconX = new int[1000];

	volatile int status;

	java.net.Socket result;
}
