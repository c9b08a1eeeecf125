package de.lanvevex.util;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Map from non-empty String to V, stored as a compressed trie of CharNode. A key's value sits on
 * the node where its chars end.
 */
public class StringHash<V> {

	CharNode<V> rootNode = new CharNode<V>(
		new char[0], //char[] key
		null, //Object nodeObject
		0, //int position
		null,//CharNode[] children
		false //boolean hasValue
		);

	public StringHash() {
	}

	public V put(String key, V value) {
		if (key == null) {
			throw new NullPointerException("StringHash: Trying to insert null String as key");
		}
		return put(key.toCharArray(), value);
	}

	private V put(char[] key, V value) {
		if (key.length == 0) {
			// Empty keys are refused, also with NullPointerException, because the descent indexes
			// key[keyPosition] from 0.
			throw new NullPointerException("StringHash: Trying to insert zero length String as key");
		}
		CharNode<V> currentNode = rootNode; //bis an die Spitze
		CharNode<V> currentChild = null;
		int keyPosition = 0; //char im String

		descend:
		while (true) {
			for (int nodeIndex = 0; nodeIndex < currentNode.children.length; nodeIndex++) { //jede kindknoten durchsuchen
				// Unchecked cast: children are typed with a wildcard, but every node in this tree
				// was built with V.
				currentChild = (CharNode<V>) currentNode.children[nodeIndex];
				if (key[keyPosition] == currentChild.chars[0]) { //char gefunden
					int nodeLength = currentChild.chars.length;
					for (int nodeCharIndex = 1; nodeCharIndex < nodeLength; nodeCharIndex++) { //kindknotenStringüberbleibsel suchen
						keyPosition++;
						// The key ends inside this child's run. Split so the prefix node takes the
						// new value and the rest becomes its only child, e.g. child "abc" with key
						// "ab" gives "ab" over "c".
						if (keyPosition == key.length) { //key teiltes!
							//kindknoten teilen
							CharNode<?>[] newNodes = new CharNode[1];

							//chars fuer aktuellen knoten zu short, 
							//bis hierher kann nur gelesen werden,
							//unten wird der key um die nicht gelesene Restzeichen verkürzt
							newNodes[0] = new CharNode(
								currentChild.chars,
								currentChild.nodeObject,
								nodeCharIndex,//split an dieser stelle
								currentChild.children,
								currentChild.hasValue
								);

							char[] newChars = new char[nodeCharIndex];
							System.arraycopy(currentChild.chars, 0, newChars, 0, nodeCharIndex);
							// Overwrite fields only after newNodes and newChars were built from
							// the old ones.
							currentChild.children = newNodes;
							currentChild.nodeObject = value;
							currentChild.hasValue = true;
							currentChild.chars = newChars;
							return null;
						}
						// The key diverges inside the run, so the child becomes a branch over the
						// old remainder and the new key's remainder. E.g. "abc" and "abx" give
						// "ab" over "c" and "x".
						if (key[keyPosition] != currentChild.chars[nodeCharIndex]) { //key teiltes!
							//kindknoten teilen
							CharNode<?>[] newNodes = new CharNode[2];

							//chars fuer aktuellen knoten zu short, 
							//bis hierher kann nur gelesen werden,
							//unten wird der key um die nicht gelesene Restzeichen verkürzt
							newNodes[0] = new CharNode(
								currentChild.chars,
								currentChild.nodeObject,
								nodeCharIndex,//split an dieser stelle
								currentChild.children,
								currentChild.hasValue
								);

							newNodes[1] = new CharNode<V>(
								key,
								value,
								keyPosition, //start eigener key hinter dem split
								null,
								true);

							char[] newChars = new char[nodeCharIndex];
							System.arraycopy(currentChild.chars, 0, newChars, 0, nodeCharIndex);
							currentChild.children = newNodes;
							currentChild.nodeObject = null;
							currentChild.hasValue = false;
							currentChild.chars = newChars;
							// Both split cases return null, since a key ending or diverging inside
							// a run was not stored before.
							return null;
						}
					} //Chars übereinstimmend
					//key komplett durchsucht und im string gefunden
					keyPosition++;
					// Exact end of this run: replace the value and return the previous one, which
					// is null if the node was a branch.
					if (keyPosition == key.length) { //knoten
						//knotenobject
						V lastObject = currentChild.nodeObject;
						currentChild.hasValue = true;
						currentChild.nodeObject = value;
						return lastObject;
					} else { //weiterdrill
						currentNode = currentChild;
						continue descend;
					}
				} //char gefunden
			} //ne char gefunden, neuer kindknoten
			currentNode.createNewChild(key, value, keyPosition);
			return null;

		} //descent
	} //put

	/**
	 * Unlike put, rejects null and empty keys with IllegalArgumentException.
	 */
	public boolean containsKey(String key) {
		if (key == null || key.equals("")) {
			throw new IllegalArgumentException("key is null or empty");
		}
		CharNode<V> charNode = get(key.toCharArray());
		return charNode == null?false:charNode.hasValue;
	}

	public V get(String key) {
		// A null key fails with NullPointerException from toCharArray. Returns null both for
		// absent keys and for keys mapped to null.
		CharNode<V> charNode = get(key.toCharArray());
		return charNode == null ? null : charNode.nodeObject;
	}

	private CharNode<V> get(char[] key) {
		if (key.length == 0) {
			return null;
		}
		CharNode<V> currentNode = rootNode; //bis an die Spitze
		int keyPosition = 0; //char im String

		descend:
		while (true) {
			for (int nodeIndex = 0; nodeIndex < currentNode.children.length; nodeIndex++) { //jede kindknoten durchsuchen
				if (key[keyPosition] == currentNode.children[nodeIndex].chars[0]) { //char gefunden
					int nodeLength = currentNode.children[nodeIndex].chars.length;
					for (int nodeCharIndex = 1; nodeCharIndex < nodeLength; nodeCharIndex++) { //kindknotenStringüberbleibsel suchen
						// Pre-increment checks that another key char exists before reading it. A
						// key ending mid-run can't be stored, because put would have split that
						// node.
						if (++keyPosition == key.length || key[keyPosition] != currentNode.children[nodeIndex].chars[nodeCharIndex]) { //key teiltes!, "nicht gefunden" reicht
							return null;
						}
					} //Char in Chars nicht mehr gefunden
					keyPosition++;
					if (keyPosition == key.length) { //knoten
						return (CharNode<V>) currentNode.children[nodeIndex]; //und ob der knoten ein wert hat...
					} else { //weiterdrill
						currentNode = (CharNode<V>) currentNode.children[nodeIndex];
						continue descend;
					}
				} //char gefunden
			} //ne char gefunden
			return null;
		} //descent
	}

	public void clear() {
		rootNode = new CharNode<V>(
			new char[0], //char[] key
			null, //Object nodeObject
			0, //int position
			null,//CharNode[] children
			false //boolean hasValue
			);
	}

	/**
	 * Clones the map - not supported.
	 * @throws CloneNotSupportedException always
	 */
	protected Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException("clone no good");
	}

	/**
	 * Any root child implies a stored key, since leaves are always created with a value.
	 */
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

	public String[] getKeys() {
		// Sized by size(), which counts exactly the slots collectKeys fills. Order follows child
		// order, with each key before its extensions.
		String[] keys = new String[size()];
		rootNode.collectKeys(keys, 0,new StringBuffer());
		return keys;
	}

	public Iterator<V> getValues() {
		// Pre-order walk. hasNext advances to the next valued node without consuming it, so
		// repeated calls are harmless; next returns that value and moves on. The valueless root is
		// skipped.
		return new Iterator<V>() {

			Stack<CharNode<V>> nodeStack = new Stack<CharNode<V>>();
			CharNode<V> currentNode = rootNode;

			public boolean hasNext() {
				if (currentNode == null) {
					return false;
				}
				while (!currentNode.hasValue) {
					currentNode = nextNode();
					if (currentNode == null) {
						return false;
					}
				}
				return true;
			}

			public V next() {
				if (currentNode == null) {
					throw new NoSuchElementException("End of iterator reached");
				}
				while (!currentNode.hasValue) {
					currentNode = nextNode();
					if (currentNode == null) {
						throw new NoSuchElementException("End of iterator reached");
					}
				}

				V object = currentNode.nodeObject;
				currentNode = nextNode();
				return object;
			}

			private CharNode<V> nextNode() {

				CharNode<V> nextNode = null;
				while (nextNode == null) {
					// A leaf with an empty stack ends the walk. Otherwise the walk resumes at the
					// most recently pushed sibling.
					if (currentNode.children == null || currentNode.children.length == 0) {
						if (nodeStack.empty()) {
							return null;
						} else {
							nextNode = nodeStack.pop();
						}
					} else {
						// The first child comes next and the rest are pushed in order. After the
						// first subtree, the remaining siblings therefore come out last-pushed
						// first, and value order can differ from getKeys.
						nextNode = (CharNode<V>) currentNode.children[0];
						for (int index = 1; index < currentNode.children.length; index++) {
							nodeStack.push((CharNode<V>) currentNode.children[index]);
						}
					}
				}
				return nextNode;
			}

			public void remove() {
				throw new UnsupportedOperationException("Remove not supported here");
			}
		};
	}

	/**
	 * Returns number of keys in trie
	 * @return keyCount
	 */
	public int size() {
		// Walks the whole tree on every call, as do nodeCount and getKeys.
		return rootNode.getKeyCount();
	}

	public void showTree() {
		rootNode.showNode(0);
	}

	public void log(String s) {
	}

	public String toString() {
		return "StringHash";
	}
}
