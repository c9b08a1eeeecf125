package de.lanvevex.util;

import java.util.Arrays;

/**
 * Trie keyed by byte arrays with compressed edges. Each node holds a run of bytes, and a key's
 * value sits on the node where its bytes end. hasValue tells a stored null apart from a pure
 * branch.
 */
public class ByteArrayHash {

	/**
	 * The root has an empty run, and put never gives it a value. Only its children are ever
	 * matched.
	 */
	ByteArrayNode rootNode = new ByteArrayNode(
		new byte[0], //byte[] key
		null, //Object nodeObject
		0, //int position
		new ByteArrayNode[0],//ByteArrayNode[] children
		false //boolean hasValue
		);

	public ByteArrayHash() {
	}

	public Object put(byte[] key, Object value) {
		ByteArrayNode currentNode = rootNode; //bis an die Spitze
		int keyPosition = 0; //char im String

		descend:
		while (true) {
			for (int nodeIndex = 0; nodeIndex < currentNode.children.length; nodeIndex++) { //jede kindknoten durchsuchen
				// Siblings never share a first byte, because a child is appended only when no
				// first byte matched. The first match is therefore the only candidate.
				if (key[keyPosition] == currentNode.children[nodeIndex].bytes[0]) { //char gefunden
					int nodeLength = currentNode.children[nodeIndex].bytes.length;
					for (int nodeCharIndex = 1; nodeCharIndex < nodeLength; nodeCharIndex++) { //kindknotenStringüberbleibsel suchen
						if (++keyPosition == key.length || key[keyPosition] != currentNode.children[nodeIndex].bytes[nodeCharIndex]) { //key teiltes!!!
							//kindknoten teilen
							boolean keyEnds = keyPosition == key.length;

							ByteArrayNode[] newNodes = new ByteArrayNode[keyEnds ? 1 : 2];
							// Split example: child "abc" and key "abx" give nodeCharIndex 2. The
							// child keeps "ab" and gets two children: "c" with the old value and
							// children, and "x" with the new value.
							newNodes[0] = new ByteArrayNode(
								currentNode.children[nodeIndex].bytes,
								currentNode.children[nodeIndex].nodeObject,
								nodeCharIndex,//split an dieser stelle
								currentNode.children[nodeIndex].children,
								currentNode.children[nodeIndex].hasValue
								);
							if (!keyEnds) {
							newNodes[1] = new ByteArrayNode(
								key,
								value,
								keyPosition, //start eigener key hinter dem split
								null,
								true);
							}
							byte[] newbytes = new byte[nodeCharIndex];
							System.arraycopy(currentNode.children[nodeIndex].bytes, 0, newbytes, 0, nodeCharIndex);

							// Overwrite these fields only after newNodes and newbytes were built,
							// since both read the old bytes, children and value.
							currentNode.children[nodeIndex].children = newNodes;
							currentNode.children[nodeIndex].nodeObject = keyEnds ? value : null;
							currentNode.children[nodeIndex].hasValue = keyEnds;
							currentNode.children[nodeIndex].bytes = newbytes;
							return null;
						} //key teiltes
					}
					//key komplett durchsucht und im string gefunden
					keyPosition++;
					// The key ends exactly at this node's end. Replace the value and return the
					// previous one, which is null when the node was a branch.
					if (keyPosition == key.length) { //knoten
						//knotenobject
						Object lastObject = currentNode.children[nodeIndex].nodeObject;
						currentNode.children[nodeIndex].hasValue = true;
						currentNode.children[nodeIndex].nodeObject = value;
						return lastObject;
					} else { //weiterdrill
						currentNode = currentNode.children[nodeIndex];
						continue descend;
					}
				} //char gefunden
			} //ne char gefunden, neuer kindknoten
			// No child starts with this byte, so append a leaf holding key[keyPosition..]. The
			// array is copied and grown by one.
			ByteArrayNode[] tempChildren = new ByteArrayNode[currentNode.children.length + 1];
			System.arraycopy(currentNode.children, 0, tempChildren, 0, currentNode.children.length);

			tempChildren[currentNode.children.length] = new ByteArrayNode(
				key,
				value,
				keyPosition,
				null,
				true
				);
			currentNode.children = tempChildren;
			return null;

		} //descent
	} //put

	/**
	 * Checks hasValue, so a key stored with a null value counts as present while a branch node on
	 * the same path does not.
	 */
	public boolean containsKey(byte[] key) {
		ByteArrayNode byteArrayNode = getNode(key);
		return byteArrayNode == null?false:byteArrayNode.hasValue;
	}

	/**
	 * Returns null both for absent keys and for keys mapped to null. containsKey tells them apart.
	 */
	public Object get(byte[] key) {
		ByteArrayNode byteArrayNode = getNode(key);
		return byteArrayNode == null ? null : byteArrayNode.nodeObject;
	}

	/**
	 * Returns the node where the key ends exactly, which may be a branch. Returns null if the key
	 * diverges or ends inside a run, e.g. key "ab" against node "abc".
	 */
	private ByteArrayNode getNode(byte[] key) {
		ByteArrayNode currentNode = rootNode; //bis an die Spitze
		int keyPosition = 0; //char im String

		descend:
		while (true) {
			for (int nodeIndex = 0; nodeIndex < currentNode.children.length; nodeIndex++) { //jede kindknoten durchsuchen
				if (key[keyPosition] == currentNode.children[nodeIndex].bytes[0]) { //char gefunden
					int nodeLength = currentNode.children[nodeIndex].bytes.length;
					for (int nodeCharIndex = 1; nodeCharIndex < nodeLength; nodeCharIndex++) { //kindknotenStringüberbleibsel suchen
						if (++keyPosition == key.length || key[keyPosition] != currentNode.children[nodeIndex].bytes[nodeCharIndex]) {
							return null;
						} //key teiltes
					}
					//key komplett durchsucht und im string gefunden

					keyPosition++;
					if (keyPosition == key.length) { //knoten
						return currentNode.children[nodeIndex]; //und ob der knoten ein wert hat...
					} else { //weiterdrill
						currentNode = currentNode.children[nodeIndex];
						continue descend;
					}
				} //char gefunden
			} //ne char gefunden
			return null;
		} //descent
	}

	public void clear() {
		rootNode = new ByteArrayNode(
			new byte[0], //byte[] key
			null, //Object nodeObject
			0, //int position
			new ByteArrayNode[0],//ByteArrayNode[] children
  		false
			);
	}

	/**
	 * Clones the map - not supported.
	 * @throws CloneNotSupportedException always
	 */
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("clone no good");
	}

	public boolean isEmpty() {
		return rootNode.children.length == 0;
	}

	/**
	 * Returns number of keys in trie, same as size()
	 * @return keyCount
	 */
	public int nodeCount() {
		return size();
	}

	/**
	 * Returns number of keys in trie
	 * @return keyCount
	 */
	public int size() {
		// Walks the whole tree on every call.
		return rootNode.getKeyCount();
	}

	public void showTree() {
		rootNode.showNode(0);
	}

	public void log(String s) {
		System.out.println(s);
	}

	public String toString() {
		return "ByteArrayHash";
	}

	class ByteArrayNode {
		byte[] bytes;
		ByteArrayNode[] children;
		Object nodeObject;
		boolean hasValue;

		ByteArrayNode(byte[] key, Object object, int position, ByteArrayNode[] children, boolean hasValue) {
			// Copies key[position..], so later changes to the caller's array don't reach the tree.
			// Key length 5 at position 2 gives 3 bytes.
			bytes = new byte[key.length - position];
			System.arraycopy(key, position, this.bytes, 0, key.length - position);
			this.nodeObject = object;
			this.children = children;
			// Null children become an empty array, so traversal loops need no null check.
			if (this.children == null) {
				this.children = new ByteArrayNode[0];
			}
			this.hasValue = hasValue;
		}

		int getKeyCount() {
			int count = 0;
			if (hasValue) {
				count++;
			}
			for (int i = 0; i < children.length; i++) {
				count += children[i].getKeyCount();
			}
			return count;
		}

		void showNode(int level) {
			for (int i = 0; i < level; i++) {
				System.out.print("  ");
			}
			System.out.println(toString());
			level++;
			for (int i = 0; i < children.length; i++) {
				children[i].showNode(level);
			}
		}

		public String toString() {
			return "ByteArrayNode ('"+Arrays.toString(bytes)+"' children("+children.length+") "+ (hasValue ? nodeObject : "Branch");
		}

	}
}
