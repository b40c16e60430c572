/*
 * Models parsed boxes as a tree. Each box keeps a packed four-byte type. A container box holds
 * child containers and leaf boxes in separate lists, in the order they were added. A leaf box
 * holds its payload bytes. Static helpers turn a packed int into four characters or split a header
 * int into a top-byte version and a low-24-bit size.
 */
package app.media;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.ParsableByteArray;

abstract class  BoxAtom {

    /**
     * Takes the four bytes most significant first, one char each; for example 0x61626364 gives
     * "abcd".
     */
    public static String toFourCc(int value) {
        char first = (char)(value >> 24 & 255);
        int bits = value >> 16 & 255;
        char second = (char)bits;
        bits = value >> 8 & 255;
        char third = (char)bits;
        bits = value & 255;
        char fourth = (char)bits;
        return "" + first + second + third + fourth;
    }

    public static int getSize(int value) {
        // Keeps only the low 24 bits, so 0x01000010 gives 16.
        return value & 16777215;
    }

    public static int getVersion(int value) {
        // The mask with 255 undoes the sign extension of >>, so 0xFF000000 gives 255 rather than
        // -1.
        return value >> 24 & 255;
    }

    public final int type;

    public BoxAtom(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return BoxAtom.toFourCc(this.type);
    }

    static final class ContainerBox extends BoxAtom {

        public final long duration;
        public final List containers;
        public final List leaves;

        public ContainerBox(int type, long duration) {
            super(type);
            this.duration = duration;
            this.leaves = new ArrayList();
            this.containers = new ArrayList();
        }

        public void addContainer(ContainerBox container) {
            this.containers.add(container);
        }

        public void addLeaf(LeafBox leaf) {
            this.leaves.add(leaf);
        }

        /**
         * Linear scan that returns the first child container of that type, or null if none
         * matches; later children with the same type are never returned.
         */
        public BoxAtom.ContainerBox findContainer(int type) {
            int index = 0;

            for(int size = this.containers.size(); index < size; ++index) {
                BoxAtom.ContainerBox container = (BoxAtom.ContainerBox)this.containers.get(index);
                if (container.type == type) {
                    return container;
                }
            }

            return null;
        }

        /**
         * Works like findContainer over the leaf list: it returns the first match or null.
         */
        public LeafBox findLeaf(int type) {
            int index = 0;

            for(int size = this.leaves.size(); index < size; ++index) {
                LeafBox leaf = (LeafBox)this.leaves.get(index);
                if (leaf.type == type) {
                    return leaf;
                }
            }

            return null;
        }

        @Override
        public String toString() {
            String typeName = BoxAtom.toFourCc(this.type);
            String leafList = Arrays.toString(this.leaves.toArray());
            String containerList = Arrays.toString(this.containers.toArray());
            return typeName + " leaves: " + leafList + " containers: " + containerList;
        }
    }

    static final class LeafBox extends BoxAtom {

        public final ParsableByteArray payload;

        public LeafBox(int type, ParsableByteArray payload) {
            super(type);
            this.payload = payload;
        }
    }
}
