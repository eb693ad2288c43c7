package app.io;

import java.util.Arrays;

/**
 * Byte string that reuses the data arrays of buffer segments instead of copying them. The text and
 * transform methods first copy the bytes into a contiguous byte string.
 */
public final class SegmentedByteString extends ByteString {
    public final transient byte[][] segments;

    /** A map of the segments in {@link #segments}. */
    public final transient int[] directory;

    /**
     * Requires byteCount to fit within buffer.size. Only the first byteCount bytes are exposed,
     * and every segment reached is flagged shared.
     */
    public SegmentedByteString(Buffer buffer, int byteCount) {
        super(null);
        Util.checkOffsetAndCount(buffer.size, 0, byteCount);

        // Walk through the buffer to count how many segments we'll need.
        int offset = 0;
        int segmentCount = 0;
        // Stops at the first segment that reaches byteCount, so the last segment may hold more
        // bytes than are used.
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            if (s.limit == s.pos) {
                throw new AssertionError("s.limit == s.pos"); // Empty segment.
            }
            offset += s.limit - s.pos;
            segmentCount++;
        }

        // Walk through the buffer again to assign segments and build the directory.
        segments = new byte[segmentCount][];
        // The first half holds cumulative end offsets and the second half holds each segment's
        // pos. For example, segments of 3 and 5 bytes with pos 2 and 0, and byteCount 6, give {3,
        // 6, 2, 0}.
        directory = new int[segmentCount * 2];
        offset = 0;
        int segmentIndex = 0;
        for (Segment s = buffer.head; offset < byteCount; s = s.next) {
            segments[segmentIndex] = s.data;
            offset += s.limit - s.pos;
            // Despite sharing more bytes, only report having up to byteCount.
            directory[segmentIndex] = Math.min(offset, byteCount);
            directory[segmentCount + segmentIndex] = s.pos;
            s.shared = true;
            segmentIndex++;
        }
    }

    /**
     * Each of these copies all bytes into one array before delegating.
     */
    @Override public String P() {
        return toByteString().P();
    }

    @Override public String c0() {
        return toByteString().c0();
    }

    @Override public String p() {
        return toByteString().p();
    }

    @Override public ByteString Q() {
        return toByteString().Q();
    }

    @Override public ByteString U() {
        return toByteString().U();
    }

    @Override public ByteString W() {
        return toByteString().W();
    }

    @Override public ByteString substring(int beginIndex, int endIndex) {
        return toByteString().substring(beginIndex, endIndex);
    }

    @Override public ByteString a0() {
        return toByteString().a0();
    }

    /**
     * With {3, 6, 2, 0}, pos 4 lies in segment 1, which starts at offset 3, so it reads index 4 -
     * 3 + 0 = 1.
     */
    @Override public byte getByte(int pos) {
        // The last cumulative end offset is the total size.
        Util.checkOffsetAndCount(directory[segments.length - 1], pos, 1L);
        int segment = segmentIndex(pos);
        int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
        int segmentPos = directory[segments.length + segment];
        return segments[segment][pos - segmentOffset + segmentPos];
    }

    @Override public int size() {
        return directory[segments.length - 1];
    }

    @Override public byte[] toByteArray() {
        byte[] result = new byte[directory[segments.length - 1]];
        int segmentOffset = 0;
        int segmentCount = segments.length;
        for (int s = 0; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            System.arraycopy(segments[s], segmentPos, result, segmentOffset,
                    nextSegmentOffset - segmentOffset);
            segmentOffset = nextSegmentOffset;
        }
        return result;
    }

    @Override public void write(Buffer buffer) {
        int segmentOffset = 0;
        int segmentCount = segments.length;
        for (int s = 0; s < segmentCount; s++) {
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            // Appends views over the same arrays without copying bytes.
            Segment segment = new Segment(
                    segments[s], segmentPos, segmentPos + nextSegmentOffset - segmentOffset, true, false);
            if (buffer.head == null) {
                // An empty buffer gets a one-element circular list pointing at itself.
                buffer.head = segment.next = segment.prev = segment;
            } else {
                buffer.head.prev.push(segment);
            }
            segmentOffset = nextSegmentOffset;
        }

        // segmentOffset ends at the total size, so buffer.size grows by exactly this string's
        // length.
        buffer.size += segmentOffset;
    }

    @Override public boolean rangeEquals(int offset, ByteString other, int otherOffset, int byteCount) {
        // Comparing against size() - byteCount rejects out-of-range requests without adding offset
        // and byteCount.
        if (offset < 0 || offset > size() - byteCount) return false;
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            int segmentPos = directory[segments.length + segment];
            int rangeEnd = segmentOffset + directory[segment] - segmentOffset;
            // Compares only up to the end of the current segment, then continues with the next
            // one.
            int sourceRangeSize = Math.min(byteCount, rangeEnd - offset);
            int sourceStart = segmentPos + offset - segmentOffset;
            if (!other.rangeEquals(otherOffset, segments[segment], sourceStart, sourceRangeSize)) {
                return false;
            }
            offset += sourceRangeSize;
            otherOffset += sourceRangeSize;
            byteCount -= sourceRangeSize;
            segment++;
        }
        return true;
    }

    @Override public boolean rangeEquals(int offset, byte[] other, int otherOffset, int byteCount) {
        if (offset < 0 || offset > size() - byteCount
                || otherOffset < 0 || otherOffset > other.length - byteCount) {
            return false;
        }
        int segment = segmentIndex(offset);
        while (byteCount > 0) {
            int segmentOffset = segment == 0 ? 0 : directory[segment - 1];
            int segmentPos = directory[segments.length + segment];
            int rangeEnd = segmentOffset + directory[segment] - segmentOffset;
            int sourceRangeSize = Math.min(byteCount, rangeEnd - offset);
            int sourceStart = segmentPos + offset - segmentOffset;
            if (!Util.arrayRangeEquals(segments[segment], sourceStart, other, otherOffset,
                    sourceRangeSize)) {
                return false;
            }
            offset += sourceRangeSize;
            otherOffset += sourceRangeSize;
            byteCount -= sourceRangeSize;
            segment++;
        }
        return true;
    }

    /** Returns the index of the segment that contains the byte at {@code pos}. */
    public final int segmentIndex(int pos) {
        // Searching for pos + 1 finds the first segment whose end offset exceeds pos. With ends
        // {3, 6}, pos 2 hits index 0 and pos 3 inserts at 1.
        int i = Arrays.binarySearch(directory, 0, segments.length, pos + 1);
        return i >= 0 ? i : ~i;
    }

    /**
     * Equality is by content, so a contiguous byte string with the same bytes is equal.
     */
    @Override public boolean equals(Object o) {
        return o == this
                || o instanceof ByteString
                && ((ByteString) o).size() == size()
                && rangeEquals(0, (ByteString) o, 0, size());
    }

    /** Returns a copy as a non-segmented byte string. */
    public final ByteString toByteString() {
        return new ByteString(toByteArray());
    }

    /**
     * Computes 31 * h + b over the bytes in order, starting from 1. A result of 0 looks uncached
     * and is recomputed.
     */
    @Override public int hashCode() {
        int result = hash;
        if (result != 0) return result;

        result = 1;
        int segmentOffset = 0;
        int segmentCount = segments.length;
        for (int s = 0; s < segmentCount; s++) {
            byte[] segment = segments[s];
            int segmentPos = directory[segmentCount + s];
            int nextSegmentOffset = directory[s];
            int segmentSize = nextSegmentOffset - segmentOffset;

            for (int i = segmentPos, limit = segmentPos + segmentSize; i < limit; i++) {
                result = 31 * result + segment[i];
            }

            segmentOffset = nextSegmentOffset;
        }
        hash = result;
        return result;
    }

    @Override public String toString() {
        return toByteString().toString();
    }
}
