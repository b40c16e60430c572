/*
 * Re-splits chunks whose samples all share one byte size into smaller pieces. The result is
 * parallel arrays of offset, byte size, start time and flag, plus the largest piece size and the
 * total duration. buildChunks makes one pass to count pieces so the arrays can be sized, then a
 * second pass to fill them.
 */
package app.media;

import util.Util;

abstract class ChunkPlanner {
    // Splits chunks of fixed-size samples into chunks of at most 8192 bytes each.
    public static ChunkTable buildChunks(int sampleSize, long[] chunkOffsets, int[] chunkSampleCounts, long timestampDelta) {
        // Samples allowed per piece; for example, sampleSize 4 gives 2048.
        int maxSampleCount = 8192 / sampleSize;
        int chunkIndex = 0;
        int newChunkCount = 0;
        for (int sampleCount : chunkSampleCounts) {
            // A chunk of 5000 samples with a limit of 2048 counts as 3 pieces.
            newChunkCount += Util.ceilDivide(sampleCount, maxSampleCount);
        }
        long[] offsets = new long[newChunkCount];
        int[] sizes = new int[newChunkCount];
        long[] times = new long[newChunkCount];
        int[] flags = new int[newChunkCount];
        int sampleIndex = 0;
        int newChunkIndex = 0;
        int maxSize = 0;
        for (; chunkIndex < chunkSampleCounts.length; chunkIndex++) {
            int remaining = chunkSampleCounts[chunkIndex];
            long offset = chunkOffsets[chunkIndex];
            while (remaining > 0) {
                int count = Math.min(maxSampleCount, remaining);
                offsets[newChunkIndex] = offset;
                // With the numbers above, the pieces hold 2048, 2048 and 904 samples, sized 8192,
                // 8192 and 3616 bytes; maxSize keeps the largest.
                maxSize = Math.max(maxSize, sizes[newChunkIndex] = sampleSize * count);
                // Start time is the number of samples before this piece times the fixed delta,
                // counted across all source chunks.
                times[newChunkIndex] = sampleIndex * timestampDelta;
                flags[newChunkIndex] = 1;
                // Pieces within one source chunk sit back to back; the next source chunk starts
                // again from its own offset.
                offset += (long) sizes[newChunkIndex];
                sampleIndex += count;
                remaining -= count;
                newChunkIndex++;
            }
        }
        // Total duration is the delta times the total sample count.
        return new ChunkTable(offsets, sizes, maxSize, times, flags, timestampDelta * sampleIndex);
    }

    public static final class ChunkTable {
        public final long[] offsets;
        public final int[] sizes;
        public final int maxSize;
        public final long[] times;
        public final int[] flags;
        public final long totalDuration;

        private ChunkTable(long[] offsets, int[] sizes, int maxSize, long[] times, int[] flags, long totalDuration) {
            this.offsets = offsets;
            this.sizes = sizes;
            this.maxSize = maxSize;
            this.times = times;
            this.flags = flags;
            this.totalDuration = totalDuration;
        }
    }
}
