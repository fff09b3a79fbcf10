package app.queue;

import queuing.PollableQueue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Queue base that only supports consuming; offering values is rejected.
 * @param <T> the value type
 */
public abstract class ConsumerOnlyQueue<T> extends AtomicInteger implements PollableQueue<T>
{
	/**
	 * The queue can only be consumed. Any attempt to offer a value throws instead of returning
	 * false.
	 */
	@Override
	public final boolean offer(T e) {
		throw new UnsupportedOperationException("Should not be called!");
	}
}
