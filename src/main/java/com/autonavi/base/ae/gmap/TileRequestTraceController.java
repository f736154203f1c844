/*
 * Gates map request and tile logging by a trace level (0 off, 1 summary, 2 detail), feeds request
 * counts and timings to a MapNetworkMetrics instance, and groups tile outcomes into sessions whose
 * id is the wall-clock time they were created. Engine lifecycle callbacks move the current session
 * through the active, destroying and destroyed phases; a destroyed session is summarized once and
 * replaced when a later engine is created. At detail level, beginNativeTerminal stores a
 * per-thread record that onTileTerminal fills in on the same thread, and onTerminal reports
 * whatever record it is given, which ties a tile outcome to its request handler. endNativeTerminal
 * clears that record.
 */
package com.autonavi.base.ae.gmap;

import android.util.Log;

import com.amap.api.col.internal.TaskExecutor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class TileRequestTraceController {
	static final String REQUEST_TAG = "MapNetworkRequestTrace";
	static final String TILE_TAG = "MapTileTrace";

	private static final String PHASE_ACTIVE = "active";
	private static final String PHASE_DESTROYING = "destroying";
	private static final String PHASE_DESTROYED = "destroyed";

	/**
	 * Records what the tile callback saw during one native terminal dispatch; its flags stay false
	 * unless onTileTerminal runs on the same thread while the record is installed.
	 */
	static final class TerminalDispatchTrace {
		final long handler;
		boolean tileCallbackObserved;
		boolean tileSuccess;
		boolean userCallbackSet;
		boolean userCallbackDispatched;

		TerminalDispatchTrace(long handler) {
			this.handler = handler;
		}
	}

	/**
	 * Counters are atomic because onTileTerminal updates them without holding any lock;
	 * destroyedLogged is guarded by locking on the session itself.
	 */
	private static final class TraceSession {
		final long id;
		/**
		 * A destroyed phase makes the next onEngineCreated start a new session instead of reusing
		 * this one.
		 */
		volatile String phase = PHASE_ACTIVE;
		final AtomicLong terminalCount = new AtomicLong();
		final AtomicLong successCount = new AtomicLong();
		final AtomicLong failureCount = new AtomicLong();
		final AtomicLong maxDurationMs = new AtomicLong();
		boolean destroyedLogged;

		TraceSession(long id) {
			this.id = id;
		}
	}

	private final MapNetworkMetrics metrics = new MapNetworkMetrics();
	private final ThreadLocal<TerminalDispatchTrace> terminalDispatchTrace =
			new ThreadLocal<TerminalDispatchTrace>();
	/**
	 * Null before the first session is made and after tracing is disabled; a session is replaced,
	 * never reset.
	 */
	private volatile TraceSession session;
	/**
	 * Volatile so that unsynchronized callbacks see a level set by configure; 0 means off, 1
	 * summary, 2 detail.
	 */
	private volatile int level = 0;

	/**
	 * Out-of-range levels normalize to 0, so configure(5, ...) turns tracing off.
	 */
	synchronized void configure(int newLevel,
								TaskExecutor pool,
								int admissionLimit,
								int bulkThreshold,
								int pendingCount) {
		final int normalizedLevel = normalizeLevel(newLevel);
		final int oldLevel = level;
		// Repeating the current level does nothing: no config log and no new session.
		if (oldLevel == normalizedLevel) {
			return;
		}
		// The final snapshot is taken before metrics are disabled, and the session is summarized
		// before being dropped, so its counters are logged.
		if (normalizedLevel == 0) {
			metrics.forceSnapshot(pool, pendingCount);
			final TraceSession current = session;
			if (current != null) {
				current.phase = PHASE_DESTROYED;
				logSessionDestroyed(current, "log_disabled", pendingCount);
			}
			level = normalizedLevel;
			metrics.setEnabled(false, pool, admissionLimit);
			session = null;
			return;
		}
		level = normalizedLevel;
		metrics.setEnabled(true, pool, admissionLimit);
		String message = "TILE_TRACE_CONFIG level=" + levelName(normalizedLevel)
				+ " source=api";
		Log.i(TILE_TAG, message);
		// A session starts here only on an off-to-on change with a positive bulkThreshold; going
		// from summary to detail keeps the current session.
		if (oldLevel == 0 && bulkThreshold > 0) {
			startSession(0, "log_enabled");
		}
	}

	boolean isEnabled() {
		return level >= 1;
	}

	boolean isDetailEnabled() {
		return level >= 2;
	}

	/**
	 * Summary level also needs the internal tile callback, because onTileTerminal keeps the
	 * session counters.
	 */
	boolean requiresInternalTileCallback() {
		return isEnabled();
	}

	void onEngineCreated(long engineId, int engineCount, int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		TraceSession current = session;
		// A session that is only destroying is reused and reactivated; a destroyed one gets a new
		// id.
		if (current == null || PHASE_DESTROYED.equals(current.phase)) {
			current = startSession(engineId, "engine_created");
		} else {
			current.phase = PHASE_ACTIVE;
		}
		if (isDetailEnabled()) {
			String message = "TILE_ENGINE_CREATED session=" + current.id
					+ " engineId=" + engineId
					+ " engineCount=" + engineCount
					+ " outstanding=" + pendingCount;
			Log.i(TILE_TAG, message);
		}
	}

	void onEngineDestroying(long engineId, int engineCount, int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		// When no session exists, for example after enabling with bulkThreshold of 0 or less, one
		// is created here without a TILE_SESSION_START log.
		final TraceSession current = ensureSession();
		current.phase = PHASE_DESTROYING;
		String message = "TILE_ENGINE_DESTROY_BEGIN session=" + current.id
				+ " engineId=" + engineId
				+ " engineCount=" + engineCount
				+ " outstanding=" + pendingCount;
		Log.i(TILE_TAG, message);
	}

	void onEngineDestroyed(long engineId,
						   int engineCount,
						   int destroyingCount,
						   int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		final TraceSession current = ensureSession();
		// An engine count of 0 means the last engine is gone, so the session is summarized;
		// otherwise the phase stays destroying while other engines are still being torn down.
		if (engineCount == 0) {
			current.phase = PHASE_DESTROYED;
			logSessionDestroyed(current, "last_engine_destroyed", pendingCount);
		} else {
			current.phase = destroyingCount > 0 ? PHASE_DESTROYING : PHASE_ACTIVE;
			if (isDetailEnabled()) {
				String message = "TILE_ENGINE_DESTROY_END session=" + current.id
						+ " engineId=" + engineId
						+ " engineCount=" + engineCount
						+ " destroyingCount=" + destroyingCount
						+ " outstanding=" + pendingCount;
				Log.i(TILE_TAG, message);
			}
		}
	}

	void onManagerDestroyed(int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		// If the last engine already summarized this session, logSessionDestroyed returns early
		// and only the phase is set.
		final TraceSession current = ensureSession();
		current.phase = PHASE_DESTROYED;
		logSessionDestroyed(current, "manager_destroyed", pendingCount);
	}

	void onCallbackRegistration(boolean userCallbackSet, boolean usesTraceCallback) {
		if (!isEnabled()) {
			return;
		}
		String message = "TILE_CALLBACK_REGISTERED session=" + sessionId()
				+ " userCallbackSet=" + userCallbackSet
				+ " traceCallbackSet=" + requiresInternalTileCallback()
				+ " deferred=" + usesTraceCallback;
		Log.i(TILE_TAG, message);
	}

	void onAccepted(NetworkRequestLifecycle.RequestContext context,
					int pendingCount) {
		if (!isDetailEnabled()) {
			return;
		}
		String message = "REQUEST_ACCEPTED session=" + sessionId()
				+ " handler=" + context.handler
				+ " queueStartTime=" + context.queueStartTime
				+ " outstanding=" + pendingCount;
		Log.i(REQUEST_TAG, message);
	}

	void onParsed(NetworkRequestLifecycle.RequestContext context,
				  String url,
				  Map<String, String> params,
				  int requestType) {
		if (!isDetailEnabled()) {
			return;
		}
		// Endpoint and tile are stored on the context only at detail level, which is when
		// onTerminal logs them.
		final String endpoint = sanitizeEndpoint(url);
		final String tile = TileRequestIdentifier.create(url, params);
		context.setTraceInfo(endpoint, tile);
		String message = "REQUEST_PARSED session=" + sessionId()
				+ " handler=" + context.handler
				+ " endpoint=" + endpoint
				+ " tile=" + tile
				+ " queryKeys=" + (params == null ? "[]" : params.keySet())
				+ " requestType=" + requestType;
		Log.i(REQUEST_TAG, message);
	}

	void onSubmitted() {
		if (!isEnabled()) {
			return;
		}
		metrics.onSubmitted();
	}

	void onPoolRejected(long handler, TaskExecutor pool, int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		metrics.onPoolRejected(pool, pendingCount);
		if (isDetailEnabled()) {
			String message = "REQUEST_POOL_REJECTED session=" + sessionId()
					+ " handler=" + handler
					+ " outstanding=" + pendingCount;
			Log.i(REQUEST_TAG, message);
		}
	}

	void onEvicted(long handler, long queueStartTime) {
		if (!isEnabled()) {
			return;
		}
		metrics.onEvicted(queueStartTime);
		if (isDetailEnabled()) {
			String message = "REQUEST_EVICTED session=" + sessionId()
					+ " handler=" + handler
					+ " queueAgeMs="
					+ nonNegative(System.currentTimeMillis() - queueStartTime);
			Log.i(REQUEST_TAG, message);
		}
	}

	void onRejected(long handler,
					String reason,
					boolean nativeTerminalDispatched,
					TaskExecutor pool,
					int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		metrics.onRejected(pool, pendingCount);
		if (isDetailEnabled()) {
			String message = "REQUEST_REJECTED session=" + sessionId()
					+ " handler=" + handler
					+ " reason=" + reason
					+ " nativeOwnsHandler=" + nativeTerminalDispatched
					+ " outstanding=" + pendingCount;
			Log.i(REQUEST_TAG, message);
		}
	}

	TerminalDispatchTrace beginNativeTerminal(long handler) {
		// Below detail level no record is installed, so onTileTerminal logs handler 0 and
		// endNativeTerminal does nothing.
		if (!isDetailEnabled()) {
			return null;
		}
		final TerminalDispatchTrace trace = new TerminalDispatchTrace(handler);
		terminalDispatchTrace.set(trace);
		return trace;
	}

	/**
	 * Each non-null begin must be followed by this on the same thread; otherwise a later tile
	 * terminal on a reused thread would be credited to a stale handler.
	 */
	void endNativeTerminal(TerminalDispatchTrace trace) {
		if (trace != null) {
			terminalDispatchTrace.remove();
		}
	}

	void onReceiveIgnored(long handler, int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		String message = "RECEIVE_IGNORED session=" + sessionId()
				+ " handler=" + handler
				+ " reason=no_running_request"
				+ " outstanding=" + pendingCount;
		Log.i(REQUEST_TAG, message);
	}

	void onTerminalIgnored(long handler, String source, int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		String message = "TERMINAL_IGNORED session=" + sessionId()
				+ " handler=" + handler
				+ " source=" + source
				+ " outstanding=" + pendingCount;
		Log.i(REQUEST_TAG, message);
	}

	void onTerminalException(long handler, String source, Throwable error) {
		if (!isEnabled()) {
			return;
		}
		Log.e(REQUEST_TAG,
				"TERMINAL_EXCEPTION session=" + sessionId()
						+ " handler=" + handler
						+ " source=" + source
						+ " exception=" + error.getClass().getSimpleName());
	}

	void onTerminal(NetworkRequestLifecycle.RequestContext context,
					boolean success,
					String dispatch,
					int errorCode,
					String source,
					boolean nativeTerminalDispatched,
					long queueStartTime,
					long networkStartTime,
					long completionTimeMs,
					TaskExecutor pool,
					int pendingCount,
					TerminalDispatchTrace terminalTrace) {
		if (!isEnabled()) {
			return;
		}
		// Metrics are updated at summary level; detail level only adds the log line below.
		metrics.onTerminal(success,
				source,
				nativeTerminalDispatched,
				queueStartTime,
				networkStartTime,
				completionTimeMs,
				pool,
				pendingCount);
		if (!isDetailEnabled()) {
			return;
		}
		// A completion time of 0 or less means none was recorded, so the current time is used. A
		// networkStartTime of 0 or less gives -1 for queueMs and networkMs, while totalMs is still
		// measured. Example: queue 1000, network 1200, completed 1500 gives queueMs 200, networkMs
		// 300 and totalMs 500.
		final long completedAt = completionTimeMs > 0
				? completionTimeMs : System.currentTimeMillis();
		final long queueMs = networkStartTime > 0
				? nonNegative(networkStartTime - queueStartTime) : -1;
		final long networkMs = networkStartTime > 0
				? nonNegative(completedAt - networkStartTime) : -1;
		final long totalMs = nonNegative(completedAt - queueStartTime);
		String message = "REQUEST_TERMINAL session=" + sessionId()
				+ " handler=" + context.handler
				+ " endpoint=" + context.getTraceEndpoint()
				+ " tile=" + context.getTraceTileIdentifier()
				+ " networkSuccess=" + success
				+ " dispatch=" + dispatch
				+ " source=" + source
				+ " errorCode=" + errorCode
				+ " queueMs=" + queueMs
				+ " networkMs=" + networkMs
				+ " totalMs=" + totalMs
				+ " nativeTerminalDispatched=" + nativeTerminalDispatched
				+ " tileCallbackObserved="
				+ (terminalTrace != null && terminalTrace.tileCallbackObserved)
				+ " tileSuccess=" + (terminalTrace != null
				&& terminalTrace.tileCallbackObserved
				? Boolean.toString(terminalTrace.tileSuccess)
				: "not_observed")
				+ " userCallbackSet=" + (terminalTrace != null
				&& terminalTrace.userCallbackSet)
				+ " userCallbackDispatched=" + (terminalTrace != null
				&& terminalTrace.userCallbackDispatched)
				+ " outstanding=" + pendingCount;
		Log.i(REQUEST_TAG, message);
	}

	void onDrainIncomplete(String destructionSource,
						   String reason,
						   long timeoutMs,
						   int pendingCount,
						   String activeSummary) {
		if (!isEnabled()) {
			return;
		}
		String message = "TERMINAL_DRAIN_INCOMPLETE session=" + sessionId()
				+ " source=" + destructionSource
				+ " reason=" + reason
				+ " timeoutMs=" + timeoutMs
				+ " outstanding=" + pendingCount
				+ " requests=" + activeSummary;
		Log.i(REQUEST_TAG, message);
	}

	void onTileTerminal(boolean success,
						long durationMs,
						String tile,
						boolean userCallbackSet,
						boolean userCallbackDispatched) {
		if (!isEnabled()) {
			return;
		}
		final TraceSession current = ensureSession();
		// Only one of the two counters is incremented and the other is just read, so when calls
		// overlap a logged pair may not add up to the sequence number.
		final long sequence = current.terminalCount.incrementAndGet();
		final long successCount = success
				? current.successCount.incrementAndGet()
				: current.successCount.get();
		final long failureCount = success
				? current.failureCount.get()
				: current.failureCount.incrementAndGet();
		updateMax(current.maxDurationMs, durationMs);
		// Filling the record installed by beginNativeTerminal lets onTerminal report this tile
		// outcome next to its request.
		final TerminalDispatchTrace terminalTrace = terminalDispatchTrace.get();
		final long handler;
		if (terminalTrace != null) {
			handler = terminalTrace.handler;
			terminalTrace.tileCallbackObserved = true;
			terminalTrace.tileSuccess = success;
			terminalTrace.userCallbackSet = userCallbackSet;
			terminalTrace.userCallbackDispatched = userCallbackDispatched;
		} else {
			handler = 0;
		}
		if (isDetailEnabled()) {
			String message = "TILE_TERMINAL session=" + current.id
					+ " sequence=" + sequence
					+ " handler=" + handler
					+ " phase=" + current.phase
					+ " tileSuccess=" + success
					+ " durationMs=" + durationMs
					+ " tile=" + tile
					+ " userCallbackSet=" + userCallbackSet
					+ " userCallbackDispatched=" + userCallbackDispatched
					+ " tileSuccessCount=" + successCount
					+ " tileFailureCount=" + failureCount;
			Log.i(TILE_TAG, message);
		}
	}

	void forceMetricsSnapshot(TaskExecutor pool, int pendingCount) {
		if (!isEnabled()) {
			return;
		}
		metrics.forceSnapshot(pool, pendingCount);
	}

	private TraceSession startSession(long engineId, String source) {
		// The id is the current time in milliseconds, and the new session replaces whichever one
		// was current.
		final TraceSession next = new TraceSession(System.currentTimeMillis());
		session = next;
		String message = "TILE_SESSION_START session=" + next.id
				+ " level=" + levelName(level)
				+ " source=" + source + " engineId=" + engineId;
		Log.i(TILE_TAG, message);
		return next;
	}

	/**
	 * The fast path is a single volatile read; the lock, which is the same one configure holds,
	 * makes concurrent first callers share one session.
	 */
	private TraceSession ensureSession() {
		TraceSession current = session;
		if (current != null) {
			return current;
		}
		synchronized (this) {
			current = session;
			if (current == null) {
				current = new TraceSession(System.currentTimeMillis());
				session = current;
			}
			return current;
		}
	}

	private long sessionId() {
		final TraceSession current = session;
		return current == null ? 0 : current.id;
	}

	private void logSessionDestroyed(TraceSession current,
									 String source,
									 int pendingCount) {
		// Locking on the session lets only the first of several racing destroy paths print the
		// summary; the counters are read after the lock, so terminals counted in between are
		// included.
		synchronized (current) {
			if (current.destroyedLogged) {
				return;
			}
			current.destroyedLogged = true;
		}
		String message = "TILE_SESSION_DESTROYED session=" + current.id
				+ " source=" + source
				+ " terminalCount=" + current.terminalCount.get()
				+ " tileSuccessCount=" + current.successCount.get()
				+ " tileFailureCount=" + current.failureCount.get()
				+ " maxDurationMs=" + current.maxDurationMs.get()
				+ " outstanding=" + pendingCount;
		Log.i(TILE_TAG, message);
	}

	/**
	 * For example 3 and -1 both become 0, while 1 and 2 pass through.
	 */
	private static int normalizeLevel(int requested) {
		if (requested < 0
				|| requested > 2) {
			return 0;
		}
		return requested;
	}

	private static String levelName(int requested) {
		if (requested >= 2) {
			return "detail";
		}
		if (requested >= 1) {
			return "summary";
		}
		return "off";
	}

	private static long nonNegative(long value) {
		return Math.max(0, value);
	}

	private static String sanitizeEndpoint(String url) {
		if (url == null || url.length() == 0) {
			return "empty";
		}
		String value = url;
		final int queryIndex = value.indexOf('?');
		if (queryIndex >= 0) {
			value = value.substring(0, queryIndex);
		}
		final int schemeIndex = value.indexOf("://");
		if (schemeIndex >= 0) {
			final int pathIndex = value.indexOf('/', schemeIndex + 3);
			value = pathIndex >= 0 ? value.substring(pathIndex) : "/";
		}
		return value;
	}

	/**
	 * Returns as soon as the value is not larger; otherwise it retries the compare-and-set until
	 * it succeeds or another thread has stored a value at least as large. Example: with a max of
	 * 40, a value of 25 returns at once and 60 swaps 40 for 60.
	 */
	private static void updateMax(AtomicLong target, long value) {
		long currentMax;
		do {
			currentMax = target.get();
			if (value <= currentMax) {
				return;
			}
		} while (!target.compareAndSet(currentMax, value));
	}
}
