/*
 * Pools subtitle input and output buffers and releases decoded subtitles in time order as playback
 * advances. A caller takes one input buffer, fills it and queues it; queuing stamps a sequence
 * number into a priority queue ordered end-of-stream last, then by time, then by sequence.
 * dequeueOutputBuffer feeds buffers whose time setPositionUs has reached to the subclass decoder,
 * and wraps decodeSubtitle's result once isSubtitleReady is true. Output buffers return to the
 * pool when their release calls back into releaseOutputBuffer.
 */
package subtitle;

import decoder.OutputBuffer;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import text.Subtitle;
import text.SubtitleDecoder;
import subtitle.SubtitleInputBuffer;
import text.SubtitleOutputBuffer;

import util.Assertions;
import util.Util;

/**
 * Base class for subtitle decoders.
 */
abstract class BaseSubtitleDecoder implements SubtitleDecoder {
    /**
     * Next sequence number, reset to zero by flush. It keeps buffers with equal timeUs in the
     * order they were queued.
     */
    private long sequenceCounter;
    private long positionUs;

    // Input and output buffer dequeues.
    private final ArrayDeque availableInputBuffers;
    private final ArrayDeque availableOutputBuffers;
    private final PriorityQueue queuedInputBuffers;
    /**
     * The one buffer handed out by dequeueInputBuffer and not yet queued; it is null when none is
     * out.
     */
    private SequencedInputBuffer currentInputBuffer;

    public BaseSubtitleDecoder() {
        availableInputBuffers = new ArrayDeque<>();
        // Fixed pool of ten input buffers. Once all are out or queued, dequeueInputBuffer returns
        // null.
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new SequencedInputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        // Two output buffers, whose release calls hand them back through releaseOutputBuffer.
        for (int i = 0; i < 2; i++) {
            availableOutputBuffers.add(new ReleasableOutputBuffer(
                    outputBuffer -> releaseOutputBuffer((SubtitleOutputBuffer) outputBuffer)));
        }
        queuedInputBuffers = new PriorityQueue<>();
    }

    private void recycleInputBuffer(SequencedInputBuffer buffer) {
        buffer.clear();
        availableInputBuffers.add(buffer);
    }

    @Override
    public void queueInputBuffer(Object oBuffer) {
        queueInputBuffer((SubtitleInputBuffer)oBuffer);
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() {
        // A second dequeue before the handed-out buffer has been queued fails this check.
        Assertions.checkState(currentInputBuffer == null);
        SubtitleInputBuffer buffer = null;
        if(!availableInputBuffers.isEmpty())
            buffer = currentInputBuffer = (SequencedInputBuffer) availableInputBuffers.pollFirst();
        return buffer;
    }

    @Override
    public void flush() {
        // Output buffers still held by the caller are not reclaimed here; they return only when
        // released.
        sequenceCounter = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
          recycleInputBuffer((SequencedInputBuffer)Util.castNonNull(queuedInputBuffers.poll()));
        }
        if (currentInputBuffer != null) {
          recycleInputBuffer(currentInputBuffer);
          currentInputBuffer = null;
        }
    }



    @Override
    public abstract String getName();

    @Override
    public void release() {
        // Do nothing.
    }

    @Override
    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
    }

    @Override
    public SubtitleOutputBuffer dequeueOutputBuffer() {
      // With no free output buffer nothing is consumed, so queued input waits until one is
      // released.
      if (availableOutputBuffers.isEmpty()) {
        return null;
      }
      SequencedInputBuffer nextInputBuffer = null;
      // For example, with positionUs 5000 and queued times 1000, 3000 and 7000, the first two are
      // taken in order and 7000 stays queued.
      while (!queuedInputBuffers.isEmpty() && ((SequencedInputBuffer)Util.castNonNull(queuedInputBuffers.peek())).timeUs <= positionUs) {
            nextInputBuffer = (SequencedInputBuffer)Util.castNonNull(queuedInputBuffers.poll());
          if (nextInputBuffer.isEndOfStream()) {
            // End-of-stream sorts last, so this is reached only after every due buffer that is not
            // end-of-stream. The output carries flag 4 and no content.
            SubtitleOutputBuffer outputBuffer = (SubtitleOutputBuffer)Util.castNonNull((SubtitleOutputBuffer)availableOutputBuffers.pollFirst());
            outputBuffer.addFlag(4);
            recycleInputBuffer(nextInputBuffer);
            return outputBuffer;
          }

          decodeInputBuffer(nextInputBuffer);

          // The output takes the time of the input buffer that completed the subtitle. Inputs that
          // do not complete one are recycled and the loop goes on.
          if (isSubtitleReady()) {
            Subtitle subtitle = decodeSubtitle();
            SubtitleOutputBuffer outputBuffer = (SubtitleOutputBuffer)Util.castNonNull((SubtitleOutputBuffer)availableOutputBuffers.pollFirst());
            outputBuffer.setContent(
                    nextInputBuffer.timeUs, subtitle, Long.MAX_VALUE);
            recycleInputBuffer(nextInputBuffer);
            return outputBuffer;
          } else {
            recycleInputBuffer(nextInputBuffer);
          }
      }
        return null;
    }

    public void queueInputBuffer(SubtitleInputBuffer oBuffer) {
        // Only the buffer last handed out may be queued.
        Assertions.checkArgument(oBuffer == currentInputBuffer);
        SequencedInputBuffer  inputBuffer = (SequencedInputBuffer) oBuffer;
        if (inputBuffer.isDecodeOnly()) {
            // Decode-only buffers are returned to the pool without being queued.
            recycleInputBuffer(inputBuffer);
        } else {
           // Post-increment, so the first buffer queued after a flush gets sequence 0.
           inputBuffer.sequenceNumber = sequenceCounter++;
            queuedInputBuffers.add(inputBuffer);
        }
        currentInputBuffer = null;
    }

    protected void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        // Clear before adding to the available queue.
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    protected final SubtitleOutputBuffer getAvailableOutputBuffer() {
        // Returns null when the pool is empty.
        return (SubtitleOutputBuffer) availableOutputBuffers.pollFirst();
    }

    protected final long getPositionUs() {
        return positionUs;
    }

    protected abstract void decodeInputBuffer(SubtitleInputBuffer inputBuffer);

    protected abstract Subtitle decodeSubtitle();

    protected abstract boolean isSubtitleReady();

  /**
   * An input buffer ordered by end of stream, time and sequence number.
   */
  private static final class SequencedInputBuffer extends SubtitleInputBuffer
          implements Comparable {
    private long sequenceNumber;

    @Override
    public int compareTo(Object o) {
      SequencedInputBuffer that = (SequencedInputBuffer) o;

      return compare(that);
    }

    public int compare(SequencedInputBuffer other) {
      boolean thisIsEndOfStream = isEndOfStream();
      boolean otherIsEndOfStream = other.isEndOfStream();
      if (thisIsEndOfStream != otherIsEndOfStream) {
        return thisIsEndOfStream ? 1 : -1;
      }
      // Only the sign of the long difference is returned, so large gaps are never truncated to
      // int. For example, times 2000 and 1000 give 1, and equal times with sequences 3 and 5 give
      // -1.
      long diff = timeUs - other.timeUs;
      if (diff == 0) {
        diff = sequenceNumber - other.sequenceNumber;
        if (diff == 0) {
          return 0;
        }
      }
      return diff > 0 ? 1 : -1;
    }
  }

  private static final class ReleasableOutputBuffer extends SubtitleOutputBuffer {

    private OutputBuffer.Owner listener;

    public ReleasableOutputBuffer( OutputBuffer.Owner listener) {
      this.listener = listener;
    }

    @Override
    public final void release() {
      // Hands this buffer back to its owner, which for buffers made in the decoder's constructor
      // is releaseOutputBuffer.
      listener.releaseOutputBuffer(this);
    }

  }
}
