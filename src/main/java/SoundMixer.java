/**
 * Mixes audio streams and fires timed callbacks, with time measured in samples. Streams sit in
 * eight queues chosen by getLevel() >> 5; load mixes them into a buffer through drainQueues, and
 * advance skips them through skipQueues. MixerTimer nodes live in delayList sorted by delay.
 * nextExpiry caches the head's delay, and elapsed counts the samples consumed since delays were
 * last reduced. load and advance split each request at nextExpiry, so a timer's computeValue runs
 * at its exact sample position. The public entry points synchronize on the mixer, and each
 * callback also holds the node's own lock.
 */
final class SoundMixer extends AudioStream {
    private NodeList[] queues = new NodeList[8];
    private NodeList delayList = new NodeList();
    /**
     * Samples left before drainQueues refiles entries under their current level.
     */
    private int budget = 0;
    /**
     * Delay of the earliest timer, or -1 when delayList is empty.
     */
    private int nextExpiry = -1;
    /**
     * Samples consumed since shiftDelays last subtracted them from every node's delay.
     */
    private int elapsed = 0;

    public SoundMixer() {
        for (int q = 0; q < 8; q++) {
            queues[q] = new NodeList();
        }
    }

    /**
     * Entries are filed by getLevel() >> 5, so keys 0..255 map to queues 0..7.
     */
    final synchronized void enqueue(AudioStream entry) {
        queues[queueIndex(entry)].addLast(entry, 0);
    }

    /**
     * Runs node's computeValue once delay more samples have been mixed or skipped (at least 1);
     * a node already scheduled is moved to the new time.
     */
    final synchronized void schedule(MixerTimer node, int delay) {
        // Pending elapsed time is folded into every delay first, so the new delay is compared with
        // the others on the same basis.
        shiftDelays();
        node.delay = delay;
        insertSorted(delayList.head.nextNode, node);
    }

    final synchronized void advance(int amount) {
        do {
            if (nextExpiry < 0) {
                skipQueues(amount);
                return;
            }
            if (elapsed + amount < nextExpiry) {
                elapsed += amount;
                skipQueues(amount);
                return;
            }
            // The request is split at the timer boundary: e.g. elapsed 10, nextExpiry 30 and
            // amount 50 skip 20 samples, fire the head timer, then loop with 30 left.
            int step = nextExpiry - elapsed;
            skipQueues(step);
            amount -= step;
            elapsed += step;
            shiftDelays();
            MixerTimer node = (MixerTimer) delayList.first((byte) -90);
            synchronized (node) {
                int value = node.computeValue(this);
                // A negative computeValue removes the timer; otherwise the result becomes its new
                // delay and the node is re-sorted, scanning on from its successor.
                if (value < 0) {
                    node.delay = 0;
                    unlink(node);
                } else {
                    node.delay = value;
                    insertSorted(node.nextNode, node);
                }
            }
        } while (amount != 0);
    }

    private final void insertSorted(BaseNode pos, MixerTimer node) {
        // Stops at the first node with a larger delay, so equal delays keep their insertion order;
        // nextExpiry is then refreshed from the new head.
        for (; pos != delayList.head && ((MixerTimer) pos).delay <= node.delay; pos = pos.nextNode) {
        }
        delayList.insertBefore(-31793, pos, node);
        nextExpiry = ((MixerTimer) delayList.head.nextNode).delay;
    }

    private final int drainQueues(int[] buffer, int offset, int amount) {
        budget -= amount;
        if (budget <= 0) {
            // About every sixteenth of AudioDevice.sampleRate, entries are filed again under
            // their current key.
            budget += AudioDevice.sampleRate >> 4;
            // Each entry whose current key differs from the queue it sits in is appended to the
            // queue for that key.
            for (int q = 0; q < 8; q++) {
                NodeList queue = queues[q];
                for (AudioStream entry = (AudioStream) queue.first((byte) -90); entry != null; entry = (AudioStream) queue.next(-4)) {
                    int target = queueIndex(entry);
                    if (target != q) {
                        queues[target].addLast(entry, 0);
                    }
                }
            }
        }
        // Clears the per-pass marks: every entry's visited flag and every group's mixedCount.
        for (int q = 0; q < 8; q++) {
            NodeList queue = queues[q];
            for (AudioStream entry = (AudioStream) queue.first((byte) -90); entry != null; entry = (AudioStream) queue.next(-4)) {
                entry.visited = false;
                if (entry.parent != null) {
                    entry.parent.mixedCount = 0;
                }
            }
        }
        int total = 0;
        // One bit per queue still holding unprocessed entries
        int mask = 255;
        // Queues are first visited from 7 down to 0 at depth 0. As level goes negative, shift
        // cycles through 3 to 0 and depth grows, and each shift also covers shift+4 at depth+1. An
        // entry whose group has already mixed more than depth samples sets its queue's bit again
        // and waits for a later, more permissive round.
        int level = 7;
        while (mask != 0) {
            int shift;
            int depth;
            if (level < 0) {
                shift = level & 3;
                depth = -(level >> 2);
            } else {
                shift = level;
                depth = 0;
            }
            for (int bits = mask >>> shift & 286331153; bits != 0; bits >>>= 4) {
                if ((bits & 1) != 0) {
                    mask &= ~(1 << shift);
                    NodeList queue = queues[shift];
                    for (AudioStream entry = (AudioStream) queue.first((byte) -90); entry != null; entry = (AudioStream) queue.next(-4)) {
                        if (!entry.visited) {
                            Group group = entry.parent;
                            if (group != null && group.mixedCount > depth) {
                                mask |= 1 << shift;
                            } else {
                                // Entries are mixed only while the summed load results stay below
                                // maxPerPass; later entries are just advanced, so they keep time
                                // with the rest.
                                if (total < maxPerPass) {
                                    int read = entry.load(buffer, offset, amount);
                                    total += read;
                                    if (group != null) {
                                        group.mixedCount += read;
                                    }
                                } else {
                                    entry.advance(amount);
                                }
                                entry.visited = true;
                            }
                        }
                    }
                }
                shift += 4;
                depth++;
            }
            level--;
        }
        return total;
    }

    private static final int queueIndex(AudioStream entry) {
        return entry.getLevel() >> 5;
    }

    private final void unlink(MixerTimer node) {
        // After removal, nextExpiry follows the new head, or becomes -1 when no timers remain.
        node.unlink(-1);
        node.update();
        BaseNode next = delayList.head.nextNode;
        if (next == delayList.head) {
            nextExpiry = -1;
            return;
        }
        nextExpiry = ((MixerTimer) next).delay;
    }

    private int maxPerPass = 16;

    /**
     * Advances every stream without mixing. budget is only reduced and floored at 0, so the next
     * drainQueues call refiles once budget has reached 0.
     */
    private final void skipQueues(int amount) {
        budget -= amount;
        if (budget < 0) {
            budget = 0;
        }
        for (int q = 0; q < 8; q++) {
            NodeList queue = queues[q];
            for (AudioStream entry = (AudioStream) queue.first((byte) -90); entry != null; entry = (AudioStream) queue.next(-4)) {
                entry.advance(amount);
            }
        }
    }

    private final void shiftDelays() {
        // Does nothing when no time is pending; otherwise every delay drops by elapsed, and
        // nextExpiry with them, e.g. delays 30 and 50 with elapsed 30 become 0 and 20.
        if (elapsed > 0) {
            for (MixerTimer node = (MixerTimer) delayList.first((byte) -90); node != null; node = (MixerTimer) delayList.next(-4)) {
                node.delay -= elapsed;
            }
            nextExpiry -= elapsed;
            elapsed = 0;
        } else {
            return;
        }
    }

    final synchronized int load(int[] buffer, int offset, int length) {
        int result = 0;
        do {
            if (nextExpiry < 0) {
                return result + drainQueues(buffer, offset, length);
            }
            if (elapsed + length < nextExpiry) {
                elapsed += length;
                return result + drainQueues(buffer, offset, length);
            }
            // Works like advance, but mixes instead of skipping and moves offset past the samples
            // already written, so the rest of the output lands after them.
            int step = nextExpiry - elapsed;
            result += drainQueues(buffer, offset, step);
            offset += step;
            length -= step;
            elapsed += step;
            shiftDelays();
            MixerTimer node = (MixerTimer) delayList.first((byte) -90);
            synchronized (node) {
                int value = node.computeValue(this);
                if (value < 0) {
                    node.delay = 0;
                    unlink(node);
                } else {
                    node.delay = value;
                    insertSorted(node.nextNode, node);
                }
            }
        } while (length != 0);
        return result;
    }

    final synchronized void release(AudioStream entry) {
        entry.unlink(-1);
    }
}
