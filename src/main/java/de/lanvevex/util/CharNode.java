/*
 * A node of a compressed character trie that holds a run of chars, an optional value flagged by
 * hasValue, and its child nodes, so a key is the chars joined along a path from the root.
 * Counting, key collection and printing each walk the subtree recursively.
 */
package de.lanvevex.util;

class CharNode<W> {
	char[] chars;
	CharNode<?>[] children;
	W nodeObject;
	boolean hasValue;

	/**
	 * Copies key from position to its end, so key "abc" at position 1 stores "bc"; a null children
	 * argument becomes an empty array.
	 */
	CharNode(char[] key, W object, int position, CharNode<W>[] children, boolean hasValue) {
		chars = new char[key.length - position];
		System.arraycopy(key, position, this.chars, 0, key.length - position);
		this.nodeObject = object;
		this.children = children;
		if (this.children == null) {
			this.children = new CharNode[0];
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

	/**
	 * Each child gets its own copy of the buffer so sibling chars never mix. keys must hold at
	 * least getKeyCount() entries, and the returned index is the next free slot.
	 */
	int collectKeys(String[] keys, int keyNo, StringBuffer stringBuffer) {
		stringBuffer.append(chars);
		if (hasValue) {
			keys[keyNo++] = stringBuffer.toString();
		}
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				keyNo = children[i].collectKeys(keys, keyNo, new StringBuffer(stringBuffer.toString()));
			}
		}
		return keyNo;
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

	void createNewChild(char[] key, W value, int i) {
		CharNode<?>[] tempChildren = new CharNode[children.length + 1];
		System.arraycopy(children, 0, tempChildren, 0, children.length);

		tempChildren[children.length] = new CharNode<W>(
			key,
			value,
			i,
			null,
			true
			);
		children = tempChildren;
	}

	public String toString() {
		return "CharNode ('"+new String(chars)+"' children("+children.length+") "+ (hasValue ? nodeObject : "Branch");
	}

}
